/*
 * Stores the parts of a location fix one key at a time in the "location_prefs" file. getInstance
 * keeps one shared instance, rebuilt only when a different application context asks. Each setter
 * writes asynchronously with apply, and each getter returns the caller's default for a key never
 * written.
 */
package com.sk.weichat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last location fix (coordinates as floats, address parts), on SharedPreferences, so the
 * LocationTracker has values before its first fix.
 */
public class LocationPrefs {
    private static final String NAME = "location_prefs";
    /**
     * getInstance is synchronized, so concurrent callers still end up with one instance.
     */
    private static LocationPrefs instance;

    private final Context application;
    private final SharedPreferences preferences;

    private LocationPrefs(Context appContext) {
        this.application = appContext;
        preferences = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocationPrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares by identity: the same application context reuses the instance, and another one
        // replaces it, as with a fresh Application in a test.
        if (instance == null || instance.application != app) {
            instance = new LocationPrefs(app);
        }
        return instance;
    }

    /**
     * Stored as a float of about 7 significant digits, so a longitude of 116.404269 reads back
     * near 116.40427.
     */
    public float getLongitude(float def) {
        return preferences.getFloat("longitude", def);
    }

    public void setLongitude(float longitude) {
        // Each setter applies its own edit, so saving a full fix takes several separate writes,
        // not one transaction.
        preferences.edit().putFloat("longitude", longitude).apply();
    }

    public float getLatitude(float def) {
        return preferences.getFloat("latitude", def);
    }

    public void setLatitude(float latitude) {
        preferences.edit().putFloat("latitude", latitude).apply();
    }

    public String getAddress(String def) {
        return preferences.getString("address", def);
    }

    public void setAddress(String address) {
        preferences.edit().putString("address", address).apply();
    }

    public String getProvince(String def) {
        return preferences.getString("province", def);
    }

    public void setProvince(String province) {
        preferences.edit().putString("province", province).apply();
    }

    public String getCity(String def) {
        return preferences.getString("city", def);
    }

    public void setCity(String city) {
        preferences.edit().putString("city", city).apply();
    }

    public String getDistrict(String def) {
        return preferences.getString("district", def);
    }

    public void setDistrict(String district) {
        preferences.edit().putString("district", district).apply();
    }
}
