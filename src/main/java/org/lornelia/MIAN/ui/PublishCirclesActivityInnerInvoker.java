package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishCirclesActivityInnerInvoker
    extends AroundClosure {public PublishCirclesActivityInnerInvoker(Object[] state) { super(state); }
          /**
           * Two-entry state, activity then join point; args never read, so proceed cannot
           * substitute arguments.
           */
          @Override public Object run(Object[] args) { PublishCirclesActivity.openImageGallery(((PublishCirclesActivity)state[0]),((JoinPoint)state[1])); return null; }}
