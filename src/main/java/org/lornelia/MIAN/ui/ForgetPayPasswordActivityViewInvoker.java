package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class ForgetPayPasswordActivityViewInvoker
    extends AroundClosure {public ForgetPayPasswordActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Three-entry state in the order activity, clicked View, join point; args ignored, and
           * any wrong type fails at the cast.
           */
          @Override public Object run(Object[] args) { ForgetPayPasswordActivity.handleViewClick(((ForgetPayPasswordActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
