// Stand-in for ImmersionBar (com.gyf.immersionbar.ImmersionBar): a builder, one per activity or
// fragment, that collects status and navigation bar settings and applies them to the activity's
// window on init(): bar colours (colour resources), dark status bar icons, transparent bars, the
// content's fitsSystemWindows, resizing for the soft keyboard, and the status bar height as top
// padding of a title bar. addTag(tag) keeps the current settings, getTag(tag) brings them back.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();
    private static final Map<View, Boolean> PADDED_TITLE_BARS = new WeakHashMap<>();

    private final Activity activity;
    private Settings settings = new Settings();
    private final Map<String, Settings> tags = new HashMap<>();

    private static class Settings implements Cloneable {
        Integer statusBarColor;
        Integer navigationBarColor;
        boolean statusBarDarkFont;
        Boolean fitsSystemWindows;
        boolean keyboardEnable;
        View titleBar;

        Settings copy() {
            try {
                return (Settings) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return BARS.computeIfAbsent(activity, k -> new ImmersionBar(activity));
    }

    public static ImmersionBar with(Fragment fragment) {
        return BARS.computeIfAbsent(fragment, k -> new ImmersionBar(fragment.getActivity()));
    }

    public ImmersionBar statusBarColor(int colorRes) {
        settings.statusBarColor = activity.getColor(colorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        settings.navigationBarColor = activity.getColor(colorRes);
        return this;
    }

    public ImmersionBar transparentBar() {
        settings.statusBarColor = Color.TRANSPARENT;
        settings.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        settings.statusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        settings.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        settings.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        settings.titleBar = view;
        return this;
    }

    /**
     * A null or empty tag is stored here like any other key. ImmersionBar's addTag and getTag both
     * throw IllegalArgumentException for an empty tag.
     */
    public ImmersionBar addTag(String tag) {
        tags.put(tag, settings.copy());
        return this;
    }

    public ImmersionBar getTag(String tag) {
        Settings saved = tags.get(tag);
        if (saved != null) settings = saved.copy();
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (settings.statusBarColor != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(settings.statusBarColor);
        }
        if (settings.navigationBarColor != null) window.setNavigationBarColor(settings.navigationBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = settings.statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        if (settings.fitsSystemWindows != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) content.getChildAt(0).setFitsSystemWindows(settings.fitsSystemWindows);
        }
        // Here keyboardEnable only chooses the window's soft input mode, and false resets it to
        // unspecified. ImmersionBar also listens for layout changes and pads the content above the
        // soft keyboard.
        window.setSoftInputMode(settings.keyboardEnable ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        View titleBar = settings.titleBar;
        if (titleBar != null && PADDED_TITLE_BARS.put(titleBar, Boolean.TRUE) == null) {
            int top = statusBarHeight();
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + top, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += top;
                titleBar.setLayoutParams(lp);
            }
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
