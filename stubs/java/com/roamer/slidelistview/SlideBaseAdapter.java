// Stand-in for SlideListView's com.roamer.slidelistview.SlideBaseAdapter: a BaseAdapter whose
// createConvertView inflates the row's front layout and, when the subclass gives them, its left
// and right back layouts underneath it.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {

    protected Context mContext;
    private final LayoutInflater inflater;

    public SlideBaseAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getFrontViewResourceId(int position);

    public abstract int getLeftBackViewResourceId(int position);

    public abstract int getRightBackViewResourceId(int position);

    /**
     * Stacks the back layouts under the front one in a plain FrameLayout that never slides. The
     * library wraps them in its own layout, which the list swipes to reveal them.
     */
    public View createConvertView(int position) {
        int leftId = getLeftBackViewResourceId(position);
        int rightId = getRightBackViewResourceId(position);
        if (leftId == 0 && rightId == 0) {
            return inflater.inflate(getFrontViewResourceId(position), null);
        }
        FrameLayout row = new FrameLayout(mContext);
        if (leftId != 0) {
            View left = inflater.inflate(leftId, row, false);
            ((FrameLayout.LayoutParams) left.getLayoutParams()).gravity = Gravity.START;
            row.addView(left);
        }
        if (rightId != 0) {
            View right = inflater.inflate(rightId, row, false);
            ((FrameLayout.LayoutParams) right.getLayoutParams()).gravity = Gravity.END;
            row.addView(right);
        }
        row.addView(inflater.inflate(getFrontViewResourceId(position), row, false));
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
