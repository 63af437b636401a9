/*
 * Plain ViewHolder over a given item view, used as the holder bound for BaseRecAdapter.
 */
package com.sk.weichat.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
