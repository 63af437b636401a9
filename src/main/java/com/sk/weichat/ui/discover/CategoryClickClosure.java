package com.sk.weichat.ui.discover;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategoryClickClosure extends AroundClosure {

	public CategoryClickClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// the woven call arguments are kept in the closure state
		Object[] state = this.state;
		// State order must match the array built in CategoryActivity.onClick: activity, clicked
		// view, join point.
		CategoryActivity.handleClick((CategoryActivity) state[0], (View) state[1], (JoinPoint) state[2]);
		// handleClick returns void, so there is no value to pass back through the around advice.
		return null;
	}
}
