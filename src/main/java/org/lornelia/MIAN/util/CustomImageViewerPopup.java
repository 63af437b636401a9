/*
 * XPopup image viewer that uses its own layout and adds a loading spinner, which callers show and
 * hide around image loading. When the popup is destroyed, it also clears Glide's memory cache. The
 * other overrides only log or pass through to the superclass.
 */
package org.lornelia.MIAN.util;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.ImageViewerPopupView;

import org.lornelia.MIAN.R;

public class CustomImageViewerPopup extends ImageViewerPopupView {

    private ProgressBar progressBar;

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_image_viewer_popup;
    }

    public CustomImageViewerPopup(@NonNull Context context) {
        super(context);
        // Looked up right after super(context), so custom_image_viewer_popup must contain
        // pb_loading. Otherwise showLoading and hideLoading would fail on a null progressBar.
        progressBar = findViewById(R.id.pb_loading);
    }


    /**
     * 显示加载的View
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        Log.e("CustomImageViewerPopup", "showLoading is called");
    }


    @Override
    protected void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache for the whole app, not only the images this popup used.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("CustomImageViewerPopup", "onDetachedFromWindow is called");
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Log.e("CustomImageViewerPopup", "onDismiss is called");
    }

    /**
     * 隐藏加载的View
     */
    public void hideLoading() {
        // GONE rather than INVISIBLE, so the spinner takes no layout space while hidden.
        progressBar.setVisibility(GONE);
    }

}
