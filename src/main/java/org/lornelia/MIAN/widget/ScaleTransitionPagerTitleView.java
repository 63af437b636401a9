/*
 * Pager title that adds a scale effect to the color transition of ColorTransitionPagerTitleView.
 * The entering title grows from minScale to full size and turns bold. The leaving title shrinks
 * from full size to minScale and returns to the normal typeface.
 */
package org.lornelia.MIAN.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Scale of a fully unselected title; 1.0 is the selected size.
     */
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);

    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) { // 进入
        super.onEnter(index, totalCount, leavePercent, leftToRight);
        // Linear from minScale to 1: with minScale 0.75 and leavePercent 0.5 the scale is 0.75 +
        // 0.25 * 0.5 = 0.875.
        setScaleX(minScale + (1.0f - minScale) * leavePercent);
        setScaleY(minScale + (1.0f - minScale) * leavePercent);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) { //离开
        super.onLeave(index, totalCount, enterPercent, leftToRight);
        // Linear from 1 down to minScale: at enterPercent 1 the scale is 1 - 0.25 = 0.75.
        setScaleX(1.0f + (minScale - 1.0f) * enterPercent);
        setScaleY(1.0f + (minScale - 1.0f) * enterPercent);
        setTypeface(Typeface.DEFAULT);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
