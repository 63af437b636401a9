// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter
// (com.chad.library.adapter.base): a BaseQuickAdapter whose rows take their view type from the
// item's getItemType() and are inflated from the layout registered for that type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type that was never registered gives layout 0 here, while the library returns a
        // not-found marker.
        return layouts.get(viewType);
    }
}
