package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class MyRadioActivityInnerViewInvoker
    extends AroundClosure {public MyRadioActivityInnerViewInvoker(Object[] state) { super(state); }
          /**
           * Index 0 is the PublishClickListener instance; any value the helper produces is
           * discarded, since run always returns null.
           */
          @Override public Object run(Object[] args) { PublishClickListener.handleClick(((PublishClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
