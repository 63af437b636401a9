package org.lornelia.MIAN.ui;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class MyAlbumActivityInvoker
    extends AroundClosure {public MyAlbumActivityInvoker(Object[] state) { super(state); }
          /**
           * The args parameter is ignored; state must hold the activity at index 0 and the join
           * point at index 1, or the casts throw ClassCastException.
           */
          @Override public Object run(Object[] args) { MyAlbumActivity.chooseUploadSource(((MyAlbumActivity)state[0]),((JoinPoint)state[1])); return null; }}
