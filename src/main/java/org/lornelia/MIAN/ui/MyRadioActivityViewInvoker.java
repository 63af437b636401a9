package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class MyRadioActivityViewInvoker
    extends AroundClosure {public MyRadioActivityViewInvoker(Object[] state) { super(state); }
          /**
           * State carries the activity, the View and the join point; a null View is passed through
           * to the helper unchecked.
           */
          @Override public Object run(Object[] args) { MyRadioActivity.handlePublishMenuClick(((MyRadioActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
