/*
 * Around-closure for CannotChangeSixPop's confirm click. run unpacks state as owner, view and join
 * point and passes them to ConfirmClickListener.handleClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CannotChangeSixPopFirstClickClosure extends AroundClosure {

  public CannotChangeSixPopFirstClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object owner = state[0];
    Object view = state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    // args is ignored and null is returned; the casts throw if state was packed in any other
    // order.
    CannotChangeSixPop.ConfirmClickListener.handleClick((CannotChangeSixPop.ConfirmClickListener) owner, (View) view, joinPoint);
    return null;
  }
}
