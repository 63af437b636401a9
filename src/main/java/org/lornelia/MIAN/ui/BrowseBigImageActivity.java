package org.lornelia.MIAN.ui;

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
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Full-screen image browser. With a "userId" extra it shows that user's avatar in full size;
 * otherwise it pages through the "images" URLs (thumbnails in "array_byte", shown while the
 * original loads), opening at "position", with "n/N" on top. Tapping a picture closes it.
 */
public class BrowseBigImageActivity extends BaseActivity {
    private final List<String> images = new ArrayList<>();
    private final List<String> thumbnails = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        if (userId != null) {
            images.add(AvatarLoader.getAvatarUrl(userId, false));
        } else {
            ArrayList<String> urls = getIntent().getStringArrayListExtra("images");
            ArrayList<String> thumbs = getIntent().getStringArrayListExtra("array_byte");
            if (urls != null) {
                images.addAll(urls);
            }
            if (thumbs != null) {
                thumbnails.addAll(thumbs);
            }
        }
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
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(BrowseBigImageActivity.this);
                if (position < thumbnails.size()) {
                    ImageLoader2.load(BrowseBigImageActivity.this, thumbnails.get(position), null, photoView);
                }
                ImageLoader2.load(BrowseBigImageActivity.this, images.get(position), null, photoView);
                photoView.getAttacher().setOnClickListener(v -> finish());
                container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), images.size() - 1));
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexText.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        indexText.setText(String.format("%s/%s", position + 1, images.size()));
    }

    /** The picture URLs shown, in order. */
    public List<String> getImages() {
        return images;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
