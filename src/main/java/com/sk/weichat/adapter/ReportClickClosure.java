/*
 * Lets AspectJ advice proceed into ShareAdapter.ReportClickListener.handleClick, passing the
 * listener, view and join point kept in state slots 0, 1 and 2, then returns null.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReportClickClosure extends AroundClosure {
  public ReportClickClosure(Object[] args) { super(args); }

  @Override
  public Object run(Object[] args) {
    ShareAdapter.ReportClickListener ajc$this = (ShareAdapter.ReportClickListener) state[0];
    ShareAdapter.ReportClickListener.handleClick(ajc$this, (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
