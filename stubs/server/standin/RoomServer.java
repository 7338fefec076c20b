/* Stand-in for the app's live-room message server (Urls.getWGHost()): a TCP server, one JSON object a line, "cmd" names each message. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServer.GSON;
import static standin.Store.*;

/**
 * A message is a SendObj bean as JSON plus "cmd"; each answer or push is one JSON object with "cmd".
 * A new message kind is one more entry in CMDS; conns holds every client with the user it logged in as.
 */
public class RoomServer {

    interface Cmd {
        void on(Conn c, JsonObject msg);
    }

    static final Map<String, Cmd> CMDS = new HashMap<>();
    static final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** The field that holds each third-party login type's account id (4 QQ, 5 WeChat, 6 Sina). */
    static final Map<String, String> OPENID = new HashMap<>();
    private static int sessions;

    static {
        CMDS.put("login", RoomServer::login);
        CMDS.put("enter", RoomServer::enter);
        CMDS.put("leave", (c, m) -> leave(c));
        CMDS.put("public", RoomServer::chat);
        CMDS.put("private", RoomServer::chat);
        CMDS.put("danmu", RoomServer::relay);
        CMDS.put("focus", RoomServer::relay);
        CMDS.put("zan", RoomServer::zan);
        CMDS.put("shutup", RoomServer::shutUp);
        CMDS.put("kickout", RoomServer::kickOut);
        CMDS.put("close", RoomServer::close);
        CMDS.put("gift", RoomServer::gift);
        CMDS.put("pushfilm", RoomServer::push);
        CMDS.put("pushinvest", RoomServer::push);
        OPENID.put("4", "qqopenid");
        OPENID.put("5", "openid");
        OPENID.put("6", "sinauid");
    }

    static class Conn {
        final Socket socket;
        final PrintWriter out;
        String userId = "";
        /** The room (its anchor's id) this client is in, "" when none. */
        String roomId = "";

        Conn(Socket s) throws Exception {
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        synchronized void send(JsonObject o) {
            out.println(GSON.toJson(o));
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    static void start(int port) throws Exception {
        ServerSocket server = new ServerSocket(port);
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        daemon(RoomServer::watch);
        System.out.println("standin: room messages at localhost:" + port);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-room");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            conns.add(c);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                Cmd cmd = CMDS.get(s(msg, "cmd"));
                if (cmd != null) {
                    synchronized (Store.class) {
                        cmd.on(c, msg);
                    }
                }
                System.out.println("standin: room " + s(msg, "cmd") + " (user " + (c.userId.isEmpty() ? "-" : c.userId) + ")");
            }
        } catch (Exception ignored) {
        }
        if (c != null) {
            synchronized (Store.class) {
                leave(c);
            }
            c.close();
        }
    }

    /** Drops every client (the server's data was reloaded). */
    static void reset() {
        for (Conn c : conns) {
            c.roomId = "";
            c.close();
        }
    }

    /** Pushes "disable" to, and then drops, each client whose account was disabled in the store. */
    private static void watch() {
        while (true) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (Store.class) {
                for (Conn c : conns) {
                    if (disabled(user(c.userId))) {
                        c.send(answer("disable", 0));
                        c.close();
                    }
                }
            }
        }
    }

    static JsonObject answer(String cmd, int retcode) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("retcode", retcode);
        return o;
    }

    /**
     * LogInOutBean: type "2" with the phone and password, or a third-party type with its account id.
     * retcode -1 no such account, -2 wrong password, -3 account disabled; 0 with the user and a session id.
     */
    static void login(Conn c, JsonObject m) {
        String type = s(m, "type"), id = s(m, "id");
        JsonObject u = "2".equals(type) ? userByPhone(id)
                : OPENID.containsKey(type) && !id.isEmpty() ? find("users", OPENID.get(type), id) : null;
        int code = u == null ? -1 : "2".equals(type) && !s(u, "password").equals(s(m, "password")) ? -2 : disabled(u) ? -3 : 0;
        JsonObject a = answer("login", code);
        if (code == 0) {
            c.userId = s(u, "id");
            int sessionId = ++sessions;
            JsonObject v = UserApi.view(u);
            v.addProperty("token", token(u));
            a.add("result", v);
            a.addProperty("sessionId", sessionId);
        }
        c.send(a);
    }

    // ---- the room: a client is in the room of the anchor it entered; the live show's "audience" lists who is in ----

    /** Until when (ms) the user may not do what key names ("kicked", "shutup") in the anchor's live show. */
    private static long until(String roomId, String key, String userId) {
        JsonObject show = LiveApi.liveShow(roomId);
        return show != null && show.has(key) ? n(show.getAsJsonObject(key), userId) : 0;
    }

    private static void ban(String roomId, String key, String userId, long ms) {
        JsonObject show = LiveApi.liveShow(roomId);
        if (show == null) return;
        if (!show.has(key)) show.add(key, new JsonObject());
        show.getAsJsonObject(key).addProperty(userId, System.currentTimeMillis() + ms);
    }

    /** Sends o as cmd to every client in the room (but skip). */
    static void toRoom(String roomId, String cmd, JsonObject o, Conn skip) {
        JsonObject out = o.deepCopy();
        out.addProperty("cmd", cmd);
        for (Conn c : conns) if (c != skip && c.roomId.equals(roomId)) c.send(out);
    }

    /** o with the sender's id, name, photo and the server's time. */
    private static JsonObject from(Conn c, JsonObject o) {
        JsonObject u = user(c.userId), out = o.deepCopy();
        out.addProperty("userId", n(u, "id"));
        out.addProperty("nickname", s(u, "nickname"));
        out.addProperty("head", s(u, "photo"));
        out.addProperty("utcMs", System.currentTimeMillis());
        return out;
    }

    /** Adds or removes the user (not the anchor) in the live show's audience and its online count. */
    private static long audience(String roomId, String userId, boolean in) {
        JsonObject show = LiveApi.liveShow(roomId);
        if (show != null && !userId.equals(roomId) && toggle(show, "audience", userId, in)) {
            show.addProperty("onlineCount", Math.max(0, n(show, "onlineCount") + (in ? 1 : -1)));
        }
        return n(show, "onlineCount");
    }

    /**
     * EnterExitRoom: retcode -1 not logged in, -2 kicked out of this room within its time; 0 with the
     * online and like counts. Others in the room hear "userback", and "guestcome" unless it is a reconnect.
     */
    static void enter(Conn c, JsonObject m) {
        String room = s(m, "roomId");
        int code = c.userId.isEmpty() ? -1 : until(room, "kicked", c.userId) > System.currentTimeMillis() ? -2 : 0;
        JsonObject a = answer("enter", code);
        if (code == 0) {
            leave(c);
            c.roomId = room;
            JsonObject o = from(c, m);
            o.addProperty("onlineCount", audience(room, c.userId, true));
            a.addProperty("onlineCount", n(o, "onlineCount"));
            a.addProperty("zanCount", n(LiveApi.liveShow(room), "goodCount"));
            toRoom(room, "userback", o, c);
            if (!m.has("reConnect") || !m.get("reConnect").getAsBoolean()) toRoom(room, "guestcome", o, c);
        }
        c.send(a);
    }

    static void leave(Conn c) {
        if (c.roomId.isEmpty()) return;
        String room = c.roomId;
        c.roomId = "";
        JsonObject o = from(c, new JsonObject());
        o.addProperty("roomId", Long.parseLong(room));
        o.addProperty("onlineCount", audience(room, c.userId, false));
        toRoom(room, "userleave", o, c);
    }

    /** Whether the client may not send in its room: out of a room, shut up, or a viewer while the anchor turned chat off. */
    private static boolean muted(Conn c) {
        return c.roomId.isEmpty() || until(c.roomId, "shutup", c.userId) > System.currentTimeMillis()
                || !anchor(c) && n(user(c.roomId), "notalk") == 1;
    }

    /** A public message goes to the others in the room, a private one (receiverId) to that user; the sender hears "sendsuccess". */
    static void chat(Conn c, JsonObject m) {
        if (muted(c)) return;
        JsonObject o = from(c, m);
        String to = s(m, "receiverId");
        for (Conn r : conns) {
            if (r != c && r.roomId.equals(c.roomId) && ("public".equals(s(m, "cmd")) || r.userId.equals(to))) r.send(o);
        }
        o.addProperty("cmd", "sendsuccess");
        c.send(o);
    }

    /** Danmaku and follow notices: to everyone in the room, the sender too. */
    static void relay(Conn c, JsonObject m) {
        if (muted(c)) return;
        toRoom(c.roomId, s(m, "cmd"), from(c, m), null);
    }

    /** A like: the live show's like count grows and the room hears it with the count. */
    static void zan(Conn c, JsonObject m) {
        JsonObject show = LiveApi.liveShow(c.roomId), o = m.deepCopy();
        if (show != null) show.addProperty("goodCount", n(show, "goodCount") + 1);
        o.addProperty("zanCount", n(show, "goodCount"));
        relay(c, o);
    }

    private static boolean anchor(Conn c) {
        return !c.roomId.isEmpty() && c.roomId.equals(c.userId);
    }

    /** MsgBeanShutUp from the room's anchor: the user may not send for durationSecond; the room hears it. */
    static void shutUp(Conn c, JsonObject m) {
        if (!anchor(c)) return;
        ban(c.roomId, "shutup", s(m, "userId"), n(m, "durationSecond") * 1000);
        JsonObject o = m.deepCopy();
        o.addProperty("utcMs", System.currentTimeMillis());
        toRoom(c.roomId, "shutup", o, null);
    }

    /** GeneralBean from the room's anchor: the user leaves the room and may not enter it for 30 minutes. */
    static void kickOut(Conn c, JsonObject m) {
        if (!anchor(c)) return;
        String uid = s(m, "userId");
        ban(c.roomId, "kicked", uid, 30 * 60 * 1000);
        JsonObject o = m.deepCopy();
        o.addProperty("nickname", s(user(uid), "nickname"));
        toRoom(c.roomId, "kickout", o, null);
        for (Conn k : conns) if (k.userId.equals(uid) && k.roomId.equals(c.roomId)) leave(k);
    }

    /** MsgBeanBeClosed from the room's anchor: the show ends (a replay now) and everyone in the room hears "closed". */
    static void close(Conn c, JsonObject m) {
        if (!anchor(c)) return;
        JsonObject show = LiveApi.liveShow(c.roomId);
        if (show != null) {
            show.addProperty("status", 2);
            show.add("audience", new JsonArray());
        }
        String room = c.roomId;
        toRoom(room, "closed", m, null);
        for (Conn k : conns) if (k.roomId.equals(room)) k.roomId = "";
    }

    /**
     * MsgBeanGift (giftId, count) from a client in a room: the sender pays price x count (retcode -2 when
     * the balance is short), the anchor receives it, and the room hears "gift" with the gift's name, image,
     * value and animType (the gift's type).
     */
    static void gift(Conn c, JsonObject m) {
        JsonObject g = find("gifts", "id", s(m, "giftId")), u = user(c.userId), a = user(c.roomId);
        long count = Math.max(1, n(m, "count")), cost = n(g, "price") * count;
        if (g == null || a == null) return;
        if (n(u, "balance") < cost) {
            JsonObject no = answer("gift", -2);
            no.addProperty("retmsg", "余额不足");
            c.send(no);
            return;
        }
        addCoins(u, "balance", -cost, "送礼物");
        u.addProperty("spent", n(u, "spent") + cost);
        addCoins(a, "income", cost, "收到礼物");
        a.addProperty("received", n(a, "received") + cost);
        JsonObject log = new JsonObject(), o = from(c, m);
        log.addProperty("id", nextId("giftlog", "id"));
        log.addProperty("from", c.userId);
        log.addProperty("to", c.roomId);
        log.addProperty("giftname", s(g, "name"));
        log.addProperty("count", count);
        log.addProperty("value", cost);
        log.addProperty("createdat", System.currentTimeMillis() / 1000);
        all("giftlog").add(log);
        o.addProperty("giftName", s(g, "name"));
        o.addProperty("giftImage", s(g, "image"));
        o.addProperty("giftValue", n(g, "price"));
        o.addProperty("animType", n(g, "type"));
        o.addProperty("count", count);
        toRoom(c.roomId, "gift", o, null);
    }

    /** The anchor shows the room a film's tickets ("pushfilm") or its capital ("pushinvest"). */
    static void push(Conn c, JsonObject m) {
        if (anchor(c)) toRoom(c.roomId, s(m, "cmd"), from(c, m), c);
    }
}
