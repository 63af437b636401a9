// Stand-in for Y_DividerItemDecoration's Y_DividerItemDecoration: a RecyclerView item decoration
// that asks the subclass for each item's Y_Divider, reserves the side lines' widths around the
// item and paints them in their colours.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected Context mContext;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        mContext = context;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int width(Y_Divider.SideLine line) {
        return line.isHave ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(width(divider.leftSideLine), width(divider.topSideLine),
                width(divider.rightSideLine), width(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            Y_Divider.SideLine line = divider.leftSideLine;
            if (line.isHave) {
                draw(c, line, l - px(line.widthDp), t + px(line.startPaddingDp), l, b - px(line.endPaddingDp));
            }
            line = divider.topSideLine;
            if (line.isHave) {
                draw(c, line, l + px(line.startPaddingDp), t - px(line.widthDp), r - px(line.endPaddingDp), t);
            }
            line = divider.rightSideLine;
            if (line.isHave) {
                draw(c, line, r, t + px(line.startPaddingDp), r + px(line.widthDp), b - px(line.endPaddingDp));
            }
            line = divider.bottomSideLine;
            if (line.isHave) {
                draw(c, line, l + px(line.startPaddingDp), b, r - px(line.endPaddingDp), b + px(line.widthDp));
            }
        }
    }

    private void draw(Canvas c, Y_Divider.SideLine line, int left, int top, int right, int bottom) {
        paint.setColor(line.color);
        c.drawRect(left, top, right, bottom, paint);
    }
}
