/*
 * Keeps the current user's unread notice count and broadcasts it on EventBus as
 * e_message_new_message when above zero, or as e_message_no_new_message otherwise. checkNewMessage
 * fetches the count from the server and switchUser resets it to zero; both end in postState.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;

import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

/**
 * 未读消息检测
 */
public class NoticeEngine {

    private int unReadCount;

    /**
     * 切换用户后，不再保留上一个用户的未读数
     */
    public void switchUser() {
        unReadCount = 0;
        postState();
    }

    public void checkNewMessage(Context context) {
        final long uid = UserManager.getInstance().getUserId();
        // A user id of 0 or below skips the request entirely.
        if (uid <= 0) {
            return;
        }
        UserUtilVolley.getMyUnReadNotice(uid + "", context, new VolleyRequest.IVolleyResListener<NoticeMyUnReadCount>() {
            @Override
            public void onSuccess(NoticeMyUnReadCount result) {
                // A reply counts only when code is 200 and the current user is still the one asked
                // about, so a late reply for an earlier user cannot overwrite the count after
                // switchUser.
                if (result.code == 200 && uid == UserManager.getInstance().getUserId()) {
                    unReadCount = result.count;
                    postState();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void postState() {
        EventBus.getDefault().post(new EventAction(unReadCount, unReadCount > 0 ? "e_message_new_message" : "e_message_no_new_message"));
    }
}
