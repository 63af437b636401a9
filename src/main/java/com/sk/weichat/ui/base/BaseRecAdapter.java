/*
 * Generic RecyclerView adapter over a list of T: subclasses build holders with createViewHolder
 * and fill them in convert, which receives the item at the bound position. Click and long-click
 * handlers are attached to each holder's item view when the holder is created, so a holder created
 * while no listener is set gets none, while a replaced listener is looked up at click time. The
 * context field is taken from the parent on each holder creation and is used by inflateView.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private List<T> data;//数据源

    /**
     * The list is held by reference; null is allowed and counts as zero items.
     */
    public BaseRecAdapter(List<T> data) {
        this.data = data;
    }
    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecAdapter adapter, View view, int position);
    }
    /**
     * 设置条目长按事件
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.clickListener = l;
    }

    public OnItemClickListener getOnItemClickListener() {
        return clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecAdapter adapter, View view, int position);
    }
    public OnItemLongClickListener getOnItemLongClickListener() {
        return longClickListener;
    }

    /**
     * 创建ViewHolder
     */
    public abstract K createViewHolder();
    /**
     * 数据、View绑定
     *
     * @param holder
     * @param model
     */
    public abstract void convert(K holder, T model, int pos);


    /**
     * 获取数据源
     */
    public List<T> getData() {
        return data;
    }

    /**
     * 获取条目总数
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 刷新数据
     */
    public void setNewData(List<T> data) {
        // Null becomes an empty list, so getData returns a non-null list after this call.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflateView depends on this field, which is assigned only when a holder is created.
        context = parent.getContext();
        K holder = createViewHolder();
        setItemListeners(holder);
        return holder;
    }


    @Override
    public void onBindViewHolder(K holder, int position) {
        // Passes the item at this position along with the position itself.
        convert(holder, data.get(position), position);
    }

    /**
     * 获取View
     */
    public View inflateView(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public View inflateView(int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }


    private void setItemListeners(final K holder) {
        if(holder == null)return;
        if (holder.itemView == null) return;
        // Item views get full width and content height, replacing any params they had.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (getOnItemClickListener() != null) {
            holder.itemView.setOnClickListener(new BaseRecAdapterClickListener(this, holder));
        }

        if (getOnItemLongClickListener() != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at click time from getLayoutPosition, and the
                    // listener's return value decides whether the long press is consumed.
                    return getOnItemLongClickListener().onItemLongClick(BaseRecAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
    }

}
