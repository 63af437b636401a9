/*
 * Checks NetworkMonitor and ScreenStateMonitor against broadcasts sent through the application.
 * setNetworks rewrites the Wi-Fi and mobile entries of the shadow ConnectivityManager. broadcast
 * sends an intent and idles the main looper, so receivers have run before the next assertion. Both
 * tests log every callback as a string in seen, so one list comparison at the end checks order and
 * count, and that nothing arrived after release or stop.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.sk.weichat.ui.me.ScreenStateMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * K63 and K64: the connectivity watch reports each change to its listeners with the network state
 * worked out again (Wi-Fi or mobile connected), and stops after release; the screen watch reports
 * the present state when started, then screen off, unlock and screen on, and nothing after stop.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitorsTest {

    /**
     * A new list per test, since JUnit makes a new instance for each test method.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Both entries are always written, so each call fully replaces the previous state; each is
     * marked available, and the flag picks connected or disconnected for both its detailed and
     * plain state.
     */
    private static void setNetworks(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void broadcast(String action) {
        MyApplication.getInstance().sendBroadcast(new Intent(action));
        // Receivers on the application run on the main looper; idling it delivers the broadcast
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesReachTheListeners() {
        // Wi-Fi is up before the monitor is built, so isNetworkActive is already true without any
        // broadcast.
        setNetworks(true, false);
        NetworkMonitor monitor = new NetworkMonitor(MyApplication.getInstance());
        assertTrue(monitor.isNetworkActive());
        // Registered after construction, so the starting state adds no entry and seen begins with
        // the first change.
        monitor.registerObserver(active -> seen.add("net " + active));

        setNetworks(false, false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(monitor.isNetworkActive());
        // Mobile alone, with Wi-Fi down, must still count as active.
        setNetworks(false, true);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(monitor.isNetworkActive());

        monitor.release();
        // Releasing twice must not throw; after release, the broadcast below adds nothing to seen.
        monitor.release();
        setNetworks(false, false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(Arrays.asList("net false", "net true"), seen);
    }

    @Test
    public void screenStateIsReportedBetweenStartAndStop() {
        PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // Interactive at start, so start() must report "on" before any broadcast arrives.
        shadowOf(pm).setIsInteractive(true);
        ScreenStateMonitor monitor = new ScreenStateMonitor(MyApplication.getInstance());
        monitor.start(new ScreenStateMonitor.ScreenStateListener() {
            public void onScreenOn() {
                seen.add("on");
            }

            public void onUserPresent() {
                seen.add("present");
            }

            public void onScreenOff() {
                seen.add("off");
            }
        });
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_USER_PRESENT);
        broadcast(Intent.ACTION_SCREEN_ON);
        monitor.stop();
        // Sent after stop; the expected list has no second "off".
        broadcast(Intent.ACTION_SCREEN_OFF);

        assertEquals(Arrays.asList("on", "off", "present", "on"), seen);
    }
}
