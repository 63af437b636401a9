package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FeedBackBugActivityViewInvoker
    extends AroundClosure {public FeedBackBugActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Three-entry state in order activity, View, join point; a null View is passed through
           * without a check.
           */
          @Override public Object run(Object[] args) { ((FeedBackBugActivity)state[0]).onClick((View)state[1]); return null; }}
