// Stand-in for Y_DividerItemDecoration's Y_Divider: the four side lines (left, top, right,
// bottom) of one item, each with on/off, colour, width and start/end padding in dp.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    public static class SideLine {
        public final boolean isHave;
        public final int color;
        public final float widthDp;
        public final float startPaddingDp;
        public final float endPaddingDp;

        public SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.isHave = isHave;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }

    public final SideLine leftSideLine;
    public final SideLine topSideLine;
    public final SideLine rightSideLine;
    public final SideLine bottomSideLine;

    public Y_Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        leftSideLine = left;
        topSideLine = top;
        rightSideLine = right;
        bottomSideLine = bottom;
    }
}
