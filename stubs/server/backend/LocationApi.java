package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Backend stand-in: the device location a signed-in user uploads (LocationTracker: access_token,
 * latitude, longitude, cityName), kept on the user's profile as the User bean reads it
 * ({@code loc.lat}, {@code loc.lng}, {@code cityName}); a user is answered with that position also
 * as the login log's {@code latitude} / {@code longitude}, where the nearby list reads it.
 */
public final class LocationApi implements Api {

    @Override
    public void register(BackendServer server) {
        server.on("uploadLocationUrl", this::update);
        server.state().addUserView((viewer, user, json) -> {
            JSONObject loc = user.profile.getJSONObject("loc");
            if (loc != null) {
                JSONObject loginLog = new JSONObject(true);
                if (json.getJSONObject("loginLog") != null) {
                    loginLog.putAll(json.getJSONObject("loginLog"));
                }
                loginLog.put("latitude", loc.getDoubleValue("lat"));
                loginLog.put("longitude", loc.getDoubleValue("lng"));
                json.put("loginLog", loginLog);
            }
        });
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
