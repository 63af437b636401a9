package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class VerifyPhoneActivityViewInvoker
    extends AroundClosure {public VerifyPhoneActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Order in state must match the helper signature: activity, View, then join point; a
           * shifted array fails at the cast.
           */
          @Override public Object run(Object[] args) { VerifyPhoneActivity.handleClick(((VerifyPhoneActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
