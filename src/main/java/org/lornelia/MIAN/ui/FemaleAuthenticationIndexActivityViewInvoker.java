package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FemaleAuthenticationIndexActivityViewInvoker
    extends AroundClosure {public FemaleAuthenticationIndexActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Declares NoSuchMethodException so the helper's checked exception reaches the advice
           * caller; state holds activity, View and join point.
           */
          @Override public Object run(Object[] args) throws NoSuchMethodException { FemaleAuthenticationIndexActivity.onViewClick(((FemaleAuthenticationIndexActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
