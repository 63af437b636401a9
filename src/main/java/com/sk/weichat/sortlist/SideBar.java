/*
 * A custom View that draws the 27 entries of LETTERS in equal horizontal bands and maps touches
 * back to a band. Callers mark the initials present in their list through addLetter and
 * clearLetters. A touch sets chosen, which onDraw colours blue and which is reported to the
 * optional dialog TextView and the listener. Lifting or cancelling the touch resets chosen and
 * hides the dialog.
 */
package com.sk.weichat.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * The letter bar beside a sorted list: A-Z and "#" from top to bottom; touching a letter shows it
 * in the dialog text view and tells the listener. Letters that some row starts with are drawn
 * darker.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Upper-case letters marked present, matched against the LETTERS entries when colouring.
     */
    private final Set<String> existing = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index into LETTERS under the touch, or -1 when no touch is active.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Marks a letter (any case) as the start of some row. */
    public void addLetter(String letter) {
        // Stored upper-cased, so "a" and "A" mark the same entry; postInvalidate allows calls from
        // any thread, and a null letter throws.
        existing.add(letter.toUpperCase());
        postInvalidate();
    }

    public void clearLetters() {
        existing.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (height == 0) {
            return;
        }
        // Each letter gets an equal band: at a height of 540 px each band is 20 px and the text 16
        // px, with the size kept at 1 or more.
        float each = height / (float) LETTERS.length;
        paint.setTextSize(Math.max(1f, each * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : existing.contains(LETTERS[i]) ? Color.BLACK : Color.GRAY);
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom of band i, so letter i is drawn between each*i and
            // each*(i+1).
            canvas.drawText(LETTERS[i], x, each * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The same mapping in reverse: at 540 px, y = 45 gives (int)(45/540*27) = 2, which is "C";
        // a y past the bottom gives 27 or more and is ignored below.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }
}
