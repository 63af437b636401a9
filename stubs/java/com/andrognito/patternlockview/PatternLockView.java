// Stand-in for PatternLockView's com.andrognito.patternlockview.PatternLockView: a 3x3 grid of
// dots drawn on a View. Touching and dragging over dots adds them to the pattern (each dot once);
// the listeners hear the start, each added dot and, when the finger is lifted, the complete
// pattern. clearPattern empties it.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return getId();
        }
    }

    /**
     * Fixed at three in this stub; the library's view takes its dot count from a layout attribute.
     */
    private static final int DOT_COUNT = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    /**
     * Private in this stub, while the library's getPattern is public.
     */
    private List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    /** The dot whose cell holds the point, or null when the point is outside the grid. */
    private Dot dotAt(float x, float y) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
        if (cellW <= 0 || cellH <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cellW);
        int row = (int) ((y - getPaddingTop()) / cellH);
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= DOT_COUNT || row >= DOT_COUNT) {
            return null;
        }
        return new Dot(row, column);
    }

    /**
     * Unlike the library, a dot passed over between two added dots is not added in this stub: a
     * drag from 0 to 2 along the top row gives "02", not "012".
     */
    private void addDotAt(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot != null && !pattern.contains(dot)) {
            pattern.add(dot);
            invalidate();
            for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                l.onProgress(getPattern());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                    l.onStarted();
                }
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDotAt(event.getX(), event.getY());
                if (!pattern.isEmpty()) {
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                        l.onComplete(done);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
        float radius = Math.min(cellW, cellH) / 8;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                canvas.drawCircle(getPaddingLeft() + (c + 0.5f) * cellW, getPaddingTop() + (r + 0.5f) * cellH,
                        radius, dotPaint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(getPaddingLeft() + (a.column + 0.5f) * cellW, getPaddingTop() + (a.row + 0.5f) * cellH,
                    getPaddingLeft() + (b.column + 0.5f) * cellW, getPaddingTop() + (b.row + 0.5f) * cellH, pathPaint);
        }
    }
}
