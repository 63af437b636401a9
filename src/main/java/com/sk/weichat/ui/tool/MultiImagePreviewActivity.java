/*
 * Reads the image list first, then builds its layout in code: a black FrameLayout with a
 * full-screen ViewPager and an index label pinned top-centre. Each page is a PhotoView created on
 * demand and filled by loadPage, and selecting a page updates the label through showIndex.
 * readImages, loadPage and showIndex are the hooks a subclass overrides to change the source, the
 * loading and the label.
 */
package com.sk.weichat.ui.tool;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Previews the pictures a screen has picked or holds (the "images" list: file paths or URLs),
 * opening at "position", with "n/N" on top. Tapping a picture closes it. Other viewers change
 * where the pictures come from and how a page loads.
 */
public class MultiImagePreviewActivity extends BaseActivity {
    protected final List<String> images = new ArrayList<>();
    private ViewPager viewPager;
    protected TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is set, because getCount and the clamped start position both
        // read the list.
        readImages(getIntent());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(MultiImagePreviewActivity.this);
                loadPage(position, photoView);
                // The click goes through the PhotoView attacher, so a single tap on the picture
                // finishes the activity.
                photoView.getAttacher().setOnClickListener(v -> finish());
                container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the PhotoView added in instantiateItem, so it can be removed
                // directly.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the requested start into range. With 5 images, 9 becomes 4 and -2 becomes 0. With
        // an empty list, size minus one is -1, min gives -1 and max turns it into 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));
        viewPager.setCurrentItem(position);
        // Selecting the page the pager is already on (page 0 at start) fires no onPageSelected, so
        // the label is set here for the first page.
        showIndex(position);
    }

    protected void readImages(Intent intent) {
        ArrayList<String> list = intent.getStringArrayListExtra("images");
        if (list != null) {
            // A missing extra leaves the list empty; the pager then shows no pages and the label
            // reads 1/0.
            images.addAll(list);
        }
    }

    protected void loadPage(int position, PhotoView photoView) {
        // The entry goes to ImageLoader2 unchanged, so it is passed whether it is a file path or a
        // URL.
        ImageLoader2.load(this, images.get(position), null, photoView);
    }

    protected void showIndex(int position) {
        // Positions are zero-based, so page 0 of 3 reads 1/3.
        indexText.setText(String.format("%s/%s", position + 1, images.size()));
    }

    /** The pictures shown, in order. */
    public List<String> getImages() {
        // Returns the live list, so changes to it show up here.
        return images;
    }

    public int getCurrentItem() {
        // The pager's zero-based index of the page now shown.
        return viewPager.getCurrentItem();
    }
}
