package com.base.live.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserRequestModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;

import de.greenrobot.event.EventBus;

/**
 * 直播间消息与登录：与直播间消息服务器(Urls.getWGHost())的长连接，每行一个JSON对象(SendObj加"cmd")
 */
public class RoomMsgHandler {

    private static RoomMsgHandler instance = new RoomMsgHandler();
    private final Gson gson = new Gson();
    private volatile Socket socket;
    private PrintWriter writer;

    public static RoomMsgHandler getInstance() {
        return instance;
    }

    /**
     * 用保存的登录信息连接；登录被拒绝则登录过期，账号被封则封号
     */
    public void init() {
        final UserRequestModel params = UserManager.getInstance().getLoginParams();
        if (params == null || UserManager.getInstance().getUserInfo() == null || socket != null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserModel model = login(params.loginType, params.id, params.password, params.sex, params.photo, params.nickname);
                if (model != null && model.retcode == -3) {
                    EventBus.getDefault().post(new EventAction(null, "e_message_user_disable"));
                } else if (model != null && model.retcode != 0) {
                    EventBus.getDefault().post(new EventAction(null, "e_message_login_auth_faild"));
                }
            }
        }).start();
    }

    public void destroy() {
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
        return login(loginType, id, pwd, "", "", "");
    }

    /**
     * 阻塞：连接并登录，成功后保持连接接收消息；失败返回null
     */
    public synchronized UserModel login(String loginType, String openId, String pwd, String sex, String head, String nickName) {
        destroy();
        LogInOutBean bean = new LogInOutBean();
        bean.type = loginType;
        bean.id = openId;
        bean.password = pwd;
        bean.sex = sex;
        bean.photo = head;
        bean.nickname = nickName;
        try {
            String[] host = Parameter.getLiveRoomServerWidthPort1().split(":");
            Socket s = new Socket(host[0], Integer.parseInt(host[1]));
            s.setSoTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            writer = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
            socket = s;
            send("login", bean);
            UserModel model = gson.fromJson(reader.readLine(), UserModel.class);
            if (model == null || model.retcode != 0) {
                destroy();
            } else {
                s.setSoTimeout(0);
                receive(s, reader);
            }
            return model;
        } catch (Exception e) {
            destroy();
            return null;
        }
    }

    /**
     * 发送：bean的各字段（子类字段优先于SendObj的同名字段）加"cmd"，一行
     */
    private synchronized void send(String cmd, SendObj obj) throws IllegalAccessException {
        JsonObject msg = new JsonObject();
        msg.addProperty("cmd", cmd);
        for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !msg.has(f.getName())) {
                    f.setAccessible(true);
                    msg.add(f.getName(), gson.toJsonTree(f.get(obj)));
                }
            }
        }
        writer.println(msg);
    }

    private void receive(final Socket s, final BufferedReader reader) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        onMessage(gson.fromJson(line, JsonObject.class));
                    }
                } catch (Exception e) {
                }
                if (socket == s) {
                    socket = null;
                }
            }
        }).start();
    }

    private void onMessage(JsonObject msg) {
        String cmd = msg.get("cmd").getAsString();
        if ("disable".equals(cmd)) {
            EventBus.getDefault().post(new EventAction(null, "e_message_user_disable"));
        }
    }

    public long getUserIdLogin() {
        return UserManager.getInstance().getUserId();
    }
}
