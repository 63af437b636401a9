package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PersonalInfoActivityInvoker
    extends AroundClosure {public PersonalInfoActivityInvoker(Object[] state) { super(state); }
          /**
           * Two-entry state, activity at 0 and join point at 1; args ignored and null always
           * returned after the call.
           */
          @Override public Object run(Object[] args) { PersonalInfoActivity.openPhotoPicker(((PersonalInfoActivity)state[0]),((JoinPoint)state[1])); return null; }}
