package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class MyBigPhotoActivityItemViewInvoker
    extends AroundClosure {public MyBigPhotoActivityItemViewInvoker(Object[] state) { super(state); }
          /**
           * State index 0 must be the DeleteClickListener instance itself, not the enclosing
           * activity, since the static helper takes the listener.
           */
          @Override public Object run(Object[] args) { DeleteClickListener.handleClick(((DeleteClickListener)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
