package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;

import org.lornelia.MIAN.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Users' avatars, loaded through Glide from the avatar URL of the server the config names:
 * {@code <base>avatar/<o|t>/<userId % 10000>/<userId>.jpg} (o = original, t = thumbnail). Each user's
 * avatar carries a version in the image cache key; onLogin(userId) moves it on, so the next display
 * fetches the image again instead of showing the cached one.
 */
public class AvatarLoader {

    private static final AvatarLoader INSTANCE = new AvatarLoader();

    private final Map<String, Long> versions = new HashMap<>();

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    /** The URL of a user's avatar: the thumbnail when thumb, else the original. */
    public static String getAvatarUrl(String userId, boolean thumb) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String base = MyApplication.getInstance() != null
                ? MyApplication.getInstance().getCoreManager().getConfig().baseUrl : AppConfig.baseUrl();
        String dir;
        try {
            dir = String.valueOf(Long.parseLong(userId) % 10000);
        } catch (NumberFormatException e) {
            dir = userId;
        }
        return base + "avatar/" + (thumb ? "t" : "o") + "/" + dir + "/" + userId + ".jpg";
    }

    /**
     * Shows the user's avatar in the view: the thumbnail when thumb, else the original. With
     * useCache false the image is fetched again rather than taken from the memory cache.
     */
    public void displayAvatar(Context context, String userId, ImageView imageView, boolean thumb, boolean useCache) {
        if (imageView == null) {
            return;
        }
        Context owner = context != null ? context : imageView.getContext();
        // A screen that has closed meanwhile (an answer arriving late) shows nothing more.
        if (owner instanceof android.app.Activity && ((android.app.Activity) owner).isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nim_avatar_default)
                .error(R.drawable.nim_avatar_default)
                .signature(new ObjectKey(userId + "@" + version(userId)))
                .skipMemoryCache(!useCache);
        Glide.with(owner)
                .load(getAvatarUrl(userId, thumb))
                .apply(options)
                .into(imageView);
    }

    public void displayAvatar(Fragment fragment, String userId, ImageView imageView, boolean thumb, boolean useCache) {
        displayAvatar(fragment.getContext(), userId, imageView, thumb, useCache);
    }

    /** Shows the image at the URL (or file path) in the view. */
    public void displayImage(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(context != null ? context : imageView.getContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default))
                .into(imageView);
    }

    /** The user's avatar may have changed (a login, an upload): the next display fetches it again. */
    public void onLogin(String userId) {
        synchronized (versions) {
            versions.put(userId, System.currentTimeMillis());
        }
    }

    private long version(String userId) {
        synchronized (versions) {
            Long v = versions.get(userId);
            return v == null ? 0L : v;
        }
    }
}
