package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class VerifyPhoneAndPwdActivityViewInvoker
    extends AroundClosure {public VerifyPhoneAndPwdActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Expects three state entries: activity, View, join point; a shorter array throws
           * ArrayIndexOutOfBoundsException before the helper runs.
           */
          @Override public Object run(Object[] args) { VerifyPhoneAndPwdActivity.handleClick(((VerifyPhoneAndPwdActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
