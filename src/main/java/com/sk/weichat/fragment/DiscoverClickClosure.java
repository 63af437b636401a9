/*
 * Stores a click handler, view and join point at construction and, when AspectJ advice calls run,
 * passes them to DiscoverFragment.ClickHandler.onClick_aroundBody0, ignoring run's own args and
 * returning null.
 */
package com.sk.weichat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DiscoverClickClosure extends AroundClosure {

    public DiscoverClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        DiscoverFragment.ClickHandler.onClick_aroundBody0((DiscoverFragment.ClickHandler) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
