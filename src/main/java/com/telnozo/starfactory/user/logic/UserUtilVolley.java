/*
 * Builds HTTP requests for the app's user, anchor, ticket, notice, red packet and song endpoints,
 * and hands each one to the static newGetRequest or newPostRequest helpers of VolleyRequest. Every
 * method follows the same path: it joins HOST or HOST_BCS with an endpoint path, then either
 * appends values to the query string (GET) or puts them in a HashMap of parameters (POST). It
 * passes the caller's IVolleyResListener along with the model class matching that listener's type
 * parameter. All methods return void, so results reach callers only through the listener. The only
 * shared state is the UserManager singleton, which a few methods read for the current user.
 */
package com.telnozo.starfactory.user.logic;

import android.content.Context;
import android.text.TextUtils;

import com.base.live.model.SearchUserModel;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest.IVolleyResListener;
import com.telnozo.starfactory.notice.NoticeModel;
import com.telnozo.starfactory.notice.NoticeMyUnReadCount;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.GiftTotalModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.show.model.TotalSellsModel;
import com.telnozo.starfactory.user.model.AccountChangeEntry;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;
import com.telnozo.starfactory.user.model.ApplyCapitalModel;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.CapitalDetailEntry;
import com.telnozo.starfactory.user.model.ChargeGoodModel;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.ExchangeModel;
import com.telnozo.starfactory.user.model.FansModel;
import com.telnozo.starfactory.user.model.FieldControlledEntry;
import com.telnozo.starfactory.user.model.FieldControlledSearchEntry;
import com.telnozo.starfactory.user.model.InvitModel;
import com.telnozo.starfactory.user.model.LiveResult;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.MovieListModel;
import com.telnozo.starfactory.user.model.ShareMovieModel;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserBalanceStarEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserPresentListEntry;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeDonwloadModel;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeModel;

import java.net.URLEncoder;
import java.util.HashMap;

import static com.telnozo.starfactory.constants.Urls.HOST;
import static com.telnozo.starfactory.constants.Urls.HOST_BCS;
import static com.telnozo.starfactory.http.volley.VolleyRequest.newGetRequest;
import static com.telnozo.starfactory.http.volley.VolleyRequest.newPostRequest;

/**
 * 用户信息的请求通过该类
 */
public class UserUtilVolley {

    // voly获取用户余额
    public static void getUserBalance(Context mContext, String uid, IVolleyResListener<UserBalanceEntry> volleyResListener) {
        // The uid is joined into the query without encoding: uid 1001 gives HOST +
        // get-reguser-info?uid=1001, and a null uid would be sent as the literal text null,
        // because Java string concatenation renders null that way.
        String reqUri = HOST + "get-reguser-info?uid=" + uid;
        newGetRequest(mContext, reqUri, volleyResListener, null, UserBalanceEntry.class);
    }

    /**
     * Posts the five values to create-ticket under the same names as the arguments; count travels
     * as a string, and no numeric check is made here.
     */
    public static void requestBuyTicket(String count, String uid, String uname, String anchorid, String livekey,
                                        Context mContext,
                                        IVolleyResListener<BaseResultEntry> volleyResListener) {
        String reqUri = HOST + "create-ticket";
        HashMap<String, String> params = new HashMap<>();
        params.put("count", count);
        params.put("uid", uid);
        params.put("uname", uname);
        params.put("anchorid", anchorid);
        params.put("livekey", livekey);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
    }

    /**
     * Uses the bcs/user/info path on HOST_BCS and types the response as UserModel, the same model
     * the profile edit methods below return.
     */
    public static void loadUserInfo(String id, Context mContext, final IVolleyResListener<UserModel> volleyResListener) {
        String reqUri = Urls.HOST_BCS + "bcs/user/info?id=" + id;
        newGetRequest(mContext, reqUri, volleyResListener, null, UserModel.class);
    }

    /**
     * The argument ac_aid is sent under the query key ac_id, so uid 7 and ac_aid 3 yield
     * get-artcapital-app?uid=7&ac_id=3.
     */
    public static void getInvestDetail(String uid, String ac_aid, Context mContext, IVolleyResListener<InvestModel> volleyResListener) {
        String reqUri = HOST + "get-artcapital-app?uid=" + uid + "&ac_id=" + ac_aid;
        newGetRequest(mContext, reqUri, volleyResListener, null, InvestModel.class);
    }

    /**
     * The map keys match the argument names exactly, including act_buy_nickname next to
     * ac_buy_uid, so the keys must stay as they are even though their prefixes differ.
     */
    public static void requestBuyZhuzi(String ac_id, String ac_buy_num, String ac_buy_uid, String act_buy_nickname, Context mContext, IVolleyResListener<BaseResultEntry> volleyResListener) {
        String reqUri = HOST + "set-artcapital";
        HashMap<String, String> params = new HashMap<>();
        params.put("ac_id", ac_id);
        params.put("ac_buy_num", ac_buy_num);
        params.put("ac_buy_uid", ac_buy_uid);
        params.put("act_buy_nickname", act_buy_nickname);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
    }

    /**
     * Posts the four o_ values unchanged to set-order-lizhi; the reply is read as
     * ChargeResultEntry, the same model that loadAlipayStarOrderResult uses.
     */
    public static void loadAlipayOrderResult(String o_money, String o_paymethod, String o_uid, String o_sellerid,
                                             Context mContext, IVolleyResListener<ChargeResultEntry> volleyResListener) {
        String reqUri = HOST + "set-order-lizhi";
        HashMap<String, String> params = new HashMap<>();
        params.put("o_money", o_money);
        params.put("o_paymethod", o_paymethod);
        params.put("o_uid", o_uid);
        params.put("o_sellerid", o_sellerid);
        newPostRequest(mContext, reqUri, volleyResListener, params, ChargeResultEntry.class);
    }

    /**
     * The arguments come as rowcount then pageindex, but the URL puts pageindex first and sends
     * rowcount as pagesize: (uid, 20, 1) yields fans/list?id=uid&pageindex=1&pagesize=20.
     */
    public static void getfans(String userId, int rowcount, int pageindex,
                               Context mContext, IVolleyResListener<FansModel> volleyResListener) {
        String reqUri = Urls.HOST_BCS + "bcs/user/fans/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
        newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
    }

    /**
     * Same URL shape and argument order as getfans; only the path differs, focus/list instead of
     * fans/list, and both parse into FansModel.
     */
    public static void getfocus(String userId, int rowcount, int pageindex,
                                Context mContext, IVolleyResListener<FansModel> volleyResListener) {
        String reqUri = Urls.HOST_BCS + "bcs/user/focus/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
        newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
    }

    public static void getFansOrFocus(int type, String id, long userId, int rowcount, int pageindex, Context mContext, IVolleyResListener<FansModel> volleyResListener) {
        String reqUri = null;
        // Type 0 selects the fans list and any other value selects the focus list. For example,
        // type 1, id "5", userId 9, rowcount 10 and pageindex 2 give
        // focus/list?id=5&userid=9&pageindex=2&pagesize=10.
        if (type == 0) {
            reqUri = Urls.HOST_BCS + "bcs/user/fans/list?id=" + id + "&userid=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
        } else {
            reqUri = Urls.HOST_BCS + "bcs/user/focus/list?id=" + id + "&userid=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
        }
        newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
    }

    public static void focus(String type, String userId, String byUserId, Context mContext, IVolleyResListener<ModifyPwdModel> volleyResListener) {
        String reqUri;
        // Only the string "0" follows. Any other value, null included, takes the cancel path,
        // because "0".equals(type) does not throw on null.
        if ("0".equals(type)) {
            reqUri = Urls.HOST_BCS + "bcs/user/focus"; // 关注
        } else {
            reqUri = Urls.HOST_BCS + "bcs/user/focus/cancel"; // 取消关注
        }
        HashMap<String, String> params = new HashMap<>();
        // id is the acting user and focusId is the user being followed or unfollowed; the reply
        // reuses ModifyPwdModel, the same type the password endpoints return.
        params.put("id", userId);
        params.put("focusId", byUserId);
        newPostRequest(mContext, reqUri, volleyResListener, params, ModifyPwdModel.class);
    }

    /**
     * 登录后关注（cancel为false）或取消关注focusId：成功时执行onOk，被拒或出错时提示
     */
    public static void focus(final Context mContext, boolean cancel, String focusId, final Runnable onOk) {
        // When validUserInfo returns false, the method returns at once: no request is sent, onOk
        // never runs and nothing is passed to T.showShort.
        if (!UserManager.getInstance().validUserInfo(mContext)) {
            return;
        }
        // cancel=true maps to "1" and false maps to "0", which the overload above turns into
        // focus/cancel and focus; the acting id comes from UserManager's current user info.
        focus(cancel ? "1" : "0", UserManager.getInstance().getUserInfo().id, focusId, mContext, new IVolleyResListener<ModifyPwdModel>() {
            @Override
            public void onSuccess(ModifyPwdModel o) {
                // Only retcode 0 counts as success and runs onOk, so onOk must be non-null; any
                // other retcode passes R.string.st_hmm_text4075 to T.showShort.
                if (o.retcode == 0) {
                    onOk.run();
                } else {
                    T.showShort(mContext, mContext.getString(R.string.st_hmm_text4075));
                }
            }

            @Override
            public void onError() {
                // The error callback passes a different resource, st_hmm_text4083, so a refused
                // reply and a failed request reach T.showShort with distinct strings.
                T.showShort(mContext, mContext.getString(R.string.st_hmm_text4083));
            }
        });
    }

    /**
     * Posts to bcs/user/modify with id and photo. Each edit method below posts to the same path
     * with id plus exactly one other field, so one call carries only the field it is named for.
     */
    public static void modifyUserInfo(String id, String photo, Context mContext,
                                      IVolleyResListener<UserModel> volleyResListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("photo", photo);
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);

    }

    public static void editUserNickName(String id, String nickName, Context mContext,
                                         IVolleyResListener<UserModel> volleyResListener) {
        // The nickname goes under key nickname; the reply is parsed as UserModel like the other
        // modify calls.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("nickname", nickName);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);

    }

    public static void editUserSign(String id, String sign, Context mContext,
                                    IVolleyResListener<UserModel> volleyResListener) {
        // The signature text goes under key sign, unchanged.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("sign", sign);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void editUserSex(String id, int sex, Context mContext,
                                   IVolleyResListener<UserModel> volleyResListener) {
        // The int sex becomes a string through String.valueOf, so 2 is sent as "2"; no range check
        // is made here.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("sex", String.valueOf(sex));
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void editUserBirthday(String id, String birthday, Context mContext,
                                        IVolleyResListener<UserModel> volleyResListener) {
        // The birthday string is passed as given; any date format is up to the caller.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("birthday", birthday);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void editUserDescription(String id, String description, Context mContext,
                                           IVolleyResListener<UserModel> volleyResListener) {
        // The description is posted under its own key next to id, with no length or content check
        // here.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("description", description);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void editUserAddress(String id, String address, Context mContext,
                                       IVolleyResListener<UserModel> volleyResListener) {
        // The address argument is sent under the shorter key addr, the same key applyAnchor uses.
        String reqUri = Urls.HOST_BCS + "bcs/user/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("addr", address);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void editUserPwd(String userId, String passwdOld, String passwdNew, String passwdConfirm, Context mContext, final IVolleyResListener<ModifyPwdModel> volleyResListener) {
        // All three password values are posted as given; this method does not compare passwdNew
        // with passwdConfirm.
        String reqUri = Urls.HOST_BCS + "bcs/user/password/change";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("passwdOld", passwdOld);
        params.put("passwdNew", passwdNew);
        params.put("passwdConfirm", passwdConfirm);
        newPostRequest(mContext, reqUri, volleyResListener, params, ModifyPwdModel.class);
    }

    public static void commitFeedback(String userId, String feedback, Context mContext,
                                      IVolleyResListener<BaseResultEntry> volleyResListener) {
        // Maps the arguments to the keys fb_uid and fb_content on the HOST endpoint set-feedback.
        String reqUri = HOST + "set-feedback";
        HashMap<String, String> params = new HashMap<>();
        params.put("fb_uid", userId);
        params.put("fb_content", feedback);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
    }

    public static void getApplyCapitalStatus(String userId, Context mContext,
                                             IVolleyResListener<ApplyCapitalModel> volleyResListener) {
        // The user id goes under the query key aa_uid.
        String reqUri = HOST + "get-artcapital-apply?aa_uid=" + userId;
        newGetRequest(mContext, reqUri, volleyResListener, null, ApplyCapitalModel.class);
    }

    public static void getApplyInfo(Context mContext,
                                    IVolleyResListener<ApplyAuthorModel> volleyResListener) {
        // Reads the current user from UserManager. If there is none, no request is made and the
        // listener is never called, so callers must not wait for a callback in that case.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            String reqUri = Urls.HOST_BCS + "bcs/anchor/apply/status?id=" + userInfo.id;
            newGetRequest(mContext, reqUri, volleyResListener, null, ApplyAuthorModel.class);
        }
    }

    public static void getShowNestList(String anchorId, int pageindex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        // Paging values come first. The anchor filter is optional because TextUtils.isEmpty is
        // true for both null and "". So anchorId "" with 1 and 20 gives
        // list?pageindex=1&pagesize=20, while anchorId "8" appends &anchorId=8.
        String reqUri = Urls.HOST_BCS + "bcs/live/record/list?" + "pageindex=" + pageindex + "&pagesize=" + pageSize;
        if (!TextUtils.isEmpty(anchorId)) {
            reqUri += "&anchorId=" + anchorId;
        }
        newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
    }

    public static void getRecordSearchList(String keys, int pageindex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        // Only keys is encoded, with the one-argument URLEncoder.encode, which uses the platform
        // default charset and turns a space into + ("a b" becomes "a+b"); a null keys throws
        // NullPointerException before any request is made.
        String reqUri = Urls.HOST_BCS + "bcs/live/record/search?" + "keys=" + URLEncoder.encode(keys) + "&pageindex=" + pageindex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
    }

    /**
     * 删除我的视频
     */
    public static void deleteMyVideo(String anchorId, String utc,
                                     Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        // The record to delete is named by anchorId together with utc, both posted as strings
        // without conversion.
        String reqUri = Urls.HOST_BCS + "bcs/live/record/delete";
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorId", anchorId);
        params.put("utc", utc);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
    }

    public static void getMovieList(String userId, String status, int rowcount, int pageindex, final Context mContext, IVolleyResListener<MovieListModel> volleyResListener) {
        // This endpoint takes rowcount as the page-size key rather than pagesize, and status is
        // appended raw after uid.
        String reqUri = HOST + "get-ticket?uid=" + userId + "&status=" + status + "&pageindex=" + pageindex + "&rowcount=" + rowcount;
        newGetRequest(mContext, reqUri, volleyResListener, null, MovieListModel.class);
    }

    /**
     * count is converted with String.valueOf and nickName is sent under the key uname.
     */
    public static void shareMovie(String userId, String nickName, int count, final Context mContext, IVolleyResListener<ShareMovieModel> volleyResListener) {
        String reqUri = HOST + "share-ticket";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("count", String.valueOf(count));
        params.put("uname", nickName);
        newPostRequest(mContext, reqUri, volleyResListener, params, ShareMovieModel.class);
    }

    public static void shareCancelMovie(String userId, String shareCode, final Context mContext, IVolleyResListener<BaseResultEntry> volleyResListener) {
        // The share code goes under the all-lowercase key sharecode, next to uid.
        String reqUri = HOST + "cancel-share";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("sharecode", shareCode);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
    }

    public static void getUserCapital(String uid, Context mContext, IVolleyResListener<CapitalEntry> volleyResListener) {
        // Hits the same get-myartcapital endpoint as getUserInjectListEntry but sends only the
        // uid, with no paging values.
        String reqUri = HOST + "get-myartcapital?uid=" + uid;

        newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
    }

    public static void getUserHasCapital(String act_buy_uid, Context mContext, IVolleyResListener<CapitalEntry> volleyResListener) {
        // The only query value is act_buy_uid, taken from the argument of the same name.
        String reqUri = HOST + "get-artcapital-trade?act_buy_uid=" + act_buy_uid;

        newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
    }

    public static void getUserHasCapitalDetail(String act_buy_uid, String ac_id, int pageIndex,
                                               int pageSize, final Context mContext,
                                               IVolleyResListener<CapitalDetailEntry> volleyResListener) {
        // Paging here uses the keys page and pagesize: ids "3" and "12" with page 2, size 20 give
        // get-artcapitaltrade-detail?act_buy_uid=3&ac_id=12&page=2&pagesize=20.
        String reqUri = HOST + "get-artcapitaltrade-detail"
                + "?act_buy_uid=" + act_buy_uid + "&ac_id=" + ac_id + "&page=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, CapitalDetailEntry.class);
    }

    public static void getArtcapitalProfit(String userId, int rowcount, int pageindex, Context mContext, IVolleyResListener<ArtcapitalProfitModel> volleyResListener) {
        // The arguments are rowcount then pageindex, sent as pagesize and page, and userId goes
        // under act_buy_uid.
        String reqUri = HOST + "get-artcapital-profit?act_buy_uid=" + userId + "&page=" + pageindex + "&pagesize=" + rowcount;
        newGetRequest(mContext, reqUri, volleyResListener, null, ArtcapitalProfitModel.class);
    }

    public static void getUserPresentIncome(String uid, int pageIndex, int pageSize, final Context mContext,
                                            IVolleyResListener<UserPresentListEntry> volleyResListener) {
        // The path is on HOST_BCS, but the paging keys are page and pagesize rather than the
        // pageindex form that other bcs paths use.
        String reqUri = HOST_BCS + "bcs/user/gift/receive/list"
                + "?id=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, UserPresentListEntry.class);
    }

    public static void getShowCoinTotal(String anchorid, Context mContext, IVolleyResListener<TotalSellsModel> volleyResListener) {
        // The reply is typed as TotalSellsModel here and as GiftTotalModel in getShowTotalSells;
        // the class argument must match the listener's type parameter.
        String reqUri = HOST + "get-coin-total?anchorid=" + anchorid;
        newGetRequest(mContext, reqUri, volleyResListener, null, TotalSellsModel.class);
    }

    public static void getShowTotalSells(String id, Context mContext, IVolleyResListener<GiftTotalModel> volleyResListener) {
        // The anchor id goes under the query key id on the bcs/anchor/gift/total/value path.
        String reqUri = HOST_BCS + "bcs/anchor/gift/total/value?id=" + id;
        newGetRequest(mContext, reqUri, volleyResListener, null, GiftTotalModel.class);
    }

    public static void getUserStarAccountChange(String uid, int pageIndex, int pageSize, final Context mContext,
                                                IVolleyResListener<UserBalanceStarEntry> volleyResListener) {
        // Same query shape as getUserAccountChange (uid, page, pagesize), but on the
        // get-reguser-coin-detail endpoint with its own model, UserBalanceStarEntry.
        String reqUri = HOST + "get-reguser-coin-detail"
                + "?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, UserBalanceStarEntry.class);
    }

    public static void loadAlipayStarOrderResult(String oc_gid, String o_paymethod, String o_uid, String o_sellerid,
                                                 Context mContext, IVolleyResListener<ChargeResultEntry> volleyResListener) {
        // The keys carry the oc_ prefix even though the arguments are named o_: oc_gid,
        // oc_paymethod and oc_uid.
        String reqUri = HOST + "set-pre-ordercoin";
        HashMap<String, String> params = new HashMap<>();
        params.put("oc_gid", oc_gid);
        params.put("oc_paymethod", o_paymethod);
        params.put("oc_uid", o_uid);
        newPostRequest(mContext, reqUri, volleyResListener, params, ChargeResultEntry.class);
    }

    public static void getUserAccountChange(String uid, int pageIndex, int pageSize, final Context mContext,
                                            IVolleyResListener<AccountChangeEntry> volleyResListener) {
        // Sends uid, page and pagesize in that order to get-reguser-detail.
        String reqUri = HOST + "get-reguser-detail"
                + "?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, AccountChangeEntry.class);
    }

    public static void getUserInjectListEntry(final int pageNumber, final int pageSize, Context mContext,
                                              IVolleyResListener<CapitalEntry> volleyResListener) {
        // The current user's id is read with no null check, so user info must be present before
        // this call. Page 1, size 10 and uid 42 give get-myartcapital?page=1&pagesize=10&uid=42.
        String uid = UserManager.getInstance().getUserInfo().id;
        String reqUri = HOST + "get-myartcapital"
                + "?page=" + pageNumber + "&pagesize=" + pageSize + "&uid=" + uid;
        newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
    }

    public static void modifyAuthorInfo(String userId, String imageUrl, String acId, String title, String liveaddr,
                                         Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        // imageUrl is sent under key image, and acId, title and liveaddr keep their own names.
        String reqUri = Urls.HOST_BCS + "bcs/anchor/info/modify";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("image", imageUrl);
        params.put("acId", acId);
        params.put("title", title);
        params.put("liveaddr", liveaddr);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);

    }

    public static void isLive(String userId, Context mContext, IVolleyResListener<LiveResult> volleyResListener) {
        // A single query value, the user id under key id, on bcs/anchor/live/status.
        String reqUri = Urls.HOST_BCS + "bcs/anchor/live/status?id=" + userId;
        newGetRequest(mContext, reqUri, volleyResListener, null, LiveResult.class);
    }

    public static void checkIsFocus(String userId, String focusId, Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        // Both ids go raw into the query, userId as id and focusId as focusId; this reads the same
        // relation that focus writes.
        String reqUri = Urls.HOST_BCS + "bcs/user/isfocus?id=" + userId + "&focusId=" + focusId;
        newGetRequest(mContext, reqUri, volleyResListener, null, BaseResultSZ.class);
    }

    public static void loadUserGoodResult(Context mContext, IVolleyResListener<ChargeGoodModel> volleyResListener) {
        // Requests get-goods with no query, while loadGoodsResult adds ?type=0; both parse into
        // ChargeGoodModel.
        String reqUri = HOST + "get-goods";
        newGetRequest(mContext, reqUri, volleyResListener, null, ChargeGoodModel.class);
    }

    public static void getAnchorDetail(String id, Context mContext, IVolleyResListener<ShowDetailModelBCS> volleyResListener) {
        // The anchor id goes under id, and the reply is typed as ShowDetailModelBCS.
        String reqUri = HOST_BCS + "bcs/anchor/detail?id=" + id;
        newGetRequest(mContext, reqUri, volleyResListener, null, ShowDetailModelBCS.class);
    }

    public static void getMyNotice(String uid, int pageIndex, int pageSize,
                                   final Context mContext,
                                   IVolleyResListener<NoticeModel> volleyResListener) {
        // Builds get-my-message?uid=…&page=…&pagesize=… with the values joined unencoded.
        String reqUri = HOST
                + "get-my-message"
                + "?uid=" + uid + "&page=" + pageIndex
                + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null,
                NoticeModel.class);
    }

    public static void setReadNotice(String uid, String mrIds,
                                     final Context mContext,
                                     IVolleyResListener<BaseResult> volleyResListener) {
        String reqUri = HOST
                + "set-my-message";
        // mrIds is posted as one string under mr_ids; nothing here splits or joins ids, so the
        // caller supplies the final text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("mr_ids", mrIds);
        newPostRequest(mContext, reqUri, volleyResListener, params,
                BaseResult.class);
    }

    public static void getMyUnReadNotice(String uid,
                                         final Context mContext,
                                         IVolleyResListener<NoticeMyUnReadCount> volleyResListener) {
        // Asks only for a count for uid; the reply type is NoticeMyUnReadCount.
        String reqUri = HOST
                + "get-my-message-count"
                + "?uid=" + uid;
        newGetRequest(mContext, reqUri, volleyResListener, null,
                NoticeMyUnReadCount.class);
    }

    public static void getInvitaionDetail(String id, int pageIndex, int pageSize,
                                          final Context mContext,
                                          IVolleyResListener<InvitModel> volleyResListener) {
        // Pages with pageindex and pagesize, the same form as the other bcs list paths.
        String reqUri = Urls.HOST_BCS + "bcs/invite/list?" + "id=" + id + "&pageindex=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null,
                InvitModel.class);
    }

    public static void applyAnchor(String height, String addr, String phone, String type, String speciality,
                                   String corporationName,
                                   String corporationType, String homepage, String idCard, String idImage1,
                                   String idImage2, String idImage3, String anchorBefore, String platform,
                                   String realname, String branch,
                                   String photos,
                                   final Context mContext,
                                   IVolleyResListener<BaseResultSZ> volleyResListener) {
        String reqUri = Urls.HOST_BCS + "bcs/anchor/apply";

        // As in getApplyInfo, a missing current user means no request and no callback at all.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            // id, nickname and sex come from the stored user info, not from the arguments; sex is
            // stringified by concatenation, so 1 becomes "1".
            params.put("id", userInfo.id);
            params.put("nickname", userInfo.nickname);
            params.put("realname", realname);
            // The branch argument is posted under the key department.
            params.put("department", branch);
            params.put("sex", userInfo.sex + "");
            params.put("height", height);
            params.put("addr", addr);
            params.put("phone", phone);
            params.put("type", type);
            params.put("speciality", speciality);
            params.put("corporationName", corporationName);
            params.put("corporationType", corporationType);
            params.put("homepage", homepage);
            params.put("idCard", idCard);
            params.put("idImage1", idImage1);
            params.put("idImage2", idImage2);
            params.put("idImage3", idImage3);
            params.put("anchorBefore", anchorBefore);
            params.put("platform", platform);
            params.put("photos", photos);
            newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
        }
    }

    public static void getAdmins(String userId,
                                 Context mContext,
                                 IVolleyResListener<FieldControlledEntry> volleyResListener) {
        // The anchor's user id goes under query key id on bcs/anchor/admin/list.
        String reqUri = Urls.HOST_BCS + "bcs/anchor/admin/list?id=" + userId;
        newGetRequest(mContext, reqUri, volleyResListener, null, FieldControlledEntry.class);
    }

    public static void setAdmin(String type, String userId, String adminId,
                                Context mContext,
                                IVolleyResListener<FieldControlledEntry> volleyResListener) {
        String reqUri = "";
        // Same rule as focus: only "0" sets an admin, and any other type, null included, posts to
        // the cancel path.
        if ("0".equals(type)) {
            reqUri = Urls.HOST_BCS + "bcs/anchor/admin/set"; // 设为管理员
        } else {
            reqUri = Urls.HOST_BCS + "bcs/anchor/admin/cancel"; // 取消管理员
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("adminId", adminId);
        newPostRequest(mContext, reqUri, volleyResListener, params, FieldControlledEntry.class);
    }

    public static void getBuyTicket(Context mContext, final IVolleyResListener<BuyTicketModel> volleyResListener) {
        // Uses Urls.HOST explicitly but has no query values; the reply is read as BuyTicketModel.
        String reqUri = Urls.HOST + "get-buy-ticket";
        newGetRequest(mContext, reqUri, volleyResListener, null, BuyTicketModel.class);
    }

    public static void forgetPwd(String phone, String passwdNew, String PIN, final Context mContext, final IVolleyResListener<ModifyPwdModel> volleyResListener) {
        // The account is identified by phone plus the PIN code, with no old password; the PIN key
        // is uppercase.
        String reqUri = Urls.HOST_BCS + "bcs/user/password/set";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("passwdNew", passwdNew);
        params.put("PIN", PIN);

        newPostRequest(mContext, reqUri, volleyResListener, params, ModifyPwdModel.class);
    }

    public static void getSMSVerify(String type, String phone, final Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        // type and phone are joined raw into the query of bcs/PIN/get, and the reply is read as
        // BaseResultSZ.
        String reqUri = Urls.HOST_BCS + "bcs/PIN/get?type=" + type + "&phone=" + phone;
        newGetRequest(mContext, reqUri, volleyResListener, null, BaseResultSZ.class);
    }

    public static void userRegister(String type, String id, String password,
                                    String nickname, String photo, String PIN, String invitecode,
                                    Context mContext, IVolleyResListener<UserModel> volleyResListener) {
        // All seven values are put in the map as given, including photo and invitecode, so a null
        // argument is stored as a null value.
        String reqUri = Urls.HOST_BCS + "bcs/user/register";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("photo", photo);
        params.put("PIN", PIN);
        params.put("invitecode", invitecode);
        newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
    }

    public static void searchAdmins(String userId, String keys, int pageIndex, int pageSize,
                                    Context mContext,
                                    IVolleyResListener<FieldControlledSearchEntry> volleyResListener) {
        // userId is sent as anchorid and only keys is URL-encoded; paging uses pageindex and
        // pagesize.
        String reqUri = Urls.HOST_BCS + "bcs/anchor/search/admin?"
                + "anchorid=" + userId + "&keys=" + URLEncoder.encode(keys) +
                "&pageindex=" + pageIndex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, FieldControlledSearchEntry.class);
    }


    public static void loadGoodsResult(Context mContext, IVolleyResListener<ChargeGoodModel> volleyResListener) {
        // Unlike loadUserGoodResult, this adds the fixed query ?type=0 to the same get-goods path.
        String reqUri = HOST + "get-goods" + "?type=0";
        newGetRequest(mContext, reqUri, volleyResListener, null, ChargeGoodModel.class);
    }

    public static void loadExchangeItems(Context mContext, IVolleyResListener<ExchangeModel> volleyResListener) {
        // A plain GET with no query values, parsed as ExchangeModel.
        String reqUri = HOST + "get-exchange-items";
        newGetRequest(mContext, reqUri, volleyResListener, null, ExchangeModel.class);
    }

    public static void setExchangeCoin(long uid, String eid, Context mContext, IVolleyResListener<BaseResult> volleyResListener) {
        String reqUri = HOST + "set-exchange-coin";
        HashMap<String, String> params = new HashMap<>();
        // uid is a long here and is converted with String.valueOf, while eid is posted as given.
        params.put("uid", String.valueOf(uid));
        params.put("eid", eid);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResult.class);
    }

    public static void redpacketSend(long liveid, String nickname, int rs_type, String title, long up_id, int copies, int total, Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        String reqUri = HOST_BCS + "bcs/live/redpacket/send";
        // Each numeric argument is converted with String.valueOf, so copies 5 and total 100 are
        // sent as "5" and "100".
        HashMap<String, String> params = new HashMap<>();
        params.put("liveid", String.valueOf(liveid));
        params.put("nickname", nickname);
        params.put("rs_type", String.valueOf(rs_type));
        params.put("title", title);
        params.put("up_id", String.valueOf(up_id));
        params.put("copies", String.valueOf(copies));
        params.put("total", String.valueOf(total));
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);

    }

    public static void redpacketGrab(long rs_id, long up_id, String receive_nick, Context mContext, IVolleyResListener<RedEvelopeModel> volleyResListener) {
        String reqUri = HOST_BCS + "bcs/live/redpacket/grab";
        HashMap<String, String> params = new HashMap<>();
        params.put("rs_id", String.valueOf(rs_id));
        params.put("up_id", String.valueOf(up_id));
        // String.valueOf on a String only changes null, which becomes the text "null", so a
        // missing nickname arrives as that four-letter string instead of an absent value.
        params.put("receive_nick", String.valueOf(receive_nick));
        newPostRequest(mContext, reqUri, volleyResListener, params, RedEvelopeModel.class);

    }

    public static void getRecordOrLiveSearchList(String keys, int pageindex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        // Identical to getRecordSearchList except for the trailing &verflag=1.
        String reqUri = Urls.HOST_BCS + "bcs/live/record/search?" + "keys=" + URLEncoder.encode(keys) + "&pageindex=" + pageindex + "&pagesize=" + pageSize + "&verflag=1";
        newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
    }

    public static void searchUser(String key, int pageindex, int pageSize, long userid,
                                  Context mContext,
                                  IVolleyResListener<SearchUserModel> volleyResListener) {
        // key is encoded like the other search methods, and userid is appended as a long after the
        // paging values.
        String reqUri = Urls.HOST_BCS + "bcs/user/search?"
                + "keys=" + URLEncoder.encode(key) + "&pageindex=" + pageindex + "&pagesize=" + pageSize + "&userid=" + userid;
        newGetRequest(mContext, reqUri, volleyResListener, null, SearchUserModel.class);
    }
    public static void anchorLivePlay(long up_id, Context mContext, IVolleyResListener<BaseResultSZ> volleyResListener) {
        // The path starts with sls/ rather than bcs/, yet it is still joined onto HOST_BCS; up_id
        // is the only query value.
        String reqUri = Urls.HOST_BCS + "sls/anchor/requestplay?up_id=" + up_id ;
        newGetRequest(mContext, reqUri, volleyResListener, null, BaseResultSZ.class);
    }

    public static void getNotice(int pageindex, int pageSize, Context mContext,
                                 IVolleyResListener<ShowhHeraldModel> volleyResListener) {
        // No user or anchor filter is sent, only pageindex and pagesize.
        String reqUri = Urls.HOST_BCS + "bcs/anchor/notice/list?pageindex=" + pageindex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, ShowhHeraldModel.class);
    }

    public static void getRecommenSongs(int pageindex, int pageSize, Context mContext,
                                        IVolleyResListener<KaraokeModel> volleyResListener) {
        // The song paths use the sks/ prefix on HOST_BCS and parse into KaraokeModel.
        String reqUri = Urls.HOST_BCS + "sks/song/top?pageindex=" + pageindex + "&pagesize=" + pageSize;
        newGetRequest(mContext, reqUri, volleyResListener, null, KaraokeModel.class);
    }

    public static void getSearchSongs(int pageindex, int pageSize, String keyword, Context mContext,
                                      IVolleyResListener<KaraokeModel> volleyResListener) {
        // keyword is last and is the only URL-encoded value, so null throws from
        // URLEncoder.encode.
        String reqUri = Urls.HOST_BCS + "sks/song/search?" + "pageindex=" + pageindex +
                "&pagesize=" + pageSize + "&keyword=" + URLEncoder.encode(keyword);
        newGetRequest(mContext, reqUri, volleyResListener, null, KaraokeModel.class);
    }

    public static void getSongDownloadUrl(String s_id, Context mContext,
                                          IVolleyResListener<KaraokeDonwloadModel> volleyResListener) {
        // s_id goes raw into the query; the reply is parsed as KaraokeDonwloadModel.
        String reqUri = Urls.HOST_BCS + "sks/song/download?" + "s_id=" + s_id;
        newGetRequest(mContext, reqUri, volleyResListener, null, KaraokeDonwloadModel.class);
    }

    public static void putPlaySongUrl(String up_id, String s_id, Context mContext,
                                      IVolleyResListener<KaraokeDonwloadModel> volleyResListener) {
        // Sends both ids as a GET query, s_id first, and reuses the download model for the reply.
        String reqUri = Urls.HOST_BCS + "sks/song/play?s_id=" + s_id + "&up_id=" + up_id;
        newGetRequest(mContext, reqUri, volleyResListener, null, KaraokeDonwloadModel.class);
    }

    public static void boundPhone(String id, String phone, String PIN, Context mContext,
                                  IVolleyResListener<BaseResultSZ> volleyResListener) {
        // Posts id, phone and PIN to bcs/user/bind/phone, with the PIN key uppercase as in
        // forgetPwd and userRegister.
        String reqUri = Urls.HOST_BCS + "bcs/user/bind/phone";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("phone", phone);
        params.put("PIN", PIN);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
    }

    public static void getVerifyCode(long userId, String mobile, Context mContext,
                                     IVolleyResListener<BaseResultSZ> volleyResListener) {
        // Unlike getSMSVerify, which uses GET, this posts up_id (the long userId stringified) and
        // phone to the sus/ path.
        String reqUri = Urls.HOST_BCS + "sus/sms/changephone";
        HashMap<String, String> params = new HashMap<>();
        params.put("up_id", String.valueOf(userId));
        params.put("phone", mobile);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
    }

    public static void verfiyPhone(long userId, String mobile, String code, Context mContext,
                                   IVolleyResListener<BaseResultSZ> volleyResListener) {
        // The code is sent under PIN, with the same up_id and phone values that getVerifyCode
        // posts, so callers pass the same userId and mobile to both.
        String reqUri = Urls.HOST_BCS + "sus/user/changephoneverify";
        HashMap<String, String> params = new HashMap<>();
        params.put("up_id", String.valueOf(userId));
        params.put("phone", mobile);
        params.put("PIN", code);
        newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
    }

}
