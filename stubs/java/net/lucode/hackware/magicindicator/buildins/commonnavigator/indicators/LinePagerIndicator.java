// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line drawn at the bottom under the
// selected title, moving with the pager; as wide as the title (MODE_MATCH_EDGE), its text
// (MODE_WRAP_CONTENT) or the given line width (MODE_EXACTLY); its colour comes from setColors,
// one per tab in turn.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private final float lineHeight;
    /**
     * This starts at 0, so MODE_EXACTLY without setLineWidth draws nothing; the library defaults
     * the width to 10dp.
     */
    private float lineWidth;
    private float roundRadius;
    private Integer[] colors = new Integer[0];
    private List<PositionData> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(PositionData data) {
        if (mode == MODE_EXACTLY) return data.horizontalCenter() - lineWidth / 2;
        // MODE_WRAP_CONTENT also lands here and spans the whole title; the library fits the line
        // to the title's text bounds instead.
        return data.mLeft;
    }

    private float right(PositionData data) {
        if (mode == MODE_EXACTLY) return data.horizontalCenter() + lineWidth / 2;
        return data.mRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty() || position < 0 || position >= positions.size()) return;
        PositionData current = positions.get(position);
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        line.left = left(current) + (left(next) - left(current)) * offset;
        line.right = right(current) + (right(next) - right(current)) * offset;
        line.bottom = getHeight();
        line.top = getHeight() - lineHeight;
        // The colour jumps from page to page; the library blends the current and next colours by
        // the scroll offset.
        if (colors.length > 0) paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
