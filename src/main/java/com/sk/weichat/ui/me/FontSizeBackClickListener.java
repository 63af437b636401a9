/*
 * Holds the font size screen and finishes it on any click; the listener itself writes no setting.
 */
package com.sk.weichat.ui.me;

import android.view.View;

/**
 * Closes the screen without saving, discarding the chosen size.
 */
class FontSizeBackClickListener implements View.OnClickListener {

    final FontSizeActivity activity;

    FontSizeBackClickListener(FontSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
