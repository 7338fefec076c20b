/*
 * Converts server entry models into RoomBean objects, plus one herald bean, by copying fields one
 * at a time. Each converter wraps its copying in a try block, so a bad number stops the copy at
 * that field and the caller still gets a non-null bean. That bean keeps defaults for every field
 * after the failure. The RoomBean converters differ in three ways: where the id comes from,
 * whether an empty id is skipped, and whether the like count comes from cur_good_count or
 * goodCount. updateRoomBean instead overwrites an existing bean in place from an audience entry
 * and has no error handling.
 */
package com.telnozo.starfactory.logic;

import android.text.TextUtils;

import com.base.live.data.RoomBean;
import com.base.live.model.AudienceModel;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.v1.bean.VisitorModel;

public class ModelUtils {

    public static RoomBean convertToRoomBean(ShowModelBCS.Model.Entry entry) {
        RoomBean roomBean = new RoomBean();
        try {
            // Long.parseLong throws on a null or non-numeric id, such as "abc"; the catch then
            // skips every later field, leaving only defaults.
            roomBean.id = (Long.parseLong(entry.id));
            roomBean.anchorName = (entry.anchorName);
            // Round-trips the value through its text form; anything that does not print as an int
            // in range, such as 2147483648 or "null", throws and ends the copy here.
            roomBean.fansCount = (Integer.parseInt(String.valueOf(entry.fansCount)));
            roomBean.url = (entry.url);
            roomBean.head = (entry.photo);
            roomBean.image = (entry.image);
            roomBean.playCount = (entry.watchCount);
            // This converter takes the like count from cur_good_count, while both record
            // converters use goodCount.
            roomBean.zanCount = (entry.cur_good_count);
            // The cast never throws, unlike the parses around it; if playCount is a wider type, an
            // out-of-range value is truncated rather than rejected.
            roomBean.liveCount = ((int) entry.playCount);
            roomBean.onlineCount = (Integer.parseInt(String.valueOf(entry.onlineCount)));
            // Only status 1 counts as live; every other value, including 0 and 2, gives false.
            roomBean.isLive = (entry.status == 1 ? true : false);
            roomBean.roomName = (entry.roomName);
            roomBean.utc = (entry.utc);
            roomBean.acId = (entry.acId);
            roomBean.focus = (entry.focus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomBean;
    }

    public static ShowhHeraldModel.ShowhHeraldBean convertToShowhHeraldBean(ShowModelBCS.Model.Entry entry) {
        ShowhHeraldModel m = new ShowhHeraldModel();
        // ShowhHeraldBean is an inner class, so it needs an enclosing ShowhHeraldModel instance;
        // that instance is not returned.
        ShowhHeraldModel.ShowhHeraldBean heraldBean = m.new ShowhHeraldBean();
        try {
            // If the id fails to parse, image and nickname stay unset.
            heraldBean.anchorId = Long.parseLong(entry.id);
            heraldBean.image = entry.image;
            heraldBean.nickname = entry.anchorName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heraldBean;
    }

    public static RoomBean convertRecordToRoomBean2(ShowModelBCS.Model.Entry entry) {
        RoomBean roomBean = new RoomBean();
        try {
            // A null or empty id is skipped rather than parsed, so id keeps its default and the
            // other fields are still copied, unlike convertToRoomBean.
            if (!TextUtils.isEmpty(entry.id)) {
                roomBean.id = (Long.parseLong(entry.id));
            }
            roomBean.anchorName = (entry.anchorName);
            roomBean.fansCount = (Integer.parseInt(String.valueOf(entry.fansCount)));
            roomBean.url = (entry.url);
            roomBean.head = (entry.photo);
            roomBean.image = (entry.image);
            roomBean.playCount = (entry.watchCount);
            roomBean.zanCount = (entry.goodCount);
            roomBean.liveCount = ((int) entry.playCount);
            roomBean.onlineCount = (Integer.parseInt(String.valueOf(entry.onlineCount)));
            roomBean.isLive = (entry.status == 1 ? true : false);
            roomBean.roomName = (entry.roomName);
            roomBean.utc = (entry.utc);
            roomBean.acId = (entry.acId);
            roomBean.focus = (entry.focus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomBean;
    }

    public static RoomBean convertRecordToRoomBean(ShowModelBCS.Model.Entry entry) {
        RoomBean roomBean = new RoomBean();
        try {
            // The id is taken directly from anchorId with no parsing, so the first possible
            // failure here is the fansCount parse.
            roomBean.id = (entry.anchorId);
            roomBean.anchorName = (entry.anchorName);
            roomBean.fansCount = (Integer.parseInt(String.valueOf(entry.fansCount)));
            roomBean.url = (entry.url);
            roomBean.head = (entry.photo);
            roomBean.image = (entry.image);
            roomBean.playCount = (entry.watchCount);
            roomBean.zanCount = (entry.goodCount);
            roomBean.liveCount = ((int) entry.playCount);
            roomBean.onlineCount = (Integer.parseInt(String.valueOf(entry.onlineCount)));
            roomBean.isLive = (entry.status == 1 ? true : false);
            roomBean.roomName = (entry.roomName);
            roomBean.utc = (entry.utc);
            roomBean.acId = (entry.acId);
            roomBean.focus = (entry.focus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomBean;
    }

    public static RoomBean convertVisitorToRoomBean(VisitorModel.VisitorResult.VisitorBean entry) {
        RoomBean roomBean = new RoomBean();
        try {
            // A bad id leaves both nickname and head unset, since they are copied after it.
            roomBean.id = (Long.parseLong(entry.id));
            roomBean.anchorName = (entry.nickname);
            roomBean.head = (entry.photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomBean;
    }

    public static void updateRoomBean(RoomBean bean, AudienceModel.Entry audienceBean) {
        // There is no try block, so a null audienceBean throws to the caller; fields not listed
        // here keep their previous values in bean.
        bean.id = audienceBean.id;
        bean.anchorName = audienceBean.nickname;
        bean.signature = audienceBean.sign;
        bean.head = audienceBean.photo;
        bean.fansCount = audienceBean.fansCount;
        bean.liveCount = audienceBean.playCount;
        bean.zanCount = audienceBean.goodCount;
        // Only isMyFocus equal to 1 marks the bean as focused; 0, 2 or any other value clears it.
        bean.focused = audienceBean.isMyFocus == 1;
        bean.admin = audienceBean.admin;
        bean.addr = audienceBean.addr;
    }
}
