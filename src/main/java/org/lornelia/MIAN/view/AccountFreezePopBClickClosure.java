package org.lornelia.MIAN.view;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class AccountFreezePopBClickClosure extends a_2 {
    public AccountFreezePopBClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unpacks owner, view and join point in the order the click listener packed them, then
        // forwards the click.
        CloseClickListener.handleClick((CloseClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
