/*
 * An AspectJ around-closure: run ignores its parameter and calls handleClick on state slot 0 as a
 * TopicFragment, with slot 1 as the View and slot 2 as the JoinPoint. This matches the array
 * TopicFragment.onClick builds, and run returns null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopicClickClosure extends AroundClosure {
    public TopicClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] args = this.state;
        ((TopicFragment)(args[0]))
                .handleClick(((View)(args[1])), (JoinPoint) args[2]);
        return null;
    }
}
