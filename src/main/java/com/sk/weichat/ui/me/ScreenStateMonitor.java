/*
 * Reports screen on, screen off and user-present broadcasts to one listener. start stores the
 * listener, registers a receiver for those three actions on the given context, then reports the
 * current screen state at once, since broadcasts arrive only on later changes. stop unregisters
 * that same receiver and belongs after start.
 */
package com.sk.weichat.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {

    private ScreenReceiver screenReceiver;

    private ScreenStateListener listener;

    private Context context;

    public interface ScreenStateListener {
        void onScreenOn();

        void onUserPresent();

        void onScreenOff();
    }

    public ScreenStateMonitor(Context context) {
        this.context = context;
        screenReceiver = new ScreenReceiver();
    }

    /**
     * Asks PowerManager for the present state so the listener hears it right at start; nothing is
     * sent while no listener is set.
     */
    private void dispatchScreenState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    private void registerScreenReceiver() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, screenStateFilter);
    }

    /**
     * The listener is stored before the receiver is registered because onReceive calls it without
     * a null check.
     */
    public void start(ScreenStateListener listener) {
        this.listener = listener;
        registerScreenReceiver();
        dispatchScreenState();
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so calling stop before start fails.
     */
    public void stop() {
        context.unregisterReceiver(screenReceiver);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    }
}
