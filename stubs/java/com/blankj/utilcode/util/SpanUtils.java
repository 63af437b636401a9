// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.SpanUtils: builds a
// SpannableStringBuilder piece by piece; the setters style the piece appended last (foreground
// colour, bold, a coloured click span); create() puts the text into the TextView given to with().
package com.blankj.utilcode.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Only foreground colour, bold and click spans can be set here, while AndroidUtilCode's SpanUtils
 * also has setters for background colour, font size, italic, images and more, which this stub
 * lacks.
 */
public final class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text;
    private Integer foregroundColor;
    private boolean bold;
    private ClickableSpan clickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        applyLast();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    public SpanUtils setBold() {
        bold = true;
        return this;
    }

    public SpanUtils setClickSpan(final int color, final boolean underlineText, final View.OnClickListener listener) {
        if (textView != null && textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underlineText);
            }

            @Override
            public void onClick(View widget) {
                if (listener != null) listener.onClick(widget);
            }
        };
        return this;
    }

    public SpannableStringBuilder create() {
        applyLast();
        if (textView != null) textView.setText(builder);
        return builder;
    }

    private void applyLast() {
        if (text == null) return;
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (foregroundColor != null) builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
        if (bold) builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        if (clickSpan != null) builder.setSpan(clickSpan, start, end, flag);
        text = null;
        foregroundColor = null;
        bold = false;
        clickSpan = null;
    }
}
