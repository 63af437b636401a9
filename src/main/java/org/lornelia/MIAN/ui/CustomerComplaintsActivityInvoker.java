package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class CustomerComplaintsActivityInvoker
    extends AroundClosure {public CustomerComplaintsActivityInvoker(Object[] state) { super(state); }
          /**
           * Two-entry state: activity then join point; args are ignored, and the return is always
           * null since the method returns nothing.
           */
          @Override public Object run(Object[] args) { CustomerComplaintsActivity.launchPhotoPicker(((CustomerComplaintsActivity)state[0]),((JoinPoint)state[1])); return null; }}
