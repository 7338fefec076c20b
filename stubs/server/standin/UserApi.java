/* Stand-in for the app's backend: user accounts, follows, phone and SMS codes, notices, anchor applications. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.*;
import static standin.Store.*;

public class UserApi {

    static final String[] EDITABLE = {"photo", "nickname", "sign", "sex", "birthday", "description", "addr"};

    /** The user as the app's UserInfo reads it (never the password). */
    static JsonObject view(JsonObject u) {
        approved(u);
        JsonObject v = pick(u, "id", "nickname", "phone", "sex", "photo", "sign", "identity", "level",
                "birthday", "description", "addr", "balance", "income");
        v.addProperty("fansCount", fansCount(s(u, "id")));
        v.addProperty("focusCount", focusCount(u));
        return v;
    }

    /** A user in someone's list: short profile plus the viewer's relation to them. */
    static JsonObject row(JsonObject u, String viewer) {
        JsonObject v = pick(u, "id", "nickname", "photo", "sign", "sex", "identity", "level");
        v.addProperty("fansCount", fansCount(s(u, "id")));
        v.addProperty("relation", relation(viewer, s(u, "id")));
        return v;
    }

    static JsonObject info(Req r) {
        return ok(view(r.user("id")));
    }

    static JsonObject fans(Req r) {
        String id = s(r.user("id"), "id");
        return ok(page(rows(where("users", u -> has(u, "follows", id)), r), r));
    }

    static JsonObject focusList(Req r) {
        JsonObject me = r.user("id");
        return ok(page(rows(where("users", u -> has(me, "follows", s(u, "id"))), r), r));
    }

    private static List<JsonObject> rows(List<JsonObject> users, Req r) {
        String viewer = r.s("userid").isEmpty() ? r.viewer() : r.s("userid");
        users.replaceAll(u -> row(u, viewer));
        return users;
    }

    static JsonObject focus(Req r) {
        return follow(r, true);
    }

    static JsonObject unfocus(Req r) {
        return follow(r, false);
    }

    /** retcode -1: already followed / not followed; -2: no such user, or oneself. */
    private static JsonObject follow(Req r, boolean add) {
        JsonObject me = r.user("id");
        String other = r.s("focusId");
        if (user(other) == null || other.equals(s(me, "id"))) throw fail(-2, "无法关注该用户");
        if (!toggle(me, "follows", other, add)) throw fail(-1, add ? "已经关注" : "尚未关注");
        return ok(null);
    }

    /** The app reads this answer as BaseResultSZ: retcode 0 when id follows focusId, 1 when not. */
    static JsonObject isFocus(Req r) {
        JsonObject o = ok(null);
        o.addProperty("retcode", follows(s(r.user("id"), "id"), r.s("focusId")) ? 0 : 1);
        return o;
    }

    static JsonObject modify(Req r) {
        JsonObject u = r.user("id");
        for (String k : EDITABLE) if (r.p.containsKey(k)) set(u, k, r.s(k));
        return ok(view(u));
    }

    static JsonObject setField(Req r) {
        JsonObject u = r.user("reg_id");
        if (!java.util.Arrays.asList(EDITABLE).contains(r.s("field"))) throw fail(400, "字段不可修改");
        set(u, r.s("field"), r.s("value"));
        return host();
    }

    private static void set(JsonObject u, String k, String v) {
        if ("sex".equals(k)) u.addProperty(k, Integer.parseInt(v));
        else u.addProperty(k, v);
    }

    /** retcode -1: old password wrong; -2: new passwords empty or not the same. */
    static JsonObject changePassword(Req r) {
        JsonObject u = r.user("id");
        if (!s(u, "password").equals(r.s("passwdOld"))) throw fail(-1, "原密码错误");
        if (r.s("passwdNew").isEmpty() || !r.s("passwdNew").equals(r.s("passwdConfirm"))) throw fail(-2, "两次密码不一致");
        u.addProperty("password", r.s("passwdNew"));
        return ok(null);
    }

    /** retcode -1: phone not registered; -2: wrong SMS code. */
    static JsonObject resetPassword(Req r) {
        JsonObject u = userByPhone(r.s("phone"));
        if (u == null) throw fail(-1, "手机号未注册");
        checkPin(r.s("phone"), r.s("PIN"));
        u.addProperty("password", r.s("passwdNew"));
        return ok(null);
    }

    /** The stand-in SMS gateway: the code it "sends" is config.smsCode, shown in the server log. */
    static JsonObject sendPin(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw fail(-1, "手机号格式不正确");
        if (!r.s("up_id").isEmpty()) {
            r.user("up_id");
            if (userByPhone(phone) != null) throw fail(-2, "该手机号已被绑定");
        }
        pins.put(phone, s(conf(), "smsCode"));
        System.out.println("standin: SMS code " + pins.get(phone) + " sent to " + phone);
        return ok(null);
    }

    private static void checkPin(String phone, String pin) {
        if (pin.isEmpty() || !pin.equals(pins.get(phone))) throw fail(-2, "验证码错误");
        pins.remove(phone);
    }

    /** Register by phone ("id" is the phone): retcode -1 phone taken, -2 wrong SMS code. */
    static JsonObject register(Req r) {
        String phone = r.s("id");
        if (userByPhone(phone) != null) throw fail(-1, "该手机号已注册");
        checkPin(phone, r.s("PIN"));
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId("users", "id")));
        u.addProperty("nickname", r.s("nickname").isEmpty() ? "用户" + phone.substring(phone.length() - 4) : r.s("nickname"));
        u.addProperty("phone", phone);
        u.addProperty("password", r.s("password"));
        u.addProperty("sex", 0);
        u.addProperty("photo", r.s("photo").isEmpty() ? base + "img/user_default.png" : r.s("photo"));
        u.addProperty("sign", "");
        u.addProperty("identity", 0);
        u.addProperty("level", 1);
        u.addProperty("balance", n(conf(), "newUserCoins"));
        u.add("follows", new JsonArray());
        if (user(r.s("invitecode")) != null) u.addProperty("inviter", r.s("invitecode"));
        u.addProperty("createdat", System.currentTimeMillis() / 1000);
        all("users").add(u);
        JsonObject v = view(u);
        v.addProperty("token", token(u));
        return ok(v);
    }

    /** Bind or change the phone ("id" or "up_id"): retcode -1 phone taken, -2 wrong SMS code. */
    static JsonObject bindPhone(Req r) {
        JsonObject u = r.user(r.p.containsKey("up_id") ? "up_id" : "id");
        JsonObject owner = userByPhone(r.s("phone"));
        if (owner != null && owner != u) throw fail(-1, "该手机号已被绑定");
        checkPin(r.s("phone"), r.s("PIN"));
        u.addProperty("phone", r.s("phone"));
        return ok(null);
    }

    static JsonObject invites(Req r) {
        String id = s(r.user("id"), "id");
        return ok(page(rows(where("users", u -> s(u, "inviter").equals(id)), r), r));
    }

    static JsonObject notices(Req r) {
        List<JsonObject> l = where("notices", n -> s(n, "uid").equals(r.s("uid")));
        l.sort(Comparator.comparingLong(n -> -n(n, "createdat")));
        return hostPage(l, r);
    }

    /** mr_ids: notice ids separated by commas. */
    static JsonObject readNotices(Req r) {
        List<String> ids = java.util.Arrays.asList(r.s("mr_ids").split("\\s*,\\s*"));
        for (JsonObject n : where("notices", n -> s(n, "uid").equals(r.s("uid")) && ids.contains(s(n, "mr_id"))))
            n.addProperty("status", 1);
        return host();
    }

    static JsonObject unreadCount(Req r) {
        return host("count", where("notices", n -> s(n, "uid").equals(r.s("uid")) && n(n, "status") == 0).size());
    }

    /** Both the BCS form (id, realname, ...) and the HOST query (userid, name, job, reason); status 0 = under review. */
    static JsonObject applyAnchor(Req r) {
        boolean bcs = r.path.startsWith("bcs/");
        JsonObject u = r.user(bcs ? "id" : "userid");
        if (n(u, "identity") >= 99) throw fail(bcs ? -1 : 400, "已经是主播");
        JsonObject a = GSON.toJsonTree(r.p).getAsJsonObject();
        a.addProperty("status", 0);
        u.add("apply", a);
        return bcs ? ok(null) : host();
    }

    /** An application approved in the data (apply.status 1) makes its user an anchor. */
    private static void approved(JsonObject u) {
        if (u.has("apply") && n(u.getAsJsonObject("apply"), "status") == 1 && n(u, "identity") < 99)
            u.addProperty("identity", 99);
    }

    /** status -1 none, 0 under review, 1 approved (an anchor), 2 refused. */
    static JsonObject applyStatus(Req r) {
        boolean bcs = r.path.startsWith("bcs/");
        JsonObject u = r.user(bcs ? "id" : "userid");
        JsonObject a = u.has("apply") ? u.getAsJsonObject("apply").deepCopy() : new JsonObject();
        a.addProperty("status", n(u, "identity") >= 99 ? 1 : u.has("apply") ? n(a, "status") : -1);
        return bcs ? ok(a) : host("data", a);
    }

    static JsonObject feedback(Req r) {
        JsonObject f = pick(GSON.toJsonTree(r.p).getAsJsonObject(), "fb_uid", "fb_content");
        f.addProperty("createdat", System.currentTimeMillis() / 1000);
        all("feedback").add(f);
        return host();
    }

    static JsonObject tasks(Req r) {
        return host("list", all("tasks"));
    }

    /** photodata is kept as sent; the photo is shown through a placeholder image URL, answered as the message. */
    static JsonObject uploadPhoto(Req r) {
        JsonObject ph = new JsonObject();
        ph.addProperty("id", nextId("photos", "id"));
        ph.addProperty("uid", s(r.user("userid"), "id"));
        ph.addProperty("url", base + "img/photo" + s(ph, "id") + ".png");
        ph.addProperty("photodata", r.s("photodata"));
        all("photos").add(ph);
        return host("message", s(ph, "url"), "data", pick(ph, "id", "url"));
    }

    static JsonObject deletePhoto(Req r) {
        JsonObject ph = find("photos", "id", r.s("id"));
        if (ph == null) throw fail(404, "照片不存在");
        all("photos").remove(ph);
        return host();
    }
}
