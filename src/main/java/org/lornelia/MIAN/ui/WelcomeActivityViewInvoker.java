package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class WelcomeActivityViewInvoker
    extends AroundClosure {public WelcomeActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Runs the click body with state values only, so proceed arguments never reach it;
           * result is always null.
           */
          @Override public Object run(Object[] args) { WelcomeActivity.handleClick(((WelcomeActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
