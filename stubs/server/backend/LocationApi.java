package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Backend stand-in: the device location a signed-in user uploads (LocationTracker: access_token,
 * latitude, longitude, cityName), kept on the user's profile as the User bean reads it
 * ({@code loc.lat}, {@code loc.lng}, {@code cityName}).
 */
public final class LocationApi implements Api {

    @Override
    public void register(BackendServer server) {
        server.on("uploadLocationUrl", this::update);
    }

    private Reply update(Call call) {
        UserRecord user = call.user();
        JSONObject loc = new JSONObject(true);
        loc.put("lat", Double.parseDouble(call.require("latitude")));
        loc.put("lng", Double.parseDouble(call.require("longitude")));
        user.profile.put("loc", loc);
        user.profile.put("cityName", call.param("cityName", ""));
        return Reply.ok();
    }
}
