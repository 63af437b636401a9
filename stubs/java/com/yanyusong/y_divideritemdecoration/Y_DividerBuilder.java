// Stand-in for Y_DividerItemDecoration's Y_DividerBuilder: sets the side lines of one item's
// divider and creates it.
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {

    private Y_Divider.SideLine leftSideLine, topSideLine, rightSideLine, bottomSideLine;

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        leftSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        topSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        rightSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottomSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(orNone(leftSideLine), orNone(topSideLine), orNone(rightSideLine), orNone(bottomSideLine));
    }

    private static Y_Divider.SideLine orNone(Y_Divider.SideLine line) {
        return line != null ? line : new Y_Divider.SideLine(false, 0, 0, 0, 0);
    }
}
