package com.telnozo.starfactory.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Store;

/**
 * A second client of the room server (-Dstarfactory.room), for tests and start scripts: it logs in
 * with a phone account of the server's data, sends JSON lines and keeps every line it hears.
 */
public class RoomClient {

    private final Socket socket;
    private final PrintWriter out;
    public final List<JsonObject> heard = new CopyOnWriteArrayList<>();

    public RoomClient(String phone) throws Exception {
        String[] host = System.getProperty("starfactory.room").split(":");
        socket = new Socket(host[0], Integer.parseInt(host[1]));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread t = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    heard.add(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        send("{\"cmd\":\"login\",\"type\":\"2\",\"id\":\"" + phone + "\",\"password\":\""
                + Store.s(Store.userByPhone(phone), "password") + "\"}");
    }

    public void send(String json) {
        out.println(json);
    }

    /** The last message heard with this cmd, or null. */
    public JsonObject last(String cmd) {
        JsonObject found = null;
        for (JsonObject o : heard) {
            if (cmd.equals(Store.s(o, "cmd"))) {
                found = o;
            }
        }
        return found;
    }

    public void close() throws Exception {
        socket.close();
    }
}
