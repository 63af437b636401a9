/*
 * Holds a weakly referenced view, or none, and supplies the URL-binding key: the view's hash code,
 * or this target's own when no view was given or it was collected.
 */
package com.sk.weichat.downloader;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 使用弱引用View，防止View泄露
 */
public class ViewTarget {

    // True when no view was given
    private boolean viewMissing;

    protected Reference<View> viewRef;

    public ViewTarget(View view) {
        if (view == null) {
            viewMissing = true;
        } else {
            viewRef = new WeakReference<View>(view);
        }
    }

    public int getIdentity() {
        if (viewMissing) {
            return super.hashCode();
        }
        View view = viewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    public View getView() {
        if (viewMissing) {
            return null;
        } else {
            return viewRef.get();
        }
    }

    /**
     * Checks that View has been collected by GC
     */
    public boolean isViewCollected() {
        // A target made without a view never counts as collected, so view-less downloads are not
        // cancelled this way.
        return viewMissing ? false : viewRef.get() == null;
    }

}
