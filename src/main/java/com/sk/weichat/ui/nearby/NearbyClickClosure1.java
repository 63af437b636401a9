/*
 * Adapts a click advice call into an AspectJ around-closure: the state array holds the aspect, the
 * clicked view and the join point.
 */
package com.sk.weichat.ui.nearby;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearbyClickClosure1
		extends AroundClosure {
	public NearbyClickClosure1(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		NearbyAspectBClick.onClickBody((NearbyAspectBClick) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
