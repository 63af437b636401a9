package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original click body of WebViewFragment's back listener.
public class WebViewJoinPoint extends AroundClosure {

    public WebViewJoinPoint(Object[] methodState) {
        super(methodState);
    }

    @Override
    public Object run(Object[] state) {
        // The state must hold the listener, the view and the join point in that order, matching
        // the casts; the result is always null.
        GoBackClickListener.goBackOnClick((GoBackClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
