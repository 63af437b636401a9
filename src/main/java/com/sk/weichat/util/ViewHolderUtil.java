/*
 * Caches child-view lookups in a SparseArray stored as the parent view's tag, so repeated lookups
 * of the same id skip findViewById. The parent's tag must hold nothing else, or the cast fails.
 */
package com.sk.weichat.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {
    private ViewHolderUtil() {
    }

    // 按id缓存子View，缓存存放在view的tag中
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View view, int id) {
        SparseArray<View> cache = (SparseArray) view.getTag();
        if (cache == null) {
            cache = new SparseArray<>();
            view.setTag(cache);
        }

        View cachedView = cache.get(id);
        if (cachedView == null) {
            cachedView = view.findViewById(id);
            cache.put(id, cachedView);
        }
        return (T) cachedView;
    }

}
