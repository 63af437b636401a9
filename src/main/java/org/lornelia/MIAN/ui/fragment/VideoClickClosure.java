/*
 * Closure whose run unpacks its state as fragment, view and join point (the order
 * VideoFragment.onClick builds) and calls handleClick. A NoSuchMethodException from the record
 * permission path passes through.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class VideoClickClosure extends AroundClosure {
    public VideoClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        VideoFragment.handleClick((VideoFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
