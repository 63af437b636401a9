// Stand-in for RoundedImageView's com.makeramen.roundedimageview.RoundedImageView: an ImageView
// clipped to a rounded rectangle of the given corner radius.
package com.makeramen.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        // The library's XML corner-radius attributes are not read here, so the view stays
        // unclipped until setCornerRadius is called.
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }
}
