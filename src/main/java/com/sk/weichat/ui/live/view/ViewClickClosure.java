/*
 * Lets around advice replay a click later: run ignores its arguments, passes the three stored
 * state values to ClickAspect.aroundClick, and returns null.
 */
package com.sk.weichat.ui.live.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: state = {listener, view, joinPoint}
public class ViewClickClosure extends AroundClosure
{
	public ViewClickClosure(Object[] paramArrayOfObject)
	{
		super(paramArrayOfObject);
	}
	
	@Override
	public Object run(Object[] params)
	{
		Object[] arrayOfObject = this.state;
		// The casts throw ClassCastException if the state array does not hold its values in the
		// order given in the class comment.
		ClickAspect.aroundClick((ClickAspect)arrayOfObject[0],(View)arrayOfObject[1],(JoinPoint)arrayOfObject[2]);
		return null;
	}
}
