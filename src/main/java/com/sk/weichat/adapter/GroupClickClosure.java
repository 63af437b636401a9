/*
 * Lets AspectJ advice proceed into ActionAdapter.GroupClickListener.handleClick, passing the
 * listener, view and join point kept in state slots 0, 1 and 2, then returns null.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupClickClosure extends AroundClosure {
  public GroupClickClosure(Object[] args) { super(args); }

  @Override
  public Object run(Object[] args) {
    ActionAdapter.GroupClickListener ajc$this = (ActionAdapter.GroupClickListener) state[0];
    ActionAdapter.GroupClickListener.handleClick(ajc$this, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
