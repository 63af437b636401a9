package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishCirclesActivityInvoker
    extends AroundClosure {public PublishCirclesActivityInvoker(Object[] state) { super(state); }
          /**
           * Two-entry state: activity at index 0, join point at index 1; proceed arguments are
           * ignored and null always returned.
           */
          @Override public Object run(Object[] args) { PublishCirclesActivity.startVoiceRecordActivity(((PublishCirclesActivity)state[0]),((JoinPoint)state[1])); return null; }}
