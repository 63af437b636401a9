// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library.adapter.base):
// a RecyclerView.ViewHolder that finds and caches the row's child views, sets text, images,
// colours and visibility on them, and registers child clicks that the adapter reports to its
// item-child-click listener. The obfuscated members the app calls are kept beside the real ones.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        return (T) view;
    }

    /** Obfuscated name of getView(int). */
    public <T extends View> T a(int viewId) {
        return getView(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    /** Obfuscated name of setText(int, CharSequence). */
    public BaseViewHolder a(int viewId, CharSequence value) {
        return setText(viewId, value);
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Obfuscated name of setImageResource(int, int). */
    public BaseViewHolder c(int viewId, int imageResId) {
        return setImageResource(viewId, imageResId);
    }

    /** Obfuscated name of setBackgroundColor(int, int). */
    public BaseViewHolder a(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /** Obfuscated name of setTextColor(int, int). */
    public BaseViewHolder g(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** Shown when visible is true, GONE otherwise. */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Obfuscated name of setGone(int, boolean). */
    public BaseViewHolder c(int viewId, boolean visible) {
        return setGone(viewId, visible);
    }

    /** Shown when visible is true, INVISIBLE otherwise. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** Obfuscated name of setVisible(int, boolean). */
    public BaseViewHolder d(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    /** Obfuscated name of setEnabled(int, boolean). */
    public BaseViewHolder b(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        if (view instanceof Checkable) ((Checkable) view).setChecked(checked);
        return this;
    }

    /** Obfuscated name of setChecked(int, boolean). */
    public BaseViewHolder a(int viewId, boolean checked) {
        return setChecked(viewId, checked);
    }

    /** The clicks on these child views go to the adapter's item-child-click listener. */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            if (view == null) continue;
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener(v -> {
                if (adapter == null) return;
                int position = getLayoutPosition();
                if (position < 0) return;
                adapter.dispatchChildClick(v, position - adapter.getHeaderLayoutCount());
            });
        }
        return this;
    }

    /** Obfuscated name of addOnClickListener(int...). */
    public BaseViewHolder a(int... viewIds) {
        return addOnClickListener(viewIds);
    }
}
