/*
 * Around-closure the click aspect runs to proceed: run ignores args, hands the captured activity,
 * view and join point, in that array order, to UserSearchActivity.onClickBody, and returns null.
 */
package com.sk.weichat.ui.nearby;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserSearchClickClosure
		extends AroundClosure {
	public UserSearchClickClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		UserSearchActivity.onClickBody((UserSearchActivity) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
