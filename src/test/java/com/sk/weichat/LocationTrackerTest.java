/*
 * Checks LocationTracker, the instance MyApplication hands out, as fixes are set on
 * LocationClient. With a signed-in user, the first fix is kept in LocationPrefs and uploaded to
 * the shared BackendServer. Later fixes are always kept but uploaded only after a move of more
 * than 1 km or a change of city. Without a login nothing is uploaded. Uploads finish
 * asynchronously, so await polls a condition while idling the main looper, and settle gives a
 * fixed window in which an unwanted upload would show.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import backend.UserRecord;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sk.weichat.bean.User;
import com.sk.weichat.prefs.LocationPrefs;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.SignedIn;

/**
 * K62: a signed-in user's location fix is kept (LocationPrefs) and uploaded (the server keeps it on
 * the user); a later fix is uploaded again only when it moved more than 1 km or the city changed.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private static BackendServer server;
    private LocationTracker tracker;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // Clears any fix left by an earlier test before the tracker is fetched.
        LocationClient.setLocation(null);
    }

    @After
    public void stop() {
        if (tracker != null) {
            tracker.stop();
        }
        // Stopping the tracker comes first, then the fix is cleared, so nothing carries into the
        // next test.
        LocationClient.setLocation(null);
    }

    /**
     * Every fix is a GPS-type location, and its address is the city plus " centre".
     */
    private static BDLocation fix(double lat, double lng, String city) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCity(city);
        location.setAddrStr(city + " centre");
        return location;
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s. It returns without failing on timeout, so the
     * assertion after it reports the mismatch, and the final idle runs anything posted in the
     * round that met the condition.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Time for an upload, had one been sent, to reach the server and come back. */
    private static void settle() throws InterruptedException {
        // A fixed 12 rounds of 25 ms, about 0.3 s, used where the check is that nothing changes.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static JSONObject loc(UserRecord record) {
        // Reads the loc object while holding the server.state() monitor, so the read is ordered
        // with any writer holding the same lock.
        synchronized (server.state()) {
            return record.profile.getJSONObject("loc");
        }
    }

    @Test
    public void fixIsUploadedWhenMovedOverOneKmOrTheCityChanged() throws Exception {
        User me = SignedIn.as(server, "13800000001", "Lu", 1);
        // record is the server's own record of this user, so later reads see uploads as they land.
        UserRecord record = server.state().user(me.getUserId());
        tracker = MyApplication.getInstance().getLocationHelper();

        LocationClient.setLocation(fix(31.2304, 121.4737, "Shanghai"));
        // isLocationUploaded turns true once the first upload has reached the server.
        await(tracker::isLocationUploaded);
        assertEquals(31.2304, loc(record).getDoubleValue("lat"), 1e-9);
        assertEquals("Shanghai", record.profile.getString("cityName"));
        assertEquals("Shanghai", LocationPrefs.getInstance(MyApplication.getInstance()).getCity(""));

        // about 500 m north, same city: kept, not uploaded
        LocationClient.setLocation(fix(31.2349, 121.4737, "Shanghai"));
        settle();
        // The move is 31.2349 − 31.2304 = 0.0045° of latitude, about 0.5 km at roughly 111 km per
        // degree, so it is under 1 km: the tracker holds the new value while the server keeps
        // 31.2304.
        assertEquals(31.2349, tracker.getLatitude(), 1e-9);
        assertEquals(31.2304, loc(record).getDoubleValue("lat"), 1e-9);

        // about 2 km north: uploaded
        LocationClient.setLocation(fix(31.2504, 121.4737, "Shanghai"));
        // Here the move is 31.2504 − 31.2304 = 0.02°, about 2.2 km, over the 1 km rule, so await
        // waits for the server to show it.
        await(() -> loc(record).getDoubleValue("lat") == 31.2504);
        assertEquals(31.2504, loc(record).getDoubleValue("lat"), 1e-9);

        // same place, another city: uploaded with the new city
        LocationClient.setLocation(fix(31.2504, 121.4737, "Kunshan"));
        // The coordinates equal the last uploaded ones, so only the city change can cause this
        // upload.
        await(() -> "Kunshan".equals(record.profile.getString("cityName")));
        assertEquals("Kunshan", record.profile.getString("cityName"));
        assertTrue(tracker.hasLocation());
    }

    @Test
    public void withoutALoginNothingIsUploaded() throws Exception {
        // No SignedIn call, and the server was just reset, so there is no login.
        tracker = MyApplication.getInstance().getLocationHelper();
        LocationClient.setLocation(fix(39.9042, 116.4074, "Beijing"));
        settle();
        assertEquals(39.9042, tracker.getLatitude(), 1e-9);
        // Position and city are still kept locally without a login; only the upload is skipped.
        assertEquals("Beijing", tracker.getCity2());
        assertFalse(tracker.isLocationUploaded());
    }
}
