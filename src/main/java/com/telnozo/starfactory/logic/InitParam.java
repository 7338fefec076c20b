/*
 * Stores and reads app configuration in the private SharedPreferences file "youthlive" through one
 * lazily created shared instance. saveSystemInitParams writes the whole configuration string under
 * PARAM_INIT. loadInitParamsValue later parses that string as JSON, checks for code 200, and looks
 * up one key inside its data object. loadInitParams reads the same preference but decodes it with
 * ObjectSerializer into a list of ParamEntry. Gift list text is kept under its own key with a
 * matching save and load pair, and both save methods commit synchronously.
 */
package com.telnozo.starfactory.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.chip.logic.ObjectSerializer;
import com.telnozo.starfactory.chip.model.ParamEntry;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InitParam {

    /**
     * Preference key that holds the full configuration string; saveSystemInitParams writes it, and
     * loadInitParams and loadInitParamsValue read it.
     */
    public final static String PARAM_INIT = "param_init";

    public final static String PARAM_INIT_KEY_VOTE = "vote";

    /**
     * 开播量
     */
    public static final String PARAM_INIT_KEY_LIVE = "liveshare";

    /**
     * 点播量
     */
    public final static String PARAM_INIT_KEY_RECORD = "vodshare";

    /**
     * 微电影
     */
    public static final String PARAM_INIT_KEY_MOVIE = "movieshare";

    /**
     * 歌房
     */
    public final static String PARAM_INIT_KEY_KARAOKE = "karaoke";

    /**
     * 主播产权
     */
    public final static String PARAM_INIT_KEY_CAPITALFAQS = "artcapitalfaqs";

    /**
     * 关于我们
     */
    public static final String PARAM_INIT_KEY_ABOUT_US = "aboutus";
    public static final String PARAM_INIT_KEY_TAGS = "tags";

    public static final String PARAM_INIT_KEY_STAR_LEVEL = "start_level";

    public static final String PARAM_INIT_KEY_SPEED_GIFT = "speed_gift";

    public static final String PARAM_INIT_KEY_BOUND_PHONE = "boundphone";

    /**
     * 每日赠送王冠上限
     */
    public static final String PARAM_INIT_KEY_EVERYSENDTIME = "everysendtime";

    /**
     * 批量送礼礼物list
     */
    public static final String PARAM_INIT_KEY_MAX_GIFT = "max_gift";

    /**
     * 入住星工厂协议
     */
    public static final String PARAM_INIT_KEY_APPLY_DEAL = "anchoragreement";


    /**
     * 我的等级
     */
    public static final String PARAM_INIT_KEY_MY_LEVEL = "my_level";

    /**
     * 我的勋章
     */
    public static final String PARAM_INIT_KEY_MY_MEDAL = "my_medal";

    /**
     * 我的美图
     */
    public static final String PARAM_INIT_KEY_MY_IMAGES = "my_images";

    /**
     * 我的关注
     */
    public static final String PARAM_INIT_KEY_MY_FOUCS = "my_foucs";

    /**
     * 我的粉丝
     */
    public static final String PARAM_INIT_KEY_MY_FANS = "my_fans";

    /**
     * 我的账户
     */
    public static final String PARAM_INIT_KEY_MYACCOUNT = "myaccount";

    /**
     * 我的积分
     */
    public static final String PARAM_INIT_KEY_MY_INTEGRAL = "my_integral";

    /**
     * Kept separate from PARAM_INIT so that saving the gift list never overwrites the
     * configuration string in the same preference file.
     */
    private final static String PARAM_INIT_KEY_GIFT_LIST = "param_init_key_gift_list";

    /**
     * 主播分享
     */
    public static final String PARAM_INIT_KEY_ANCHOR_SHARE = "AnchorShare";

    private static InitParam instance;

    private InitParam() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static InitParam getInstance() {
        if (instance == null) {
            instance = new InitParam();
        }
        return instance;
    }

    /**
     * 保存系统配置参数
     */
    public void saveSystemInitParams(String paramStr) {
        // All methods here use the same file name and mode, so they share one preference store.
        SharedPreferences sp = AppApplication.appContext.getSharedPreferences("youthlive",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // putString replaces any earlier configuration string, so only the latest save is
            // kept.
            editor.putString(PARAM_INIT, paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously on the calling thread and returns only after the write
        // finishes.
        editor.commit();
    }

    /**
     * 获取系统配置参数
     */
    @SuppressWarnings("unchecked")
    public ArrayList<ParamEntry> loadInitParams() {
        SharedPreferences sp = AppApplication.appContext.getSharedPreferences("youthlive",
                Context.MODE_PRIVATE);
        try {
            // When nothing has been saved yet, the default is a serialized empty list, so a first
            // run yields an empty list rather than null.
            String data = sp.getString(PARAM_INIT,
                    ObjectSerializer.serialize(new ArrayList<ParamEntry>()));
            // The cast is unchecked; a stored value that does not decode to this list type throws
            // here or later on use.
            return (ArrayList<ParamEntry>) (ObjectSerializer.deserialize(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a decode error, so callers must handle null as well as an empty list.
        return null;
    }

    /**
     * 获取系统配置参数值
     */
    public String loadInitParamsValue(String keyName) {

        SharedPreferences sp = AppApplication.appContext.getSharedPreferences("youthlive",
                Context.MODE_PRIVATE);
        try {
            // Empty default means that, before any save, the guard below skips parsing and the
            // method returns "".
            String paramStr = sp.getString(PARAM_INIT, "");
            if (null != paramStr && !"".equals(paramStr)) {
                JSONObject jo = new JSONObject(paramStr);
                // Only a response whose numeric "code" is 200 is searched; optInt gives 0 for a
                // missing code, which also fails this check.
                if (jo.optInt("code") == 200) {
                    JSONObject dataObj = jo.optJSONObject("data");
                    if (null != dataObj && dataObj.length() > 0) {
                        // Scans keys for an exact, case-sensitive match. For example, stored
                        // {"code":200,"data":{"vote":"1"}} with keyName "vote" returns "1".
                        Iterator<String> keys = dataObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals(keyName)) {
                                // optString turns non-string values such as numbers into their
                                // text form.
                                return dataObj.optString(key);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned for a missing key, a non-200 code, an empty data object, or any parse error, so
        // "" cannot be told apart from a stored empty value.
        return "";
    }

    /**
     * 保存赠送礼物列表
     *
     * @param giftListStr
     */
    public void saveGiftParams(String giftListStr) {
        SharedPreferences sp = AppApplication.appContext.getSharedPreferences("youthlive",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // Replaces any earlier gift list; nothing is merged.
            editor.putString(PARAM_INIT_KEY_GIFT_LIST, giftListStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Synchronous commit, as in saveSystemInitParams.
        editor.commit();
    }

    public String loadGiftListString() {
        SharedPreferences sp = AppApplication.appContext.getSharedPreferences("youthlive",
                Context.MODE_PRIVATE);
        // Returns "" if no gift list was ever saved.
        return sp.getString(PARAM_INIT_KEY_GIFT_LIST, "");
    }
}
