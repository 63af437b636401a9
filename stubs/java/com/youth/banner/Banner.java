// Stand-in for Banner's com.youth.banner.Banner: a FrameLayout that, on start(), makes one page
// per image through the ImageLoader, shows one page at a time and moves to the next every few
// seconds until stopAutoPlay(); a tap on a page is reported with its position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_TIME = 2000;

    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int indicatorGravity;
    private int currentItem;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showPage((currentItem + 1) % getChildCount());
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The gravity is only stored: this stub draws no indicator, unlike Banner, which places its
     * indicator with it.
     */
    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        stopAutoPlay();
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), page);
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage(0);
        postDelayed(nextPage, DELAY_TIME);
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    /**
     * Pages change only on the timer: unlike Banner's ViewPager, this stub has no swiping between
     * pages.
     */
    private void showPage(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }
}
