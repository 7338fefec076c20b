/*
 * Feeds a ListView with show entries. Each entry gets one of three row kinds based on its status
 * field. For the normal kind, one of two layouts is picked, once, by the showPosition given at
 * construction. getView inflates a layout and caches its child views in a holder stored as the
 * view tag, or reuses a recycled row's holder, then passes the entry and holder to the matching
 * render method. Each render method fills text and images and re-attaches click listeners that
 * route to JumpMethod with the current entry. The entry list is held by reference and replaced
 * through setData, which also refreshes the list.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowEntry;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowViewAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied; may be null, in which case getCount reports zero rows and no
     * view is requested.
     */
    List<ShowModelBCS.Model.Entry> entries;
    LayoutInflater inflater;
    Context mContext;
    /**
     * Fixed for the adapter's life. The value 2 switches normal rows to the attention layout and
     * holder, and because it never changes, every normal row in one adapter uses the same holder
     * class, which keeps the tag casts in getView consistent.
     */
    private int showPosition;

    public ShowViewAdapter(Context mContext, List<ShowModelBCS.Model.Entry> entries, int showPosition) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.entries = entries;
        this.showPosition = showPosition;
    }

    public void setMoreData(ShowEntry showEntryTemp) {

    }

    /**
     * Swaps in the new list reference and asks the attached list to redraw; passing null leaves
     * the list showing no rows.
     */
    public void setData(List<ShowModelBCS.Model.Entry> entries) {
        this.entries =(entries);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types, one per LineType constant. ListView hands a recycled row only to a
        // position of the same type, which is what makes the holder casts in getView valid.
        return LineType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps status to a LineType ordinal: 0 and 2 give NOMAL, 1 gives LIVE, and any other
        // value, for example 3 or -1, gives TRAILER.
        ShowModelBCS.Model.Entry entry = entries.get(position);
        int type;
        switch (entry.status) {
            case 0:
                type = LineType.NOMAL.ordinal();
                break;
            case 1:
                type = LineType.LIVE.ordinal();
                break;
            case 2:
                type = LineType.NOMAL.ordinal();
                break;
            default:
                type = LineType.TRAILER.ordinal();
                break;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type is assigned below; the other three stay null
        // and are not touched for this row.
        OnliveHolder onliveHolder = null;
        TrailerHolder trailerHolder = null;
        NomalHolder nomalHolder = null;
        AttentionHolder attentionHolder = null;
        final ShowModelBCS.Model.Entry entry = entries.get(position);
        int type = getItemViewType(position);
        // No recycled row: inflate the layout for this type and look up its child views once,
        // storing them as the tag so later reuse skips the lookups.
        if (convertView == null) {
            switch (LineType.values()[type]) {
                case LIVE:
                    convertView = inflater.inflate(R.layout.item_show_view_onlive, null);
                    onliveHolder = new OnliveHolder();
                    onliveHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                    onliveHolder.tv_fav_number = (TextView) convertView.findViewById(R.id.tv_fav_number);
                    onliveHolder.tv_online_number = (TextView) convertView.findViewById(R.id.tv_online_number);
                    onliveHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    onliveHolder.tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);
                    onliveHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    onliveHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    onliveHolder.iv_live_userprofile = (CircleImageView) convertView.findViewById(R.id.iv_live_userprofile);
                    onliveHolder.tv_show_location = (TextView) convertView.findViewById(R.id.tv_show_location);
                    onliveHolder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);

                    convertView.setTag(onliveHolder);
                    break;
                case NOMAL:
                    // Normal rows use the attention layout when showPosition is 2; both layouts
                    // share the single NOMAL view type.
                    if (2 == showPosition){
                        convertView = inflater.inflate(R.layout.item_show_view_attention, null);
                        attentionHolder = new AttentionHolder(convertView);
                        convertView.setTag(attentionHolder);
                    } else {
                        convertView = inflater.inflate(R.layout.item_show_view_nomal, null);
                        nomalHolder = new NomalHolder();
                        nomalHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                        nomalHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        nomalHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                        nomalHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                        nomalHolder.iv_live_userprofile = (CircleImageView) convertView.findViewById(R.id.iv_live_userprofile);
                        nomalHolder.tv_show_location = (TextView) convertView.findViewById(R.id.tv_show_location);
                        nomalHolder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
                        nomalHolder.tv_fav_number = (TextView) convertView.findViewById(R.id.tv_fav_number);
                        nomalHolder.tv_recod_number = (TextView) convertView.findViewById(R.id.tv_recod_number);
                        convertView.setTag(nomalHolder);
                    }

                    break;
                case TRAILER:
                    convertView = inflater.inflate(R.layout.item_show_view_trailer, null);
                    trailerHolder = new TrailerHolder();
                    trailerHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                    trailerHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    trailerHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    trailerHolder.tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);
                    trailerHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    trailerHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                    convertView.setTag(trailerHolder);
                    break;
            }
        } else {
            // A recycled row arrives with the same view type as this position, so its tag holds
            // the holder class created for that type in the branch above.
            switch (LineType.values()[type]) {
                case LIVE:
                    onliveHolder = (OnliveHolder) convertView.getTag();
                    break;
                case NOMAL:
                    if (2 == showPosition){
                        attentionHolder = (AttentionHolder) convertView.getTag();
                    } else {
                        nomalHolder = (NomalHolder) convertView.getTag();
                    }

                    break;
                case TRAILER:
                    trailerHolder = (TrailerHolder) convertView.getTag();
                    break;
            }
        }
        // Binding runs for both new and recycled rows, so each render method must set every shown
        // value and listener, overwriting whatever the row held for its previous entry.
        switch (LineType.values()[type]) {
            case LIVE:
                renderLiveView(entry, onliveHolder);
                break;
            case NOMAL:
                if (2 == showPosition) {
                    renderAttentionView(entry, attentionHolder);
                }else {
                    renderNomalView(entry, nomalHolder);
                }
                break;
            case TRAILER:
                renderTrailerView(entry, trailerHolder);
                break;
        }
        return convertView;
    }

    /**
     * Fills a normal row with cover and avatar images, like and watch counts, and the author,
     * falling back to a string resource when anchorName is empty. It also sets the signature,
     * location and title with their own fallbacks. Tapping the row opens the record detail;
     * tapping the avatar opens the home page for the entry id.
     */
    private void renderNomalView(final ShowModelBCS.Model.Entry entry, NomalHolder nomalHolder) {
        ImageLoader.getInstance().displayImage(entry.image, nomalHolder.iv_icon, Options.getListOption());
        ImageLoader.getInstance().displayImage(entry.photo, nomalHolder.iv_live_userprofile, Options.getChartHeaderOptions());
        nomalHolder.tv_fav_number.setText(TextUtils.getNumberFormat(entry.goodCount));
        nomalHolder.tv_recod_number.setText(TextUtils.getNumberFormat(entry.watchCount));
        if (!android.text.TextUtils.isEmpty(entry.anchorName)){
            nomalHolder.tv_author.setText(entry.anchorName);
        }else {
            nomalHolder.tv_author.setText(mContext.getString(R.string.st_hmm_text_qc_9006));
        }
        // The signature line is hidden when sign is null, empty or only whitespace; for example "
        // " trims to empty and gives GONE, so a recycled row never keeps a previous signature.
        if (!android.text.TextUtils.isEmpty(entry.sign) && !android.text.TextUtils.isEmpty(entry.sign.trim())){
            nomalHolder.tv_sign.setVisibility(View.VISIBLE);
            nomalHolder.tv_sign.setText(entry.sign);
        }else {
            nomalHolder.tv_sign.setVisibility(View.GONE);
        }
        // Falls back to a resource string when liveaddr is empty or contains the text "null"
        // anywhere in it.
        if (!android.text.TextUtils.isEmpty(entry.liveaddr) && !entry.liveaddr.contains("null")){
            nomalHolder.tv_show_location.setText(entry.liveaddr);
        }else {
            nomalHolder.tv_show_location.setText(mContext.getString(R.string.st_hmm_text4361));
        }
        // An empty roomName makes the title the anchor name followed by a fixed literal suffix.
        if(android.text.TextUtils.isEmpty(entry.roomName))
        {
            nomalHolder.tv_title.setText(entry.anchorName+"的回放");
        }else
        {
            nomalHolder.tv_title.setText(entry.roomName);
        }
        // Listeners are replaced on every bind, so the captured final entry always matches the
        // row's current data.
        nomalHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToRecordDetail2(mContext,entry,v);

            }
        });
        nomalHolder.iv_live_userprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpMethod.jumpToPersonalHomepage(mContext,entry.id);

                }
            }
        );
    }

    /**
     * Trailer rows show a fixed status label from resources, the cover image, a title via
     * setRoomName and a "By " author line; tapping the row opens the live detail for the entry.
     */
    private void renderTrailerView(final ShowModelBCS.Model.Entry entry, TrailerHolder trailerHolder) {
        trailerHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text45));
        ImageLoader.getInstance().displayImage(entry.image, trailerHolder.iv_icon, Options.getListOption());
        setRoomName(trailerHolder.tv_title, entry.roomName,entry.anchorName);
        // Plain concatenation, so unlike the normal and live rows there is no fallback text when
        // anchorName is empty.
        trailerHolder.tv_author.setText("By " + entry.anchorName);
        trailerHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToUserLiveDetail(mContext,entry);
            }
        });

    }

    /**
     * Fills a live row much like renderNomalView, but shows onlineCount and cur_good_count, takes
     * its title from setRoomName and sends row taps to the live detail rather than the record
     * detail.
     */
    private void renderLiveView(final ShowModelBCS.Model.Entry entry, OnliveHolder onliveHolder) {
        ImageLoader.getInstance().displayImage(entry.image, onliveHolder.iv_icon, Options.getListOption());
        ImageLoader.getInstance().displayImage(entry.photo, onliveHolder.iv_live_userprofile, Options.getChartHeaderOptions());
        setRoomName(onliveHolder.tv_title,entry.roomName,entry.anchorName);
        onliveHolder.tv_online_number.setText(TextUtils.getNumberFormat(entry.onlineCount));
        onliveHolder.tv_fav_number.setText(TextUtils.getNumberFormat(entry.cur_good_count));
        if (!android.text.TextUtils.isEmpty(entry.anchorName)) {
            onliveHolder.tv_author.setText(entry.anchorName);
        } else {
            onliveHolder.tv_author.setText(mContext.getString(R.string.st_hmm_text_qc_9006));
        }
        if (!android.text.TextUtils.isEmpty(entry.sign) && !android.text.TextUtils.isEmpty(entry.sign.trim()) ){
            onliveHolder.tv_sign.setVisibility(View.VISIBLE);
            onliveHolder.tv_sign.setText(entry.sign);
        }else {
            onliveHolder.tv_sign.setVisibility(View.GONE);
        }
        if (!android.text.TextUtils.isEmpty(entry.liveaddr) && !entry.liveaddr.contains("null")){
            onliveHolder.tv_show_location.setText(entry.liveaddr);
        }else {
            onliveHolder.tv_show_location.setText(mContext.getString(R.string.st_hmm_text4361));
        }
        onliveHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToUserLiveDetail(mContext,entry);
            }
        });
        // Shows the status label only for status 1, the only status getItemViewType maps to LIVE;
        // the GONE branch resets visibility for any other value.
        if (entry.status == 1) {
            onliveHolder.tv_statu.setVisibility(View.VISIBLE);
            onliveHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text4264));
        } else {
            onliveHolder.tv_statu.setVisibility(View.GONE);
        }
        onliveHolder.iv_live_userprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToPersonalHomepage(mContext,entry.id);

            }
        });

    }
    /**
     * Attention rows, used for normal entries when showPosition is 2, show only cover, title and
     * author, and open the live detail on tap.
     */
    private void renderAttentionView(final ShowModelBCS.Model.Entry entry, AttentionHolder attentionHolder) {
        ImageLoader.getInstance().displayImage(entry.image, attentionHolder.iv_icon, Options.getListOption());
        setRoomName(attentionHolder.tv_title, entry.roomName,entry.anchorName);
        // Same concatenated author line as trailer rows, with no fallback for an empty anchorName.
        attentionHolder.tv_author.setText("By " + entry.anchorName);
        attentionHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToUserLiveDetail(mContext,entry);
            }
        });

    }

    /**
     * Uses roomName when non-empty; otherwise the title is anchorName followed by a resource
     * suffix, so an empty roomName and anchorName "X" give "X" plus that suffix.
     */
    private void setRoomName(TextView tv_title, String roomName,String anchorName) {
        if (android.text.TextUtils.isEmpty(roomName)){
            tv_title.setText(anchorName + mContext.getString(R.string.st_hmm_text4156));
        }else {
            tv_title.setText(roomName);
        }

    }

    /**
     * getItemViewType returns these ordinals and getView indexes values() with them, so the two
     * stay in step if constants are reordered; adding a constant raises getViewTypeCount.
     */
    public enum LineType {
        NOMAL,LIVE,TRAILER
    }
    /**
     * Looks up its four views in its own constructor, unlike the other holders, which getView
     * fills field by field.
     */
    private class AttentionHolder {

        private TextView tv_title;
        private TextView tv_author;
        private ImageView iv_icon;
        private RelativeLayout rl_item;

        public AttentionHolder(View convertView) {
            tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
        }

    }
    /**
     * Caches the live layout's child views so a recycled live row can be rebound without repeated
     * lookups.
     */
    static class OnliveHolder {
        TextView tv_title;
        TextView tv_author;
        TextView tv_online_number;
        TextView tv_fav_number;
        TextView tv_statu;
        RelativeLayout rl_item;
        ImageView iv_icon;
        CircleImageView iv_live_userprofile;
        TextView tv_show_location;
        TextView tv_sign;
    }

    /**
     * Caches the trailer layout's child views for reuse when a trailer row is recycled.
     */
    static class TrailerHolder {
        TextView tv_title;
        TextView tv_author;
        TextView tv_time;
        TextView tv_statu;
        ImageView iv_icon;
        RelativeLayout rl_item;
    }

    /**
     * Caches the normal layout's child views, used only when showPosition is not 2.
     */
    static class NomalHolder {
        TextView tv_title;
        TextView tv_author;
        ImageView iv_icon;
        RelativeLayout rl_item;
        CircleImageView iv_live_userprofile;
        TextView tv_show_location;
        TextView tv_sign;
        TextView tv_fav_number;
        TextView tv_recod_number;
    }
}
