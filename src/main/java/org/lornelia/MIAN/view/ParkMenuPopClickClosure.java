package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs ParkTitle1ClickListener.handleClick with the listener, view and join point that were packed
 * into state, in that order.
 */
public class ParkMenuPopClickClosure extends AroundClosure {

  public ParkMenuPopClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object ajc$this = state[0];
    Object ajc$target = state[1];
    JoinPoint ajc$joinPoint = (JoinPoint) state[2];
    ParkMenuPop.ParkTitle1ClickListener.handleClick((ParkMenuPop.ParkTitle1ClickListener) ajc$this, (View) ajc$target, ajc$joinPoint);
    return null;
  }
}
