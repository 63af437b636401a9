package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of OpenTeenModeTipPop (its onClick) with the popup and view that were packed
 * into state, in that order, with the join point.
 */
public class OpenTeenModeTipPopClickClosure extends AroundClosure {

  public OpenTeenModeTipPopClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object owner = state[0];
    Object view = state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    ((OpenTeenModeTipPop) owner).onClick((View) view);
    return null;
  }
}
