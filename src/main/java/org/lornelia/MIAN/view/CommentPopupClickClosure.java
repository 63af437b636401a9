package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs BirthdayPopup.handleClick with state[0] as the popup, state[1] as the view and state[2] as
 * the join point.
 */
public class CommentPopupClickClosure extends AroundClosure {

  public CommentPopupClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object ajc$this = state[0];
    Object ajc$target = state[1];
    JoinPoint ajc$joinPoint = (JoinPoint) state[2];
    BirthdayPopup.handleClick((BirthdayPopup) ajc$this, (View) ajc$target, ajc$joinPoint);
    return null;
  }
}
