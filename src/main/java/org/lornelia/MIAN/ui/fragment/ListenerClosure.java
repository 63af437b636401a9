/*
 * An AspectJ around-closure: run ignores its parameter and calls
 * AnotherMeFragment.handleUploadFile with state slot 0 as the fragment and slot 1 as the
 * JoinPoint, returning null.
 */
package org.lornelia.MIAN.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ListenerClosure extends AroundClosure {
    public ListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] args = this.state;
        AnotherMeFragment.handleUploadFile(((AnotherMeFragment)(args[0])), (JoinPoint) args[1]);
        return null;
    }
}
