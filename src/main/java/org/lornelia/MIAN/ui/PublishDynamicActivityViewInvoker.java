package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PublishDynamicActivityViewInvoker
    extends AroundClosure {public PublishDynamicActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Dispatch runs with state values only; a changed View passed to proceed is not seen by
           * the helper.
           */
          @Override public Object run(Object[] args) { ((PublishDynamicActivity)state[0]).onClick((View)state[1]); return null; }}
