package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class FemaleAuthenticationIndexActivityInnerViewInvoker
    extends AroundClosure {public FemaleAuthenticationIndexActivityInnerViewInvoker(Object[] state) { super(state); }
          /**
           * State index 0 holds the ContactServiceClickListener, not the activity; View at 1, join
           * point at 2; args unused, null returned.
           */
          @Override public Object run(Object[] args) { FemaleAuthenticationIndexActivity.ContactServiceClickListener.onClickHandle(((FemaleAuthenticationIndexActivity.ContactServiceClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
