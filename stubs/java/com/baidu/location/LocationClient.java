// Stand-in for the Baidu Location SDK's LocationClient (a device location service, not rebuilt):
// a started client reports, on the main thread, the location that a test or the run has set with
// the static setLocation; until one is set it reports nothing. Setting a location while clients
// are started reports it to them at once, as a new fix would be.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final List<LocationClient> STARTED = new CopyOnWriteArrayList<>();
    private static volatile BDLocation currentLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the location every started client reports (null: no fix). */
    public static void setLocation(BDLocation location) {
        currentLocation = location;
        for (LocationClient client : STARTED) {
            client.report();
        }
    }

    public String getVersion() {
        // A fixed string here; the real client returns its SDK version.
        return "stand-in";
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is kept but never read, so unlike the real client the mode, coordinate type
        // and scan span change nothing about what is reported.
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            STARTED.add(this);
        }
        report();
    }

    public void restart() {
        start();
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
    }

    private void report() {
        final BDLocation location = currentLocation;
        if (location == null) {
            return;
        }
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
