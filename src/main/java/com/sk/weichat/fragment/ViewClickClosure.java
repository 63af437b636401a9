/*
 * Closure passed to ClickFilterAspect's around advice: it keeps the fragment, clicked view and
 * join point from construction and, when run, calls VestBagOneParkFragment.onClick_aroundBody0
 * with them, ignoring run's own args.
 */
package com.sk.weichat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickClosure extends AroundClosure {
    public ViewClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        VestBagOneParkFragment.onClick_aroundBody0((VestBagOneParkFragment) this.state[0],
                (View) this.state[1],
                (JoinPoint) this.state[2]);
        return null;
    }
}
