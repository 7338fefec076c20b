/*
 * Binds live-room message objects to ListView rows, each row being one styled TextView whose text
 * is built with a SpannableStringBuilder. getView picks a row layout by the item's msgType: gift
 * rows use the gift layout, and all other types share one list-item layout. It then dispatches by
 * type and by runtime class to setContent, setNoticeContent, setSendRedEnvelope,
 * setKnockRedEnvelope or setGift. Each of these joins name and body text, colours the parts,
 * attaches click spans and applies a text size chosen by isLargeMode. Name spans open a user panel
 * through JumpMethod, and the red-packet span posts a grab event on EventBus;
 * notifyDataSetChanged(list) and changeMode both trigger a full rebind.
 */
package com.base.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.base.live.data.MsgBeanGuestCome;
import com.base.live.data.PushShowBean;
import com.base.live.data.SendObj;
import com.base.util.ImageUtil;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeBean;
import com.telnozo.starfactory.v1.activity.room.model.RedEvelopeSnagBean;
import com.telnozo.starfactory.view.VerticalImageSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * UI适配器
 */
public class MsgAdapter extends BaseAdapter {
    /**
     * Row kinds read from SendObj.msgType; getView uses them both to choose the layout and to
     * choose how the text is built.
     */
    public static final int TYPE_MSG = 0;
    public static final int TYPE_MSG_GIFT = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int ATTENTION_ANCHOR = 3;
    public static final int TYPE_LIVE_MSG = 4;
    public static final int TYPE_SEND_RED_ENVELOPE = 5;
    public static final int TYPE_KNOCK_RED_ENVELOPE = 6;
    /**
     * Returned by getViewTypeCount; ListView keeps recycled views per type index, so every msgType
     * that getItemViewType returns must stay in 0..6.
     */
    private static final int TYPE_SIZE = 7;
    private Context context;
    /**
     * After notifyDataSetChanged(list) this is the caller's list object itself, so changes the
     * caller makes to it appear on the next rebind.
     */
    private List<SendObj> mList = new ArrayList<>();
    /**
     * Switched by changeMode; each bind reads it to choose 22 or 14 dip text, and setGift reads it
     * again when an icon arrives to choose the icon scale.
     */
    private boolean isLargeMode = false;
    private int nomalTextSize = 14;
    private int largeTextSize = 22;
    private int nomalImageSize = 30;
    private int largeImageSize = 50;

    public MsgAdapter(Context context) {
        this.context = context;
    }


    /**
     * Replaces the data and rebinds. A null argument clears whatever list is currently held, which
     * after an earlier call is the caller's own list; a non-null argument is taken by reference.
     */
    public void notifyDataSetChanged(List<SendObj> list) {
        if (list == null)
            mList.clear();
        else
            mList = list;
        notifyDataSetChanged();
    }

    public static String parseNull(String string) {
        // Maps both null and the literal text "null" to an empty string, so a body of "null"
        // renders as nothing after the name.
        return string == null || string.equals("null") ? "" : string;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to TYPE_MSG so the type lookup cannot throw.
        return position < mList.size() ? mList.get(position).msgType : TYPE_MSG;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SIZE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a position past the end, convertView is returned exactly as it came in.
        if (position < mList.size()) {
            SendObj sobj = mList.get(position);
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_MSG:
                case TYPE_NOTICE:
                case ATTENTION_ANCHOR:
                case TYPE_LIVE_MSG:
                case TYPE_SEND_RED_ENVELOPE:
                case TYPE_KNOCK_RED_ENVELOPE:
                    // These six types share one layout and ItemHolder; because ListView hands back
                    // only views of the same type, a recycled convertView here carries an
                    // ItemHolder tag.
                    ItemHolder itemHolder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem, null);
                        itemHolder = new ItemHolder();
                        itemHolder.content = (TextView) convertView.findViewById(R.id.content);
                        convertView.setTag(itemHolder);
                    } else {
                        itemHolder = (ItemHolder) convertView.getTag();
                    }
                    // Followed-anchor rows use fixed name and body colours, a transparent
                    // background and two spaces after the name.
                    if (type == ATTENTION_ANCHOR) {
                        if (sobj instanceof MsgBeanChat) {
                            MsgBeanChat msgBeanChat = (MsgBeanChat) sobj;
                            itemHolder.content.setBackgroundResource(R.drawable.transparent);
                            String userName = TextUtils.parseNullName(msgBeanChat.nickname) + "  ";
                            String chatContent = parseNull(msgBeanChat.content);
                            setContent(msgBeanChat.userId, userName, chatContent, R.color.msg_text_color_1000, R.color.msg_text_color_1005, parent, itemHolder.content);
                        }
                    } else if (type == TYPE_SEND_RED_ENVELOPE) {
                        // When the object is not the expected class, nothing is rebound and the
                        // recycled row keeps its previous text.
                        if (sobj instanceof RedEvelopeBean) {
                            setSendRedEnvelope((RedEvelopeBean) sobj, R.color.msg_text_color_1000, R.color.modify_nickname_color, itemHolder.content);
                        }
                    } else if (type == TYPE_KNOCK_RED_ENVELOPE) {
                        if (sobj instanceof RedEvelopeSnagBean) {
                            setKnockRedEnvelope((RedEvelopeSnagBean) sobj, R.color.msg_text_color_1000, R.color.msg_text_color_1005, itemHolder.content);
                        }
                    } else if (type == TYPE_NOTICE || type == TYPE_LIVE_MSG) {
                        // Notices and live messages have no clickable name; a null or empty
                        // nickname gives no prefix, so the row shows only the body.
                        MsgBeanChat msgBeanChat = (MsgBeanChat) sobj;
                        itemHolder.content.setBackgroundResource(R.drawable.transparent);
                        String chatContent = parseNull(msgBeanChat.content);
                        String userName = "";
                        if (!android.text.TextUtils.isEmpty(msgBeanChat.nickname))
                            userName = msgBeanChat.nickname + "  ";
                        setNoticeContent(userName, chatContent, parent, itemHolder.content);

                    } else {
                        // Plain chat and guest arrivals take the background and both colours from
                        // the message object; chat puts ": " after the name, while an arrival puts
                        // two spaces and the localized arrival text.
                        if (sobj instanceof MsgBeanChat) {
                            MsgBeanChat msgBeanChat = (MsgBeanChat) sobj;
                            itemHolder.content.setBackgroundResource(msgBeanChat.bgResId);
                            String userName = TextUtils.parseNullName(msgBeanChat.nickname) + ": ";
                            String chatContent = parseNull(msgBeanChat.content);
                            setContent(msgBeanChat.userId, userName, chatContent, msgBeanChat.textcolorResId1, msgBeanChat.textcolorResId2, parent, itemHolder.content);
                        } else if (sobj instanceof MsgBeanGuestCome) {
                            MsgBeanGuestCome msgBeanGuestCome = (MsgBeanGuestCome) sobj;
                            itemHolder.content.setBackgroundResource(msgBeanGuestCome.bgResId);
                            String userName = TextUtils.parseNullName(msgBeanGuestCome.nickname) + "  ";
                            String comming = parent.getResources().getString(R.string.liveroom_coming);
                            setContent(msgBeanGuestCome.userId, userName, comming, msgBeanGuestCome.textcolorResId1, msgBeanGuestCome.textcolorResId2, parent, itemHolder.content);
                        }
                        break;
                    }
                    break;
                case TYPE_MSG_GIFT:
                    // Gift rows use their own layout and holder so their views never mix with the
                    // text rows' ItemHolder.
                    MsgGiftItemHolder msgGiftItemHolder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.liveroom_msg_listitem_gift, null);
                        msgGiftItemHolder = new MsgGiftItemHolder(convertView);
                        convertView.setTag(msgGiftItemHolder);
                    } else {
                        msgGiftItemHolder = (MsgGiftItemHolder) convertView.getTag();
                    }
                    if (sobj instanceof PushShowBean) {
                        setGift((PushShowBean) sobj, msgGiftItemHolder.content);
                    }
                    break;
            }
        }

        return convertView;
    }

    /**
     * Text is name, optional message, a one-character icon slot, then the cost. Example: userName
     * "Ann: ", msg "Rose " and cost " x3" give "Ann: Rose   x3" (14 chars); the name is clickable
     * and coloured over 0..5, and the rest is coloured over 5..14. Later, the icon covers index
     * 10, the lone space just before the cost.
     */
    private void setGift(PushShowBean bean, final TextView tvContent) {
        if (bean != null) {
            String userName = TextUtils.parseNullName(bean.userName) + ": ";
            String msg;
            // A null msg drops both the message and its trailing space, so the icon slot follows
            // the name directly.
            if (bean.msg == null)
                msg = "";
            else
                msg = bean.msg + " ";
            String cost;
            cost = " " + bean.prefix + bean.count;
            final String s1 = msg;
            final SpannableStringBuilder builder = new SpannableStringBuilder(userName + msg + " " + cost);
            builder.setSpan(new Clickable(bean.userId, userName), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.msg_text_color_1000)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_main_color)), userName.length(), (userName + msg + " " + cost).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
            tvContent.setTag(builder);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (isLargeMode) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
            } else {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomalTextSize);
            }
            // The icon loads asynchronously. When it arrives, a span is added to the same builder
            // and the text is set again, unless the row has since been bound to another gift (its
            // tag is that gift's builder). Until then the row shows only the placeholder space.
            ImageLoader.getInstance().loadImage(bean.icon, Options.getGiftOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // isLargeMode is read when the bitmap arrives, so a mode change during loading
                    // uses the new scale: 0.5 in large mode, otherwise 0.3, on both axes.
                    if (loadedImage != null && tvContent.getTag() == builder) {
                        float scaleWidth;
                        float scaleHeight;
                        if (isLargeMode) {
                            scaleWidth = 0.5f;
                            scaleHeight = 0.5f;
                        } else {
                            scaleWidth = 0.3f;
                            scaleHeight = 0.3f;
                        }
                        Bitmap result = ImageUtil.small(loadedImage, scaleWidth, scaleHeight);
                        VerticalImageSpan imgSpan = new VerticalImageSpan(context, result);
                        // s1 is the captured msg, so the start index (userName + msg).length()
                        // lands on the slot character placed after the message.
                        builder.setSpan(imgSpan, (userName + s1).length(), (userName + s1 + " ").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvContent.setText(builder);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 发红包
     */

    private void setSendRedEnvelope(RedEvelopeBean bean, int textcolorResId1, int textcolorResId2, TextView tvContent) {
        if (bean != null) {
            tvContent.setBackgroundResource(R.drawable.transparent);
            String userName = TextUtils.parseNullName(bean.nick) + "  ";
            String chatContent = "发来红包 ";
            // The connecting text depends on bean.flag: the first fixed text when true, the second
            // when false.
            if (!bean.flag) {
                chatContent = "送给主播红包";
            }
            String remark = " x1";
            // Example: a name "Bo  " (4 chars) with the 5-char flag-true text puts "[hongbao]" at
            // 9..18 and " x1" at 18..21. The image span draws the packet drawable over the
            // placeholder, and the packet click span covers 4..21, so a tap anywhere after the
            // name requests a grab.
            final SpannableStringBuilder builder = new SpannableStringBuilder(userName + chatContent + "[hongbao]" + remark);
            // The name opens the sender's user panel through Clickable, using up_id as the id.
            builder.setSpan(new Clickable(bean.up_id, userName), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId1)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId2)), userName.length(), (userName + chatContent + "[hongbao]" + remark).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            VerticalImageSpan imgSpan = new VerticalImageSpan(context, R.drawable.ic_zhibojian_chat_hongbao);
            builder.setSpan(imgSpan, (userName + chatContent).length(), (userName + chatContent + "[hongbao]").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RedEnvelopeClickable(bean), userName.length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (isLargeMode) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
            } else {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomalTextSize);
            }

        }
    }

    /**
     * 抢红包
     */
    private void setKnockRedEnvelope(RedEvelopeSnagBean bean, int textcolorResId1, int textcolorResId2, TextView tvContent) {

        tvContent.setBackgroundResource(R.drawable.transparent);
        // The receiver name gets two trailing spaces, while the sender name, userName2, goes in
        // with no separator.
        String userName = TextUtils.parseNullName(bean.receive_nick) + "  ";
        String chatContent = "抢到了";
        String userName2 = bean.send_nick;
        String remark = "的红包获得" + bean.receive_coin + " ";

        // Segments in order are the receiver name, fixed text, sender name, the remark carrying
        // receive_coin, and "[zuanshi]", which the final image span draws over with its drawable.
        final SpannableStringBuilder builder = new SpannableStringBuilder(userName + chatContent + userName2 + remark + "[zuanshi]");
        // Both names are clickable, and each opens its own user's panel with its own id.
        builder.setSpan(new Clickable(bean.receive_id, userName), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new Clickable(bean.send_id, userName2), (userName + chatContent).length(), (userName + chatContent + userName2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colours alternate: textcolorResId1 on both names, and textcolorResId2 on the fixed text
        // and on everything from the remark to the end.
        builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId1)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId2)), userName.length(), (userName + chatContent).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId1)), (userName + chatContent).length(), (userName + chatContent + userName2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(tvContent.getResources().getColor(textcolorResId2)), (userName + chatContent + userName2).length(), (userName + chatContent + userName2 + remark + "[zuanshi]").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        VerticalImageSpan imgSpan = new VerticalImageSpan(context, R.drawable.ic_zhibojian_zuanshi);
        builder.setSpan(imgSpan, (userName + chatContent + userName2 + remark).length(), (userName + chatContent + userName2 + remark + "[zuanshi]").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(builder);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (isLargeMode) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
        } else {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomalTextSize);
        }
    }

    /**
     * Used for chat, guest-arrival and followed-anchor rows; callers set the background, and this
     * builds only the text. Example: "Ann: " and "hi" give "Ann: hi", with the name span and name
     * colour over 0..5 and the body colour over 5..7.
     */
    private void setContent(final long userId, String userName, String chatContent, int textcolorResId1, int textcolorResId2, ViewGroup parent, TextView tvContent) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(userName + chatContent);
        builder.setSpan(new Clickable(userId, userName), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(parent.getResources().getColor(textcolorResId1)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(parent.getResources().getColor(textcolorResId2)),
                userName.length(), userName.length() + chatContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(builder);
        // LinkMovementMethod is what routes taps inside the TextView to its ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Size is set on every bind because recycled rows would otherwise keep the size of
        // whatever they showed before.
        if (isLargeMode) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
        } else {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomalTextSize);
        }
    }

    /**
     * Notice text has the name in msg_text_color_1004 and the body in msg_text_color_1002, with no
     * click spans; an empty userName makes the first colour span zero-length.
     */
    private void setNoticeContent(String userName, String chatContent, ViewGroup parent, TextView tvContent) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(userName + chatContent);
        builder.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.msg_text_color_1004)), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.msg_text_color_1002)),
                userName.length(), userName.length() + chatContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(builder);
        if (isLargeMode) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
        } else {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nomalTextSize);
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Rebinding every visible row reapplies the text size, and gift rows request their icon again,
     * which is then scaled for the new mode.
     */
    public void changeMode(boolean isLargeMode) {
        this.isLargeMode = isLargeMode;
        notifyDataSetChanged();
    }

    private class ItemHolder {
        private TextView content;
    }

    /**
     * Only content is looked up in the constructor, and getView binds gift rows through it alone.
     */
    public class MsgGiftItemHolder {
        public TextView content;
        public ImageView iv_msg_gift_icon;
        public TextView tv_msg_count;
        public TextView tv_msg_content;
        public TextView tv_msg_username;

        public MsgGiftItemHolder(View v) {
            content = (TextView) v.findViewById(R.id.content);
        }
    }

    /**
     * Click target over a user name; it keeps the id and the displayed name, including any
     * separator the caller appended, such as ": ".
     */
    class Clickable extends ClickableSpan {
        private long userId;
        private String userName;

        public Clickable(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public void onClick(View widget) {
            JumpMethod.showUserCtrl(userId, userName);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);//属性在super.updateDrawSate(ds)方法内部设置，所以要放在super.updateDrawState(ds)方法的下方。
            ds.setColor(ds.linkColor);//设置前景色
            ds.setUnderlineText(false);//去除超链接的下划线
        }
    }

    /**
     * Tapping the red packet part of the line asks the room to grab the packet; the colours stay as set.
     */
    class RedEnvelopeClickable extends ClickableSpan {
        private RedEvelopeBean bean;

        public RedEnvelopeClickable(RedEvelopeBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View widget) {
            // Posts the whole bean under the key e_message_grab_red_packet for EventBus
            // subscribers to handle.
            EventBus.getDefault().post(new EventAction(bean, "e_message_grab_red_packet"));
        }

        /**
         * Skipping the super call keeps ClickableSpan from applying the link colour and underline
         * to the packet text.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }
}
