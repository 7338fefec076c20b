/*
 * Keeps one socket to the live-room message server and turns the lines it receives into callbacks.
 * login opens the socket, sends a "login" line and reads one reply line. On success it re-sends
 * "enter" for any current room and starts a reader thread. Each received line goes through
 * onMessage, which updates the room counters and posts deliver to the main thread, where "cmd"
 * picks a RoomMsgCallBack method. Outgoing lines go through send on one sender thread into write,
 * which shares the object lock with login. When the reader of the current socket ends, reconnect
 * retries login every second while the same room stays set.
 */
package com.base.live.data;

import com.base.util.SWToast;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeBean;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeSnagBean;
import com.telnozo.starfactory.v1.callback.RoomMsgCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * 直播间消息与登录：与直播间消息服务器(Urls.getWGHost())的长连接，每行一个JSON对象(消息bean加"cmd")。
 * 进入直播间后收到的消息在主线程交给RoomMsgCallBack；断线后每秒重连，连上后重新进入直播间
 */
public class RoomMsgHandler {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static RoomMsgHandler instance = new RoomMsgHandler();
    private final Gson gson = new Gson();
    /**
     * The current connection, or null when disconnected. A reader thread compares it with its own
     * socket to decide whether to reconnect, and init and enterRoom use it to decide whether to
     * connect.
     */
    private volatile Socket socket;
    /**
     * Replaced on each login and used only inside the synchronized write.
     */
    private PrintWriter writer;
    /**
     * A single thread keeps outgoing lines in the order send was called and keeps socket I/O off
     * the caller's thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * The room that messages are reported for, or null outside a room. reconnect compares it by
     * identity to stop retrying after a leave or a room switch.
     */
    private volatile RoomBean roomBean;
    private volatile RoomMsgCallBack callBack;
    /**
     * Set from the last "enter" reply and reset by enterRoom. After a reconnect, login sends it as
     * reConnect when it re-enters the room.
     */
    private volatile boolean entered;
    /**
     * Session id from the last successful login reply, or -1 before any. It is not reset when a
     * login fails.
     */
    private volatile int sessionId = -1;

    public static RoomMsgHandler getInstance() {
        return instance;
    }

    /**
     * 用保存的登录信息连接；登录被拒绝则登录过期，账号被封则封号
     */
    public void init() {
        final UserRequestModel params = UserManager.getInstance().getLoginParams();
        // Needs saved login params and user info; a non-null socket means already connected, so
        // nothing is done.
        if (params == null || UserManager.getInstance().getUserInfo() == null || socket != null) {
            return;
        }
        // login blocks on network I/O, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserModel model = login(params.loginType, params.id, params.password, params.sex, params.photo, params.nickname);
                // retcode -3 posts the disabled event and any other non-zero code posts the
                // auth-failed event. A null model from a network error posts nothing.
                if (model != null && model.retcode == -3) {
                    EventBus.getDefault().post(new EventAction(null, "e_message_user_disable"));
                } else if (model != null && model.retcode != 0) {
                    EventBus.getDefault().post(new EventAction(null, "e_message_login_auth_faild"));
                }
            }
        }).start();
    }

    public void destroy() {
        // The field is cleared before close, so the reader thread, whose readLine fails on close,
        // sees socket != s and does not start reconnect.
        Socket s = socket;
        socket = null;
        try {
            if (s != null) {
                s.close();
            }
        } catch (Exception e) {
        }
    }

    public UserModel login(String loginType, String id, String pwd) {
        // Same as the full login, with empty sex, photo and nickname.
        return login(loginType, id, pwd, "", "", "");
    }

    /**
     * 阻塞：连接并登录，成功后保持连接接收消息；失败返回null
     */
    public synchronized UserModel login(String loginType, String openId, String pwd, String sex, String head, String nickName) {
        // Closes any previous connection first, so its reader thread ends without reconnecting.
        destroy();
        LogInOutBean bean = new LogInOutBean();
        bean.type = loginType;
        bean.id = openId;
        bean.password = pwd;
        bean.sex = sex;
        bean.photo = head;
        bean.nickname = nickName;
        try {
            // Expects "host:port"; a missing or non-numeric port throws, and the catch returns
            // null.
            String[] host = Parameter.getLiveRoomServerWidthPort1().split(":");
            Socket s = new Socket(host[0], Integer.parseInt(host[1]));
            // The 10 s timeout covers only the wait for the login reply; it is cleared on success
            // so the reader can wait without limit.
            s.setSoTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // autoflush is on, so each println goes out at once.
            writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
            // Set before the first write, because write does nothing while socket is null.
            socket = s;
            write("login", bean);
            // A closed stream gives a null line, which Gson turns into a null model and so the
            // failure branch.
            JsonObject answer = gson.fromJson(reader.readLine(), JsonObject.class);
            UserModel model = gson.fromJson(answer, UserModel.class);
            if (model == null || model.retcode != 0) {
                destroy();
            } else {
                s.setSoTimeout(0);
                // A reply without "sessionId" throws here; the catch closes the connection and
                // returns null.
                sessionId = answer.get("sessionId").getAsInt();
                // When a room is already set, for example after a reconnect, it is entered again,
                // with entered passed as reConnect.
                if (roomBean != null) {
                    write("enter", enterExit(entered));
                }
                // The reply is dispatched like any message; with cmd "login" it reaches
                // connect(true, sessionId).
                onMessage(answer);
                // Reading goes on in a new thread, so login returns the model while the connection
                // stays open.
                receive(s, reader);
            }
            return model;
        } catch (Exception e) {
            // Any I/O or parse failure closes the socket and returns null. reconnect keeps
            // retrying on null.
            destroy();
            return null;
        }
    }

    /**
     * 进入直播间：之后的直播间消息交给callBack；未连接时先用保存的登录信息连接，登录后进入
     */
    public void enterRoom(RoomBean bean, RoomMsgCallBack callBack) {
        // Set before connecting, so the "enter" sent inside login and the callbacks fired from
        // onMessage both use this room.
        roomBean = bean;
        this.callBack = callBack;
        entered = false;
        if (socket == null) {
            // Not connected: init logs in, and login then sends "enter" itself with reConnect
            // false.
            init();
        } else {
            send("enter", enterExit(false));
        }
    }

    public void exitRoom() {
        if (roomBean != null) {
            // enterExit runs now on the caller's thread and reads roomBean before it is cleared
            // below; only the write is deferred.
            send("leave", enterExit(false));
        }
        // Clearing these stops a running reconnect loop and drops later messages before they reach
        // a callback.
        roomBean = null;
        callBack = null;
    }

    public RoomBean getRoomBean() {
        return roomBean;
    }

    /**
     * Needs roomBean to be set.
     */
    private EnterExitRoom enterExit(boolean reConnect) {
        EnterExitRoom bean = new EnterExitRoom();
        bean.roomId = roomBean.id;
        bean.userId = getUserIdLogin();
        bean.reConnect = reConnect;
        return bean;
    }

    /**
     * 在发送线程上发出一条消息（public聊天、danmu弹幕、private私信、focus关注、zan点赞、shutup禁言、kickout踢出、gift礼物）
     */
    public void send(final String cmd, final Object obj) {
        // Errors are swallowed, and while disconnected write returns at once, so the message is
        // lost.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(cmd, obj);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 发送：bean的各字段（子类字段优先于父类的同名字段）加"cmd"，一行
     */
    private synchronized void write(String cmd, Object obj) throws IllegalAccessException {
        if (socket == null) {
            return;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("cmd", cmd);
        // Walks from the runtime class up to Object. Subclass fields come first, and msg.has skips
        // a parent field with the same name and any field named "cmd". Example: MsgBeanChat adds
        // content, then SendObj's fields.
        for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields such as serialVersionUID are left out.
                if (!Modifier.isStatic(f.getModifiers()) && !msg.has(f.getName())) {
                    f.setAccessible(true);
                    msg.add(f.getName(), gson.toJsonTree(f.get(obj)));
                }
            }
        }
        // One compact JSON object per line, matching the reader's line framing.
        writer.println(msg);
    }

    private void receive(final Socket s, final BufferedReader reader) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends at end of stream or on any exception, such as a closed socket, bad JSON
                    // or a missing cmd.
                    for (String line; (line = reader.readLine()) != null; ) {
                        onMessage(gson.fromJson(line, JsonObject.class));
                    }
                } catch (Exception e) {
                }
                // Only the reader of the still-current socket reconnects; destroy and login clear
                // or replace socket first, so deliberate closes do not trigger this.
                if (socket == s) {
                    socket = null;
                    // reconnect runs on this reader thread, so retries block it until they finish.
                    reconnect();
                }
            }
        }).start();
    }

    /**
     * 在直播间里断线：通知断开，然后每秒用保存的登录信息重连，直到连上（或已由别处连上）、登录被拒绝或离开这个直播间
     */
    private void reconnect() {
        // Snapshot used to detect, by identity, that the user left or switched rooms.
        RoomBean room = roomBean;
        // A synthetic failed login, so the callback gets connect(false, -1).
        onMessage(gson.fromJson("{\"cmd\":\"login\",\"retcode\":-1}", JsonObject.class));
        // With no room set, nothing is retried.
        while (room != null && roomBean == room && socket == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            UserRequestModel params = UserManager.getInstance().getLoginParams();
            // Holding the lock makes the checks and the login one step relative to another login,
            // such as one started by init.
            synchronized (this) {
                if (params == null || roomBean != room || socket != null) {
                    return;
                }
                UserModel model = login(params.loginType, params.id, params.password, params.sex, params.photo, params.nickname);
                // A rejected login stops retrying. A null result from a network error keeps the
                // loop going, and a success sets socket, which ends it.
                if (model != null && model.retcode != 0) {
                    return;
                }
            }
        }
    }

    private void onMessage(final JsonObject msg) {
        // A message without "cmd" throws here; in the reader thread that ends the read loop.
        final String cmd = msg.get("cmd").getAsString();
        // "disable" goes only to EventBus, never to the room callback.
        if ("disable".equals(cmd)) {
            EventBus.getDefault().post(new EventAction(null, "e_message_user_disable"));
            return;
        }
        // A missing retcode counts as success.
        final int code = msg.has("retcode") ? msg.get("retcode").getAsInt() : 0;
        if ("enter".equals(cmd)) {
            entered = code == 0;
        }
        // Counters are updated on the receiving thread before delivery is posted, so the callback
        // already sees them.
        RoomBean room = roomBean;
        if (room != null && msg.has("onlineCount")) {
            room.onlineCount = msg.get("onlineCount").getAsInt();
        }
        if (room != null && msg.has("zanCount")) {
            room.zanCount = msg.get("zanCount").getAsLong();
        }
        // Delivery runs on the main thread, and callBack is read there, so messages that arrive
        // after exitRoom are dropped.
        SWToast.getToast().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RoomMsgCallBack cb = callBack;
                if (cb != null) {
                    deliver(cb, cmd, code, msg);
                }
            }
        });
    }

    /**
     * Commands not listed are ignored. Callbacks that take lists get one-element lists, and
     * sessionId is read at delivery time.
     */
    private void deliver(RoomMsgCallBack cb, String cmd, int code, JsonObject msg) {
        switch (cmd) {
            case "login":
                // Only a successful login passes the session id; failures, including the one from
                // reconnect, pass -1.
                cb.connect(code == 0, code == 0 ? sessionId : -1);
                break;
            case "enter":
                cb.enterRoom(code == 0);
                break;
            case "public":
                cb.msgPublic(Collections.singletonList(gson.fromJson(msg, MsgBeanChat.class)), sessionId);
                break;
            case "danmu":
                cb.msgDanmu(Collections.singletonList(gson.fromJson(msg, MsgBeanChat.class)), sessionId);
                break;
            case "private":
                cb.msgPrivate(Collections.singletonList(gson.fromJson(msg, MsgBeanChat.class)));
                break;
            case "sendsuccess":
                cb.msgSendSuccess(gson.fromJson(msg, MsgBeanChat.class));
                break;
            case "focus":
                cb.msgFoucs(gson.fromJson(msg, MsgBeanChat.class));
                break;
            case "guestcome":
                cb.msgGuestCome(Collections.singletonList(gson.fromJson(msg, MsgBeanGuestCome.class)), sessionId);
                break;
            case "userback":
                cb.msgUserBack(gson.fromJson(msg, GeneralBean.class));
                break;
            case "userleave":
                cb.msgUserLeave(gson.fromJson(msg, GeneralBean.class));
                break;
            case "zan":
                cb.msgZan(sessionId);
                break;
            case "shutup":
                cb.msgShutUp(gson.fromJson(msg, MsgBeanShutUp.class));
                break;
            case "kickout":
                cb.msgKickOut(gson.fromJson(msg, GeneralBean.class));
                break;
            case "closed":
                cb.msgBeClosed(gson.fromJson(msg, MsgBeanBeClosed.class));
                break;
            case "gift":
                // A non-zero gift code shows the server's "retmsg" as a toast instead of showing
                // the gift.
                if (code == 0) {
                    cb.msgGift(Collections.singletonList(gson.fromJson(msg, MsgBeanGift.class)), sessionId);
                } else {
                    T.showShort(AppApplication.appContext, msg.get("retmsg").getAsString());
                }
                break;
            case "redpacket":
                cb.openEvelope(gson.fromJson(msg, RedEvelopeBean.class), true);
                break;
            case "redsnag":
                cb.redEvelopeSnag(gson.fromJson(msg, RedEvelopeSnagBean.class));
                break;
            case "pushfilm":
                // The message fields are not read; an empty bean is passed.
                cb.msgPushFilm(new FilmBean());
                break;
            case "pushinvest":
                cb.msgPushInvest(new InvestBean());
                break;
            case "stutupall":
                // Needs a boolean "isStutUp" field.
                cb.msgStutUpAll(gson.fromJson(msg, MsgBeanChat.class), msg.get("isStutUp").getAsBoolean());
                break;
        }
    }

    public long getUserIdLogin() {
        return UserManager.getInstance().getUserId();
    }
}
