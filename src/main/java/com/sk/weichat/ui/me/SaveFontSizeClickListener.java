/*
 * Saves the FontSizeActivity's current level under "font_size" in preferences, then finishes it,
 * so a choice is kept only when this listener fires.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import com.sk.weichat.util.PreferenceUtil;

class SaveFontSizeClickListener implements View.OnClickListener {

    final FontSizeActivity activity;

    SaveFontSizeClickListener(FontSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceUtil.putInt(activity, "font_size", activity.fontSize);
        activity.finish();
    }
}
