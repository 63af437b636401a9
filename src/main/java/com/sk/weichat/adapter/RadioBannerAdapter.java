/*
 * Image loader for the banner widget. It builds rounded, center-cropped image views and fills them
 * from a Banner item's logo URL.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.util.DensityUtil;
import com.youth.banner.loader.ImageLoader;

import org.lornelia.MIAN.bean.Banner;
import org.lornelia.MIAN.util.ImageLoader2;

public class RadioBannerAdapter extends ImageLoader {

    @Override
    public void displayImage(Context context, final Object path, ImageView imageView) {
        // Items that are not Banner objects are ignored, and their view is left unchanged.
        if (path instanceof Banner) {
            ImageLoader2.load(context, ((Banner) path).getLogoUrl(), null, imageView);
        }
    }

    //Initialize the imageview
    @Override
    public ImageView createImageView(Context context) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The corner radius is 10 dp converted to pixels for the device density.
        imageView.setCornerRadius(DensityUtil.dp2px(context, 10.0F));
        return imageView;
    }
}
