package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FeedBackBugActivityInvoker
    extends AroundClosure {public FeedBackBugActivityInvoker(Object[] state) { super(state); }
          /**
           * Replays the picker call with the captured activity and join point; nothing from args
           * is used.
           */
          @Override public Object run(Object[] args) { FeedBackBugActivity.startPhotoPicker(((FeedBackBugActivity)state[0]),((JoinPoint)state[1])); return null; }}
