package org.lornelia.MIAN.view;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class MenuCircleDynamicPopBClickClosure extends a_2 {
    public MenuCircleDynamicPopBClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Forwards to Title2ClickListener.handleClick; the state order is listener, view, join
        // point.
        Title2ClickListener.handleClick((Title2ClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
