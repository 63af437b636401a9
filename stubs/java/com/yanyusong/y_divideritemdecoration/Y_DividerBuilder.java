// Stand-in for Y_DividerItemDecoration's Y_DividerBuilder: sets the side lines of one item's
// divider and creates it. Obfuscated names: a = bottom, b = left, c = right, d = top side line,
// a() = create().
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

    public Y_DividerBuilder a(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return setBottomSideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder b(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return setLeftSideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder c(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return setRightSideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_DividerBuilder d(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        return setTopSideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
    }

    public Y_Divider create() {
        return a();
    }

    public c_2 a() {
        return new c_2(orNone(leftSideLine), orNone(topSideLine), orNone(rightSideLine), orNone(bottomSideLine));
    }

    private static Y_Divider.SideLine orNone(Y_Divider.SideLine line) {
        return line != null ? line : new Y_Divider.SideLine(false, 0, 0, 0, 0);
    }
}
