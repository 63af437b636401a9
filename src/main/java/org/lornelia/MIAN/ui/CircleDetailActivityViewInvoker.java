package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class CircleDetailActivityViewInvoker
    extends AroundClosure {public CircleDetailActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Arguments come only from state, never args, so proceeding with changed arguments has
           * no effect on the click dispatched.
           */
          @Override public Object run(Object[] args) { CircleDetailActivity.dispatchClick(((CircleDetailActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
