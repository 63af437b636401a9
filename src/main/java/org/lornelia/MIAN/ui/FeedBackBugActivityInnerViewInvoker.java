package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FeedBackBugActivityInnerViewInvoker
    extends AroundClosure {public FeedBackBugActivityInnerViewInvoker(Object[] state) { super(state); }
          /**
           * State index 0 is the SubmitClickListener instance; index 1 the View, index 2 the join
           * point; args never read, null returned.
           */
          @Override public Object run(Object[] args) { FeedBackBugActivity.SubmitClickListener.forwardSubmit(((FeedBackBugActivity.SubmitClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
