package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original method body with the arguments captured in state.
public class PersonalInfoActivityViewInvoker
    extends AroundClosure {public PersonalInfoActivityViewInvoker(Object[] state) { super(state); }
          /**
           * Declares NoSuchMethodException so the helper's checked exception propagates out of the
           * closure rather than being caught here.
           */
          @Override public Object run(Object[] args) throws NoSuchMethodException { PersonalInfoActivity.onViewClick(((PersonalInfoActivity)state[0]),((View)state[1]),((JoinPoint)state[2])); return null; }}
