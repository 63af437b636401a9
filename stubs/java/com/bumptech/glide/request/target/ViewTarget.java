// Stand-in for Glide's com.bumptech.glide.request.target.ViewTarget: a target bound to a view; a
// new load into the same view replaces the one before it.
package com.bumptech.glide.request.target;

import android.view.View;

public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
    protected final T view;

    /**
     * Only stores the view; Glide's ViewTarget also tags the view with its request and measures
     * it.
     */
    public ViewTarget(T view) {
        if (view == null) throw new NullPointerException("Argument must not be null");
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
