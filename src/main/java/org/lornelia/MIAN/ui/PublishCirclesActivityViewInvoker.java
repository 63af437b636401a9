package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishCirclesActivityViewInvoker
    extends AroundClosure {public PublishCirclesActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Click body is replayed from state only: activity, View, join point in that order; any
           * mismatch fails at the cast.
           */
          @Override public Object run(Object[] args) { PublishCirclesActivity.handleClickAction(((PublishCirclesActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
