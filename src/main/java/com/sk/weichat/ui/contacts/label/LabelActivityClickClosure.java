/*
 * Wraps a label list click for the AspectJ around advice: run casts state to the click handler,
 * the clicked view and the join point, passes them to handleClick and returns null.
 */
package com.sk.weichat.ui.contacts.label;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LabelActivityClickClosure extends AroundClosure {
    public LabelActivityClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LabelActivity.LabelAdapter.ClickHandler.handleClick((LabelActivity.LabelAdapter.ClickHandler) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
