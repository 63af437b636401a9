/*
 * Lets AspectJ advice proceed into ActionAdapter.ProfileClickListener.handleClick, passing the
 * listener, view and join point kept in state slots 0, 1 and 2, then returns null.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProfileClickClosure extends AroundClosure {
  public ProfileClickClosure(Object[] args) { super(args); }

  @Override
  public Object run(Object[] args) {
    ActionAdapter.ProfileClickListener ajc$this = (ActionAdapter.ProfileClickListener) state[0];
    ActionAdapter.ProfileClickListener.handleClick(ajc$this, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
