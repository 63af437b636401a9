package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishCirclesActivityOtherInvoker
    extends AroundClosure {public PublishCirclesActivityOtherInvoker(Object[] state) { super(state); }
          /**
           * Replays the video gallery call with the captured activity at 0 and join point at 1;
           * null always returned.
           */
          @Override public Object run(Object[] args) { PublishCirclesActivity.openVideoGallery(((PublishCirclesActivity)state[0]),((JoinPoint)state[1])); return null; }}
