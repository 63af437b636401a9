/*
 * Around-closure whose run unpacks state as owner, view and join point and passes them to
 * UploadMediaFileTip.handleClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PopupClickClosure extends AroundClosure {

  public PopupClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    Object owner = state[0];
    Object view = state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    // args is ignored and null is returned; any other order in state makes the casts throw.
    UploadMediaFileTip.handleClick((UploadMediaFileTip) owner, (View) view, joinPoint);
    return null;
  }
}
