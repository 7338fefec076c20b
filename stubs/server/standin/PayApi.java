/* Stand-in for the app's backend: balances, account logs, movie tickets, goods and orders, exchange, capital shares and the trading hall. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;
import static standin.Store.*;

public class PayApi {

    static JsonObject balance(Req r) {
        return host("data", pick(r.user("uid"), "id", "nickname", "balance", "income"));
    }

    /** get-reguser-detail: coin (balance) changes; get-reguser-coin-detail: star (income) changes. */
    static JsonObject accountLog(Req r) {
        String uid = s(r.user("uid"), "id"), kind = r.path.equals("get-reguser-detail") ? "balance" : "income";
        List<JsonObject> l = where("accountlog", a -> s(a, "uid").equals(uid) && s(a, "kind").equals(kind));
        l.sort(java.util.Comparator.comparingLong(a -> -n(a, "createdat")));
        return hostPage(l, r);
    }

    static JsonObject coinTotal(Req r) {
        return host("data", pick(r.user("anchorid"), "id", "received"));
    }

    /** Takes coins from u, failing with 402 when the balance is short. */
    static void pay(JsonObject u, long coins, String what) {
        if (coins <= 0) throw fail(400, "数量不正确");
        if (n(u, "balance") < coins) throw fail(402, "余额不足");
        addCoins(u, "balance", -coins, what);
    }

    static JsonObject ticketOffer(Req r) {
        JsonObject t = conf().getAsJsonObject("ticket");
        List<JsonObject> beans = new ArrayList<>();
        for (com.google.gson.JsonElement c : t.getAsJsonArray("counts")) {
            JsonObject b = new JsonObject();
            b.addProperty("id", c.getAsInt());
            b.addProperty("count", c.getAsInt());
            b.addProperty("price", c.getAsInt() * n(t, "price"));
            b.addProperty("name", c.getAsInt() + "张");
            beans.add(b);
        }
        return host("data", pick(t, "name", "desc", "price"), "list", array(beans));
    }

    static JsonObject buyTicket(Req r) {
        JsonObject u = r.user("uid");
        int count = r.i("count", 0);
        pay(u, count * n(conf().getAsJsonObject("ticket"), "price"), "购买电影票");
        for (int i = 0; i < count; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", nextId("tickets", "id"));
            t.addProperty("uid", s(u, "id"));
            t.addProperty("anchorid", r.s("anchorid"));
            t.addProperty("livekey", r.s("livekey"));
            t.addProperty("status", 0);
            t.addProperty("createdat", System.currentTimeMillis() / 1000);
            all("tickets").add(t);
        }
        return host();
    }

    /** status 0 unused, 1 shared (empty status: all). */
    static JsonObject tickets(Req r) {
        return hostPage(where("tickets", t -> s(t, "uid").equals(r.s("uid"))
                && (r.s("status").isEmpty() || s(t, "status").equals(r.s("status")))), r);
    }

    static JsonObject shareTickets(Req r) {
        String uid = s(r.user("uid"), "id");
        int count = r.i("count", 0);
        List<JsonObject> free = where("tickets", t -> s(t, "uid").equals(uid) && n(t, "status") == 0);
        if (count <= 0 || free.size() < count) throw fail(406, "电影票不足");
        String code = "S" + uid + nextId("tickets", "id");
        for (JsonObject t : free.subList(0, count)) {
            t.addProperty("status", 1);
            t.addProperty("sharecode", code);
        }
        JsonObject d = new JsonObject();
        d.addProperty("sharecode", code);
        d.addProperty("count", count);
        return host("data", d);
    }

    static JsonObject cancelShare(Req r) {
        List<JsonObject> l = where("tickets", t -> s(t, "uid").equals(r.s("uid")) && s(t, "sharecode").equals(r.s("sharecode")));
        if (l.isEmpty()) throw fail(404, "分享码不存在");
        for (JsonObject t : l) {
            t.addProperty("status", 0);
            t.remove("sharecode");
        }
        return host();
    }

    static JsonObject goods(Req r) {
        return host("list", array(where("goods", g -> r.s("type").isEmpty() || s(g, "type").equals(r.s("type")))));
    }

    /** Orders through a payment channel: recorded, and answered unpaid (status 0); no coins change. */
    static JsonObject order(Req r) {
        JsonObject o = GSON.toJsonTree(r.p).getAsJsonObject();
        o.addProperty("orderid", nextId("orders", "orderid"));
        o.addProperty("status", 0);
        all("orders").add(o);
        return host("message", "未支付", "data", pick(o, "orderid", "status"));
    }

    static JsonObject exchangeItems(Req r) {
        return host("list", all("exchange"));
    }

    /** Turns stars (income) into coins (balance) by an exchange item. */
    static JsonObject exchange(Req r) {
        JsonObject u = r.user("uid"), e = find("exchange", "e_id", r.s("eid"));
        if (e == null) throw fail(404, "兑换项不存在");
        if (n(u, "income") < n(e, "e_cost")) throw fail(402, "星光不足");
        addCoins(u, "income", -n(e, "e_cost"), "兑换" + s(e, "e_name"));
        addCoins(u, "balance", n(e, "e_coin"), "兑换" + s(e, "e_name"));
        return host();
    }

    // ---- capital shares ----

    static JsonObject capital(String acId) {
        JsonObject c = find("capitals", "ac_id", acId);
        if (c == null) throw fail(404, "产权不存在");
        return c;
    }

    /** A capital with the shares uid holds (act_num). */
    static JsonObject capitalRow(JsonObject c, String uid) {
        JsonObject row = c.deepCopy();
        long held = 0;
        for (JsonObject t : where("trades", t -> s(t, "uid").equals(uid) && s(t, "ac_id").equals(s(c, "ac_id"))))
            held += n(t, "act_num");
        row.addProperty("act_num", held);
        return row;
    }

    static JsonObject capitalSearch(Req r) {
        return host("list", array(where("capitals", c -> r.s("name").isEmpty() || contains(s(c, "ac_name"), r.s("name")))));
    }

    static JsonObject capitalDetail(Req r) {
        return host("data", capitalRow(capital(r.s("ac_id")), r.s("uid")));
    }

    /** ac_status 0 warming up, 1 raising (buyable), 2 ended; ac_has_num counts the shares sold. */
    static JsonObject buyCapital(Req r) {
        JsonObject c = capital(r.s("ac_id")), u = r.user("ac_buy_uid");
        long num = r.l("ac_buy_num", 0);
        if (n(c, "ac_status") != 1) throw fail(403, "不在认购期");
        if (num <= 0 || n(c, "ac_has_num") + num > n(c, "ac_num")) throw fail(406, "份数不足");
        pay(u, num * n(c, "ac_price"), "认购" + s(c, "ac_name"));
        c.addProperty("ac_has_num", n(c, "ac_has_num") + num);
        addTrade(s(u, "id"), c, num, n(c, "ac_price"));
        return host();
    }

    private static void addTrade(String uid, JsonObject c, long num, long price) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId("trades", "id"));
        t.addProperty("uid", uid);
        t.addProperty("ac_id", s(c, "ac_id"));
        t.addProperty("ac_name", s(c, "ac_name"));
        t.addProperty("act_num", num);
        t.addProperty("act_price", price);
        t.addProperty("createdat", System.currentTimeMillis() / 1000);
        all("trades").add(t);
    }

    /** The capitals an anchor published. */
    static JsonObject myCapitals(Req r) {
        return hostPage(where("capitals", c -> s(c, "anchorId").equals(r.s("uid"))), r);
    }

    static JsonObject heldCapitals(Req r) {
        String uid = r.s("act_buy_uid");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : where("capitals", c -> true)) {
            JsonObject row = capitalRow(c, uid);
            if (n(row, "act_num") > 0) l.add(row);
        }
        return hostPage(l, r);
    }

    static JsonObject trades(Req r) {
        return hostPage(where("trades", t -> s(t, "uid").equals(r.s("act_buy_uid"))
                && (r.s("ac_id").isEmpty() || s(t, "ac_id").equals(r.s("ac_id")))), r);
    }

    /** Profit of each purchase at its capital's ac_rate (percent). */
    static JsonObject profits(Req r) {
        List<JsonObject> l = where("trades", t -> s(t, "uid").equals(r.s("act_buy_uid")));
        l.replaceAll(t -> {
            double rate = n(capital(s(t, "ac_id")), "ac_rate");
            JsonObject p = pick(t, "ac_id", "ac_name", "act_num", "createdat");
            p.addProperty("acp_profit_rate", (long) rate + "%");
            p.addProperty("acp_profit_money", String.format("%.2f", n(t, "act_num") * n(t, "act_price") * rate / 100));
            return p;
        });
        return hostPage(l, r);
    }

    /** aa_status -1 never applied, 0 under review, 1 approved. */
    static JsonObject capitalApply(Req r) {
        JsonObject u = r.user("aa_uid"), d = new JsonObject();
        d.addProperty("aa_uid", s(u, "id"));
        d.addProperty("aa_status", u.has("aa_status") ? n(u, "aa_status") : -1);
        return host("data", d);
    }

    /** Shares on sale; every field is text, as the hall's reader takes them. */
    static JsonObject hall(Req r) {
        List<JsonObject> l = where("sales", x -> n(x, "cse_num") > 0);
        l.replaceAll(x -> {
            JsonObject row = new JsonObject(), c = capital(s(x, "cl_id")), sale = new JsonObject();
            for (String k : new String[]{"createdAt", "cse_coin", "cse_dayunitprice", "cse_num", "cse_uid"})
                row.addProperty(k, s(x, k));
            sale.addProperty("cl_aid", s(c, "anchorId"));
            sale.addProperty("cl_id", s(c, "ac_id"));
            sale.addProperty("cl_name", s(c, "ac_name"));
            row.add("sale", sale);
            return row;
        });
        return hostPage(l, r);
    }

    /** Buys cli_num shares of capital cl_id from the hall; the seller gets the coins as income. */
    static JsonObject buyFromHall(Req r) {
        JsonObject u = r.user("cli_buyuid");
        long num = r.l("cli_num", 0);
        List<JsonObject> l = where("sales", x -> s(x, "cl_id").equals(r.s("cl_id")) && n(x, "cse_num") >= num);
        if (num <= 0 || l.isEmpty()) throw fail(406, "份数不足");
        JsonObject sale = l.get(0), seller = user(s(sale, "cse_uid"));
        pay(u, num * n(sale, "cse_coin") + r.l("cli_couterfee", 0), "交易大厅购买");
        sale.addProperty("cse_num", n(sale, "cse_num") - num);
        if (seller != null) addCoins(seller, "income", num * n(sale, "cse_coin"), "交易大厅出售");
        addTrade(s(u, "id"), capital(r.s("cl_id")), num, n(sale, "cse_coin"));
        return host();
    }
}
