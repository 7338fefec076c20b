/* Stand-in for the app's backend: the start-up config, the upgrade check, the WeChat OAuth answers and the QQ/Sina/WeChat sign-in that the SDK stand-ins ask for. */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.*;
import static standin.Store.*;

public class AppApi {

    /** The user field that holds each platform's account id (WeChat: the auth code its app hands back). */
    private static final Map<String, String> OAUTH = new HashMap<>();

    static {
        OAUTH.put("qq", "qqopenid");
        OAUTH.put("sina", "sinauid");
        OAUTH.put("weixin", "wxcode");
    }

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

    /**
     * oauth/authorize?platform=qq|sina|weixin: the platform account signed in on this device (the first
     * user holding that platform's id): data.access_token and data.openid (QQ), uid (Sina) or code (WeChat).
     */
    static JsonObject oauthAuthorize(Req r) {
        String p = r.s("platform"), key = OAUTH.get(p);
        List<JsonObject> l = key == null ? new ArrayList<>() : where("users", u -> !s(u, key).isEmpty());
        if (l.isEmpty()) throw fail(404, "未登录该平台");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", "at_" + s(l.get(0), key));
        o.addProperty("qq".equals(p) ? "openid" : "sina".equals(p) ? "uid" : "code", s(l.get(0), key));
        return host("data", o);
    }

    /** oauth/userinfo?platform=qq|sina&access_token=: the profile as the share SDK hands it over. */
    static JsonObject oauthUserInfo(Req r) {
        String key = OAUTH.get(r.s("platform"));
        JsonObject u = key == null ? null : find("users", key, r.s("access_token").replaceFirst("^at_", ""));
        if (u == null) throw fail(401, "授权无效");
        boolean qq = "qq".equals(r.s("platform"));
        JsonObject o = new JsonObject();
        o.addProperty(qq ? "openid" : "uid", s(u, key));
        o.addProperty("screen_name", s(u, "nickname"));
        o.addProperty("profile_image_url", s(u, "photo"));
        o.addProperty("gender", qq ? (n(u, "sex") == 1 ? "男" : "女") : (n(u, "sex") == 1 ? "1" : "0"));
        return host("data", o);
    }
}
