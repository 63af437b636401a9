package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FemaleAuthenticationIndexActivityWrappedInvoker
    extends AroundClosure {public FemaleAuthenticationIndexActivityWrappedInvoker(Object[] state) { super(state); }
          /**
           * Index 1 holds a boxed int, unboxed by Conversions.intValue; a null there is turned
           * into 0 rather than thrown.
           */
          @Override public Object run(Object[] args) { FemaleAuthenticationIndexActivity.startPhotoPicker(((FemaleAuthenticationIndexActivity)state[0]),Conversions.intValue(state[1]),((JoinPoint)state[2])); return null; }}
