// Stand-in for Glide's com.bumptech.glide.request.target.SimpleTarget: a target not bound to a
// view; the subclass takes the resource in onResourceReady.
package com.bumptech.glide.request.target;

/**
 * Has no size; Glide's SimpleTarget reports SIZE_ORIGINAL by default.
 */
public abstract class SimpleTarget<Z> extends BaseTarget<Z> {
    public SimpleTarget() {
    }
}
