package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class CustomerComplaintsActivityInnerViewInvoker
    extends AroundClosure {public CustomerComplaintsActivityInnerViewInvoker(Object[] state) { super(state); }
          /**
           * State index 0 holds the SubmitClickListener, not the activity; the View and join point
           * follow at 1 and 2, args unused.
           */
          @Override public Object run(Object[] args) { ((SubmitClickListener)state[0]).onClick((View)state[1]); return null; }}
