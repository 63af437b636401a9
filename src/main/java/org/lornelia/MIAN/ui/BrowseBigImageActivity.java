/*
 * Adapts the shared multi-image preview. readImages chooses avatar or list mode and fills the
 * inherited images list plus a parallel thumbnails list. loadPage puts the thumbnail in before the
 * parent's load, and showIndex hides the counter when there is a single image.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Full-screen image browser. With a "userId" extra it shows that user's avatar in full size;
 * otherwise it pages through the "images" URLs (thumbnails in "array_byte", shown while the
 * original loads), opening at "position", with "n/N" on top when there is more than one.
 * Tapping a picture closes it.
 */
public class BrowseBigImageActivity extends MultiImagePreviewActivity {
    private final List<String> thumbnails = new ArrayList<>();

    @Override
    protected void readImages(Intent intent) {
        String userId = intent.getStringExtra("userId");
        // Avatar mode returns before the parent reads its extras, so "images" and "array_byte" are
        // ignored and thumbnails stays empty.
        if (userId != null) {
            images.add(AvatarLoader.getAvatarUrl(userId, false));
            return;
        }
        super.readImages(intent);
        ArrayList<String> thumbs = intent.getStringArrayListExtra("array_byte");
        if (thumbs != null) {
            thumbnails.addAll(thumbs);
        }
    }

    @Override
    protected void loadPage(int position, PhotoView photoView) {
        // Guards against having fewer thumbnails than images: with 3 images and 2 thumbnails, page
        // 2 gets only the parent's load.
        if (position < thumbnails.size()) {
            ImageLoader2.load(this, thumbnails.get(position), null, photoView);
        }
        super.loadPage(position, photoView);
    }

    @Override
    protected void showIndex(int position) {
        indexText.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        super.showIndex(position);
    }
}
