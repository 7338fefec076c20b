/* Stand-in for the app's backend: the start-up config, the upgrade check and the WeChat OAuth answers. */
package standin;

import com.google.gson.JsonObject;

import static standin.StandInServer.*;
import static standin.Store.*;

public class AppApi {

    /** {"code":200,"data":{eula, boundphone, everysendtime, speed_gift, ...}} as InitParam stores it. */
    static JsonObject initConfig(Req r) {
        return host("data", conf().getAsJsonObject("init"));
    }

    /** VersionBean: data.verson, force (1 = must update), description, downloadUrl. */
    static JsonObject upgrade(Req r) {
        return host("data", conf().getAsJsonObject("upgrade"));
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /** sns/oauth2/access_token?code=: the account whose "wxcode" is the code. */
    static JsonObject wxAccessToken(Req r) {
        JsonObject u = r.s("code").isEmpty() ? null : find("users", "wxcode", r.s("code"));
        if (u == null) return wxError(40029, "invalid code");
        JsonObject o = pick(u, "openid");
        o.addProperty("access_token", "at_" + s(u, "openid"));
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", "rt_" + s(u, "openid"));
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    /** sns/userinfo?access_token=&openid=: openid, nickname, sex, headimgurl of that account. */
    static JsonObject wxUserInfo(Req r) {
        JsonObject u = r.s("openid").isEmpty() ? null : find("users", "openid", r.s("openid"));
        if (u == null || !r.s("access_token").equals("at_" + s(u, "openid"))) return wxError(40001, "invalid credential");
        JsonObject o = pick(u, "openid", "nickname", "sex");
        o.addProperty("headimgurl", s(u, "photo"));
        o.addProperty("unionid", s(u, "openid"));
        return o;
    }
}
