/*
 * Singleton that creates a LoginEngine and a NoticeEngine on first request and hands the same ones
 * back after that. Both factory methods are synchronized, so two first calls at once still share
 * one engine, and every caller of createNoticeEngine works with the same unread-count state.
 */
package com.telnozo.starfactory.logic;

import com.telnozo.starfactory.logic.login.ILoginEngine;
import com.telnozo.starfactory.logic.login.LoginEngine;
import com.telnozo.starfactory.notice.NoticeEngine;

/**
 * 逻辑引擎的入口
 */
public class Jarvis {

    private static Jarvis instance = new Jarvis();
    private ILoginEngine loginEngine;
    private NoticeEngine noticeEngine;

    private Jarvis() {
    }

    public static Jarvis getInstance() {
        return instance;
    }

    public synchronized ILoginEngine createLoginLogicEngine() {
        if (loginEngine == null) {
            loginEngine = new LoginEngine();
        }
        return loginEngine;
    }

    public synchronized NoticeEngine createNoticeEngine() {
        if (noticeEngine == null) {
            noticeEngine = new NoticeEngine();
        }
        return noticeEngine;
    }
}
