package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class UserInfoActivityViewInvoker
    extends AroundClosure {public UserInfoActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Ignores args and replays state: index 0 is the activity, 1 the clicked View, 2 the
           * join point, in that order.
           */
          @Override public Object run(Object[] args) { UserInfoActivity.handleClick(((UserInfoActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
