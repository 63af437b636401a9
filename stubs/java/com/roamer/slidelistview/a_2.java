// Stand-in for SlideListView's SlideBaseAdapter under its obfuscated name a_2: field a is the
// context, c/d/e give the front, left-back and right-back layouts, b(position) builds a row.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.View;

public abstract class a_2 extends SlideBaseAdapter {

    protected Context a;

    public a_2(Context context) {
        super(context);
        a = context;
    }

    public abstract int c(int position);

    public abstract int d(int position);

    public abstract int e(int position);

    public View b(int position) {
        return createConvertView(position);
    }

    @Override
    public int getFrontViewResourceId(int position) {
        return c(position);
    }

    @Override
    public int getLeftBackViewResourceId(int position) {
        return d(position);
    }

    @Override
    public int getRightBackViewResourceId(int position) {
        return e(position);
    }
}
