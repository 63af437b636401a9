/*
 * Generic base for list adapters. It holds a backing list of items, plus a context and a
 * LayoutInflater built from that context. Every mutator changes the list and then calls
 * notifyDataSetChanged so the attached list view redraws. Subclasses supply getView and can use
 * the inflater field.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.setContext(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.setContext(context);
        // The given list becomes the backing list itself, so the add and remove methods later
        // change the caller's list. A null list makes getCount throw.
        this.items = items;
    }

    public void setContext(Context context) {
        this.context = context;
        // The inflater is rebuilt whenever the context changes, so it always matches the current
        // context.
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void removeAllItems() {
        this.items.removeAll(this.items);
        this.notifyDataSetChanged();
    }

    // remove a member
    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException unless position is in 0..size-1.
        this.items.remove(position);
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void addItem(T item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they change when items are inserted or removed before them.
        return position;
    }
}
