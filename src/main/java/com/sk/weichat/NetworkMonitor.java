/*
 * Tracks whether the device has a network connection and tells registered NetworkListeners about
 * it. The constructor reads the current state and registers a receiver for connectivity
 * broadcasts; each broadcast re-checks the state and notifies every listener, even if the state is
 * unchanged. release() unregisters the receiver and removes all listeners.
 */
package com.sk.weichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Observable;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sk.weichat.util.RequestParamUtil;

public class NetworkMonitor extends Observable<NetworkMonitor.NetworkListener> {
    private ConnectivityManager connectivityManager;
    private Context context;

    private boolean networkActive;

    /**
     * Guards release() so the receiver is unregistered only once; a second unregisterReceiver
     * would throw.
     */
    private boolean registered;

    NetworkMonitor(Context context) {
        this.context = context;
        // 连接服务类
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkActive = RequestParamUtil.isNetworkConnected(this.context);
        Log.d("roamer", "mIsNetWorkActive:" + networkActive);
        this.context.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void release() {
        if (registered && context != null) {
            context.unregisterReceiver(connectivityReceiver);
            registered = false;
        }
        unregisterAll();
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast whose action is not the connectivity change.
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            networkActive = RequestParamUtil.isNetworkConnected(NetworkMonitor.this.context);
            notifyNetworkChanged(networkActive);
        }
    };

    public void notifyNetworkChanged(boolean active) {
        synchronized (mObservers) {
            // Walking the list backwards lets a listener unregister itself during the callback
            // without another listener being skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onNetworkChanged(active);
            }
        }
    }

    public boolean isNetworkActive() {
        return networkActive;
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean isActive);
    }
}
