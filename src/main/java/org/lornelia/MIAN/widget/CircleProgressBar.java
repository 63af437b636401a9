/*
 * Draws a white ring arc and a centred label on every draw pass. setProgress stores both values
 * and invalidates, so the arc grows or shrinks on the next frame.
 */
package org.lornelia.MIAN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown: an arc swept by the given angle (0-360) around a label in the middle.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Degrees swept clockwise from the top, kept exactly as given; 360 closes the circle.
     */
    private int angle;
    private String text = "";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36f);
    }

    /** Sets the swept angle in degrees and the label, and redraws. */
    public void setProgress(int angle, String text) {
        this.angle = angle;
        this.text = text == null ? "" : text;
        invalidate();
    }

    public int getProgress() {
        return angle;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // Inset by the full 6 px stroke width, while the stroke spills only 3 px outside its path.
        // So the ring sits slightly inside the edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 starts the arc at twelve o'clock, and a positive angle sweeps clockwise. So 90 fills
        // the top right quarter.
        canvas.drawArc(bounds, -90, angle, false, ringPaint);
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the text's vertical centre meets the view's centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
