package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class CustomerComplaintsActivityViewInvoker
    extends AroundClosure {public CustomerComplaintsActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Three-entry state in fixed order: activity, clicked View, join point; a wrong type at
           * any index fails at its cast.
           */
          @Override public Object run(Object[] args) { ((CustomerComplaintsActivity)state[0]).onClick((View)state[1]); return null; }}
