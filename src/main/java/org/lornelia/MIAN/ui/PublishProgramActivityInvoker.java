package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishProgramActivityInvoker
    extends AroundClosure {public PublishProgramActivityInvoker(Object[] state) { super(state); }
          /**
           * Two-entry state: activity at 0, join point at 1; args unused and the closure always
           * yields null.
           */
          @Override public Object run(Object[] args) { PublishProgramActivity.launchPhotoPicker(((PublishProgramActivity)state[0]),((JoinPoint)state[1])); return null; }}
