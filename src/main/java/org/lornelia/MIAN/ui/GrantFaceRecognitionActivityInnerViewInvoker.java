package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class GrantFaceRecognitionActivityInnerViewInvoker
    extends AroundClosure {public GrantFaceRecognitionActivityInnerViewInvoker(Object[] state) { super(state); }
          /**
           * State index 0 is the GrantClickListener instance; declares NoSuchMethodException so
           * the helper's checked exception propagates to the advice.
           */
          @Override public Object run(Object[] args) throws NoSuchMethodException { GrantClickListener.handleViewClick(((GrantClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
