/* Stand-in for the app's live-room message server (Urls.getWGHost()): a TCP server, one JSON object a line, "cmd" names each message. */
package standin;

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
        OPENID.put("4", "qqopenid");
        OPENID.put("5", "openid");
        OPENID.put("6", "sinauid");
    }

    static class Conn {
        final Socket socket;
        final PrintWriter out;
        String userId = "";
        int sessionId;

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
        if (c != null) c.close();
    }

    /** Drops every client (the server's data was reloaded). */
    static void reset() {
        for (Conn c : conns) c.close();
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

    static boolean disabled(JsonObject u) {
        return u != null && u.has("disabled") && u.get("disabled").getAsBoolean();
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
            c.sessionId = ++sessions;
            JsonObject v = UserApi.view(u);
            v.addProperty("token", token(u));
            a.add("result", v);
            a.addProperty("sessionId", c.sessionId);
        }
        c.send(a);
    }
}
