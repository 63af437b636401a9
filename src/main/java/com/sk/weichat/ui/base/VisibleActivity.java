/*
 * Tracks whether the screen is started. The flag is set in onStart and cleared in onStop, so
 * isVisible is true only between those callbacks.
 */
package com.sk.weichat.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the screens: an AppCompatActivity that knows whether it is on screen (between onStart
 * and onStop), which ActivityStack reads to tell whether the app is in the foreground.
 */
public abstract class VisibleActivity extends AppCompatActivity {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so the flag already reads false while the superclass stops.
        visible = false;
        super.onStop();
    }
}
