/*
 * Around-closure whose run hands the BasicInfoClickAspect, clicked view and join point stored in
 * state, in that order, to onClickBody and returns null.
 */
package com.sk.weichat.ui.other;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class BasicInfoClickClosure
		extends AroundClosure {

	public BasicInfoClickClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		BasicInfoClickAspect.onClickBody((BasicInfoClickAspect) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
