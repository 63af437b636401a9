/*
 * Caches a list row's child views by id. get reuses the holder stored in a recycled row's tag, or
 * inflates the layout and tags the new row; getView looks each id up once and serves later calls
 * from the SparseArray.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The row holder of the plain list adapters: get(...) inflates the row layout once and keeps the
 * holder in the row's tag; getView(id) finds each child once.
 */
public class ViewHolder {

    /**
     * Maps view ids to the child views already found in this row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is the link that get uses to find this holder again when the row is recycled.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row is reused only when its tag is a ViewHolder, and layoutId is then
        // ignored, so an adapter must pass rows of the same layout.
        return convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag() : new ViewHolder(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong type throws ClassCastException where the
        // caller uses the result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
