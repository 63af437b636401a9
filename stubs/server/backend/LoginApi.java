package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Backend stand-in: the rest of logging in: a forgotten password set again by SMS code, and the
 * third-party logins (QQ 1, WeChat 2, Weibo 4) bound to an account, listed, bound and unbound.
 */
public final class LoginApi implements Api {

    @Override
    public void register(BackendServer server) {
        server.on("resetPasswordUrl", this::resetPassword);
        server.on("bindInfoListUrl", this::bindList);
        server.on("bindLoginUrl", this::bind);
        server.on("unbindLoginUrl", this::unbind);
    }

    /** telephone, areaCode, randcode, newPassword (digest): the account of that phone gets the new password. */
    private Reply resetPassword(Call call) {
        String telephone = call.require("telephone");
        String areaCode = call.param("areaCode", "86");
        UserRecord user = call.state().userByPhone(areaCode, telephone);
        if (user == null) {
            throw ApiError.refused("This phone number is not registered");
        }
        String password = call.require("newPassword");
        call.state().useSmsCode(areaCode, telephone, call.require("randcode"));
        user.passwordDigest = password;
        return Reply.ok();
    }

    /** access_token: [{type, loginInfo}] of the platforms bound to the caller. */
    private Reply bindList(Call call) {
        UserRecord user = call.user();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> login : user.logins.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("type", Integer.parseInt(login.getKey()));
            item.put("loginInfo", login.getValue());
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** access_token, type, loginInfo (the platform's open id): binds it unless another account has it. */
    private Reply bind(Call call) {
        UserRecord user = call.user();
        String type = call.require("type");
        String openId = call.require("loginInfo");
        UserRecord other = call.state().userByLogin(type, openId);
        if (other != null && other != user) {
            throw ApiError.refused("This account is already bound to another user");
        }
        user.logins.put(type, openId);
        return Reply.ok();
    }

    /** access_token, type: unbinds that platform from the caller. */
    private Reply unbind(Call call) {
        UserRecord user = call.user();
        if (user.logins.remove(call.require("type")) == null) {
            throw ApiError.refused("This platform is not bound");
        }
        return Reply.ok();
    }
}
