// Stand-in for Glide's com.bumptech.glide.request.transition.Transition: the animation handed to
// a target with its resource (the stand-in does not animate and hands null).
package com.bumptech.glide.request.transition;

/**
 * Empty; Glide's Transition declares transition(current, adapter).
 */
public interface Transition<R> {
}
