/*
 * Binds NearbyAspectA's click body to an around-closure: state[0] must be that aspect, state[1] a
 * View and state[2] a JoinPoint, or the casts throw.
 */
package com.sk.weichat.ui.nearby;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearbyClickClosure4
		extends AroundClosure {
	public NearbyClickClosure4(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		NearbyAspectA.onClickBody((NearbyAspectA) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
