/*
 * Colours a clickable run of text: appendSpan appends a label and spans exactly that label, and
 * each draw uses the given link colour or, when none was given, a colour resource, never
 * underlined.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.lornelia.MIAN.R;

public class ClickableNameSpan extends ClickableSpan {
    private Context context;
    int linkColor = -1;
    private String target;
    private String label;

    public static void appendSpan(Context context2, SpannableStringBuilder stringBuilder, String label2, String target2) {
        stringBuilder.append(label2);
        int end = stringBuilder.length();
        // The span runs from end minus the label length to end, so appending "Tom" to a builder
        // holding "Hi " gives end 6 and range 3 to 6.
        stringBuilder.setSpan(new ClickableNameSpan(context2, target2, label2), end - label2.length(), end, 33);
    }

    public ClickableNameSpan(Context context2, String target2, String label2) {
        this(-1, context2, target2, label2);
    }

    public ClickableNameSpan(int linkColor2, Context context2, String target2, String label2) {
        // -1 means no explicit colour, so passing -1 (opaque white as an ARGB int) still draws
        // with the resource colour.
        if (linkColor2 != -1) {
            this.linkColor = linkColor2;
        }
        this.context = context2;
        this.target = target2;
        this.label = label2;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (this.linkColor == -1) {
            ds.setColor(this.context.getResources().getColor(R.color.link_nick_name_color));
        } else {
            ds.setColor(this.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
