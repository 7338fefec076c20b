/* Stand-in for the app's backend: one HTTP server (JDK HttpServer + Gson) answering every path the app requests. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public interface Api {
        Object on(Req r) throws Exception;
    }

    /** A failed call: answered as {"retcode":code,...} on BCS paths and {"code":code,...} on HOST paths. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer (images, pages, files). */
    public static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class Req {
        public final String method, path;
        public final Map<String, String> p = new HashMap<>();
        final HttpExchange ex;

        Req(HttpExchange ex, String body) {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            parse(ex.getRequestURI().getRawQuery());
            parse(body);
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                p.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        public long l(String k, long def) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int i(String k, int def) {
            return (int) l(k, def);
        }

        /** The logged-in caller, from the UID header that the app's requests carry ("" when none). */
        public String viewer() {
            String v = ex.getRequestHeaders().getFirst("UID");
            return v == null || "0".equals(v) ? "" : v;
        }

        /** The user named by parameter k; fails -1 when unknown, -3 when the account is disabled. */
        public JsonObject user(String k) {
            JsonObject u = Store.user(s(k));
            if (u == null) throw fail(-1, "用户不存在");
            if (Store.disabled(u)) throw fail(-3, "账号已被禁用");
            return u;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Map<String, Api> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;
    private static String baseUrl;

    private static void r(String path, Api api) {
        ROUTES.put(path, api);
    }

    static {
        // AppApi: start-up config, upgrade, WeChat OAuth, the QQ/Sina/WeChat sign-in of the SDK stand-ins
        r("get-init-config", AppApi::initConfig);
        r("get-upgrade", AppApi::upgrade);
        r("sns/oauth2/access_token", AppApi::wxAccessToken);
        r("sns/userinfo", AppApi::wxUserInfo);
        r("oauth/authorize", AppApi::oauthAuthorize);
        r("oauth/userinfo", AppApi::oauthUserInfo);
        // MediaApi: placeholder images, web pages, download files ("*" matches the rest of the path)
        r("img/*", MediaApi::image);
        r("page/*", MediaApi::page);
        r("media/*", MediaApi::file);
        // UserApi: account, follows, phone, notices, anchor applications
        r("bcs/user/info", UserApi::info);
        r("bcs/user/fans/list", UserApi::fans);
        r("bcs/user/focus/list", UserApi::focusList);
        r("bcs/user/focus", UserApi::focus);
        r("bcs/user/focus/cancel", UserApi::unfocus);
        r("bcs/user/isfocus", UserApi::isFocus);
        r("bcs/user/modify", UserApi::modify);
        r("set-reguser-field", UserApi::setField);
        r("bcs/user/password/change", UserApi::changePassword);
        r("bcs/user/password/set", UserApi::resetPassword);
        r("bcs/PIN/get", UserApi::sendPin);
        r("sus/sms/changephone", UserApi::sendPin);
        r("bcs/user/register", UserApi::register);
        r("bcs/user/bind/phone", UserApi::bindPhone);
        r("sus/user/changephoneverify", UserApi::bindPhone);
        r("bcs/invite/list", UserApi::invites);
        r("get-my-message", UserApi::notices);
        r("set-my-message", UserApi::readNotices);
        r("get-my-message-count", UserApi::unreadCount);
        r("bcs/anchor/apply", UserApi::applyAnchor);
        r("apply-to-anchor", UserApi::applyAnchor);
        r("bcs/anchor/apply/status", UserApi::applyStatus);
        r("apply-get-status", UserApi::applyStatus);
        r("set-feedback", UserApi::feedback);
        r("get-user-tasksummary", UserApi::tasks);
        r("photo-upload", UserApi::uploadPhoto);
        r("photo-delete", UserApi::deletePhoto);
        // PayApi: balances, account logs, tickets, goods and orders, exchange, capital and trading hall
        r("get-reguser-info", PayApi::balance);
        r("get-reguser-detail", PayApi::accountLog);
        r("get-reguser-coin-detail", PayApi::accountLog);
        r("get-coin-total", PayApi::coinTotal);
        r("get-buy-ticket", PayApi::ticketOffer);
        r("create-ticket", PayApi::buyTicket);
        r("get-ticket", PayApi::tickets);
        r("share-ticket", PayApi::shareTickets);
        r("cancel-share", PayApi::cancelShare);
        r("get-goods", PayApi::goods);
        r("set-order-lizhi", PayApi::order);
        r("set-pre-ordercoin", PayApi::order);
        r("get-exchange-items", PayApi::exchangeItems);
        r("set-exchange-coin", PayApi::exchange);
        r("get-artcapital", PayApi::capitalSearch);
        r("get-artcapital-app", PayApi::capitalDetail);
        r("set-artcapital", PayApi::buyCapital);
        r("get-myartcapital", PayApi::myCapitals);
        r("get-artcapital-trade", PayApi::heldCapitals);
        r("get-artcapitaltrade-detail", PayApi::trades);
        r("get-artcapital-profit", PayApi::profits);
        r("get-artcapital-apply", PayApi::capitalApply);
        r("get-capitalsale", PayApi::hall);
        r("set-capitalbuy", PayApi::buyFromHall);
        // ShowApi: show lists, heralds, search, banners and ads, gift list, ranks
        r("bcs/live/list", ShowApi::newest);
        r("bcs/live/focus/list", ShowApi::followedLives);
        r("bcs/live/record/list", ShowApi::records);
        r("bcs/live/record/search", ShowApi::searchShows);
        r("bcs/live/record/delete", ShowApi::deleteRecord);
        r("bcs/anchor/notice/list", ShowApi::heralds);
        r("bcs/anchor/room/search", ShowApi::searchAnchors);
        r("bcs/user/search", ShowApi::searchUsers);
        r("get-search-keyword", ShowApi::searchKeyword);
        r("get-banner", ShowApi::banners);
        r("get-gift-list", ShowApi::gifts);
        r("get-top", ShowApi::anchorTop);
        r("get-rank", ShowApi::rankTypes);
        r("get-reguser-coin-buyrank", ShowApi::contributeRank);
        r("get-my-top", ShowApi::myRank);
        r("bcs/room/online/top/list", ShowApi::roomTop);
        r("bcs/anchor/fans/top/list", ShowApi::fansTop);
        r("bcs/anchor/popular/list", ShowApi::popularTop);
        // LiveApi: the room's HTTP calls (anchor, live start, audience, admins, gifts, red packets, songs)
        r("bcs/anchor/detail", LiveApi::anchorDetail);
        r("bcs/anchor/live/status", LiveApi::liveStatus);
        r("sls/anchor/requestplay", LiveApi::requestPlay);
        r("sls/anchor/requestpush", LiveApi::requestPush);
        r("bcs/anchor/info/modify", LiveApi::modifyRoom);
        r("bcs/anchor/audience/list", LiveApi::audience);
        r("bcs/anchor/room/istalk", LiveApi::setTalk);
        r("bcs/anchor/admin/list", LiveApi::admins);
        r("bcs/anchor/admin/set", LiveApi::setAdmin);
        r("bcs/anchor/admin/cancel", LiveApi::setAdmin);
        r("bcs/anchor/search/admin", LiveApi::searchAdmins);
        r("bcs/anchor/gift/total/value", LiveApi::giftTotal);
        r("bcs/user/gift/receive/list", LiveApi::giftsReceived);
        r("bcs/live/redpacket/send", LiveApi::sendRedPacket);
        r("bcs/live/redpacket/grab", LiveApi::grabRedPacket);
        r("sks/song/top", LiveApi::songTop);
        r("sks/song/search", LiveApi::songSearch);
        r("sks/song/download", LiveApi::songFile);
        r("sks/song/play", LiveApi::songFile);
    }

    public static synchronized String start(int port) {
        if (server != null) return baseUrl;
        try {
            baseUrl = "http://localhost:" + port + "/";
            Store.base = baseUrl;
            Store.load();
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            RoomServer.start(port + 1);
            System.out.println("standin: backend at " + baseUrl);
            return baseUrl;
        } catch (Exception e) {
            server = null;
            throw new RuntimeException("standin: cannot start on port " + port, e);
        }
    }

    /** Reloads the store from the data file and drops the room clients, so each test starts from the same data. */
    public static void reset() {
        Store.load();
        RoomServer.reset();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) {
        int status = 200;
        Object out;
        Req r = null;
        try {
            r = new Req(ex, read(ex.getRequestBody()));
            System.out.println("standin: " + r.method + " /" + r.path);
            // tests make a path fail by listing it under "failing" in the store's config
            if (Store.has(Store.conf(), "failing", r.path)) throw fail(-1, "服务器繁忙");
            Api api = ROUTES.get(r.path);
            if (api == null) api = ROUTES.get(r.path.replaceFirst("/.*", "/*"));
            if (api == null) {
                status = 404;
                out = host("code", 404, "message", "no such path");
            } else {
                synchronized (Store.class) {
                    out = api.on(r);
                }
            }
        } catch (Fail f) {
            out = r.path.matches("(bcs|sks|sls|sus)/.*")
                    ? fail(f.code, f.getMessage(), "retcode", "retmsg") : fail(f.code, f.getMessage(), "code", "message");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = host("code", 500, "message", String.valueOf(e));
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(status, raw.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    // ---- answer shapes shared by the handlers ----

    static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** A BCS answer: {"retcode":0,"retmsg":"","result":result} (no result when null). */
    static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", 0);
        o.addProperty("retmsg", "");
        if (result != null) o.add("result", tree(result));
        return o;
    }

    /** A HOST answer: {"code":200,"message":"", k1:v1, ...}; a later key replaces an earlier one. */
    static JsonObject host(Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "");
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A HOST answer holding one page: code, message, list, pageCount, totalCount. */
    static JsonObject hostPage(List<JsonObject> all, Req r) {
        JsonObject o = host();
        for (Map.Entry<String, JsonElement> e : page(all, r).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    private static JsonObject fail(int code, String msg, String codeKey, String msgKey) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty(msgKey, msg);
        return o;
    }

    /**
     * One page of a list as {"list":[...],"pageCount":n,"totalCount":n}. The page number (from 0) is
     * "pageindex" or "page", the size "pagesize" or "rowcount" (default 20), as each caller names them.
     */
    static JsonObject page(List<JsonObject> all, Req r) {
        int idx = Math.max(0, r.i("pageindex", r.i("page", 0)));
        int size = Math.max(1, r.i("pagesize", r.i("rowcount", 20)));
        JsonArray list = new JsonArray();
        for (int i = idx * size; i < Math.min(all.size(), (idx + 1) * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageCount", (all.size() + size - 1) / size);
        o.addProperty("totalCount", all.size());
        return o;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    static boolean contains(String text, String keys) {
        return !keys.isEmpty() && text.toLowerCase().contains(keys.toLowerCase());
    }
}
