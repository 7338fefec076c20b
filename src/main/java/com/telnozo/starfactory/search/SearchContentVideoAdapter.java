/*
 * Fills a list with live-stream and replay search results from ShowModelBCS entries. getView
 * inflates or reuses a row, and renderView sets the cover image, an author line, a title with the
 * keyword colored, a status badge, a viewer count and a formatted time. Entries with status 1 are
 * treated as live: they show onlineCount and the live badge and open the live detail screen; any
 * other status is treated as a replay that shows watchCount and opens the record detail screen.
 * setKeywords only takes effect on the next redraw, such as setData.
 */
package com.telnozo.starfactory.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果(直播和回放视频)
 */
public class SearchContentVideoAdapter extends BaseAdapter {
	public Context mContext;
	private List<ShowModelBCS.Model.Entry> entries;
	private String keywords;

	public SearchContentVideoAdapter(Context context,
			List<ShowModelBCS.Model.Entry> entries) {
		super();
		mContext = context;
		// A null or empty list leaves entries null, so getCount reports 0 until setData supplies
		// data.
		if (entries != null && entries.size() > 0) {
			this.entries = entries;
		}
	}

	public void setData(List<ShowModelBCS.Model.Entry> entries) {
		// Unlike the constructor, this stores null or empty lists as given.
		this.entries = entries;
		notifyDataSetChanged();
	}

	/**
	 * Colors the first case-sensitive match of keywords in name; an empty keywords shows the plain
	 * name, and a null keywords makes indexOf throw for any non-empty name. With an empty name and
	 * non-empty keywords the TextView is not touched, but renderView always passes a non-empty
	 * name because of its fallback titles.
	 */
	private void setTitle(String name, TextView tv) {
		if ("".equals(keywords)) {
			tv.setText(name);
		} else if (!TextUtils.isEmpty(name)) {
			int startIndex = name.indexOf(keywords);
			if (startIndex != -1) {
				// Example: name "live room" with keywords "room" gives startIndex 5 and endIndex
				// 9, coloring exactly "room" since the span end is exclusive.
				int endIndex = startIndex + keywords.length();
				SpannableStringBuilder s = new SpannableStringBuilder(name);
				ForegroundColorSpan c = new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.modify_nickname_color));
				s.setSpan(c, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(s);
			} else {
				tv.setText(name);
			}
		}
	}

	@Override
	public int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entries != null ? entries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchViewHolder searchViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_content_video, null);

			searchViewHolder = new SearchViewHolder(convertView);

			convertView.setTag(searchViewHolder);

		} else {
			searchViewHolder = (SearchViewHolder) convertView.getTag();
		}

		// entries is read without a null check; getCount returns 0 for a null list, so getView is
		// not reached then.
		renderView(entries.get(position), searchViewHolder);

		return convertView;
	}

	private void renderView(final ShowModelBCS.Model.Entry entry, SearchViewHolder holder) {

		ImageLoader.getInstance().displayImage(entry.image,
				holder.iv_search_icon, Options.getListOption());
		holder.tv_search_author.setText("By " + entry.anchorName);

		// The listener is reset on each bind so the click uses this row's entry, not the one a
		// recycled view last showed.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entry.status == 1) {//直播
					JumpMethod.jumpToSearchLiveDetail(mContext, entry);
				} else {
					JumpMethod.jumpToRecordDetail(mContext, entry);
				}

			}
		});
		// Both branches set the text, badge, color and the visibility of both count views, since a
		// recycled row may come from the other status.
		if (entry.status == 1) {// 直播中
			holder.tv_search_line_number.setText(com.telnozo.starfactory.utils.TextUtils.getNumberFormat(entry.onlineCount));
			holder.tv_search_line_number.setVisibility(View.VISIBLE);
			holder.tv_search_wach_number.setVisibility(View.GONE);
			holder.tv_search_status.setText(mContext
					.getString(R.string.st_hmm_text4264));
			holder.tv_search_status
					.setBackgroundResource(R.drawable.bg_shape_video_live);
			holder.tv_search_status.setTextColor(mContext.getResources()
					.getColor(R.color.tv_color32));
			// An empty or null title falls back to the anchor name with a live-room suffix, so the
			// title view is never left with stale text.
			if (TextUtils.isEmpty(entry.title)) {
				setTitle(entry.anchorName + "的直播间", holder.tv_search_title);
			}else {

				setTitle(entry.title, holder.tv_search_title);
			}
		} else {// 回放视频
			holder.tv_search_wach_number.setText(com.telnozo.starfactory.utils.TextUtils.getNumberFormat(entry.watchCount));
			holder.tv_search_wach_number.setVisibility(View.VISIBLE);
			holder.tv_search_line_number.setVisibility(View.GONE);
			holder.tv_search_status.setText(mContext
					.getString(R.string.st_hmm_text4265));
			holder.tv_search_status
					.setBackgroundResource(R.drawable.bg_shape_video_record);
			holder.tv_search_status.setTextColor(mContext.getResources()
					.getColor(R.color.tv_color31));
			
			// Same fallback for replays, with a replay suffix.
			if (TextUtils.isEmpty(entry.title)) {
				setTitle(entry.anchorName + "的回放", holder.tv_search_title);
			}else {

				setTitle(entry.title, holder.tv_search_title);
			}
		}
		// Set for both live and replay rows; entry.utc is formatted by
		// DateUtil.convertLongToSringDate.
		holder.tv_search_video_time.setText(DateUtil
				.convertLongToSringDate(entry.utc));
	}

	/**
	 * Caches the eight child views of one row, looked up once when it is inflated.
	 */
	private class SearchViewHolder {
		private ImageView iv_search_icon;
		private TextView tv_search_title;
		private TextView tv_search_status;
		private TextView tv_search_author;
		private TextView tv_search_wach_number;
		private TextView tv_search_line_number;
		private TextView tv_search_video_time;
		private LinearLayout ll_item;

		public SearchViewHolder(View v) {
			super();
			iv_search_icon = (ImageView) v.findViewById(R.id.iv_search_icon);
			tv_search_title = (TextView) v.findViewById(R.id.tv_search_title);
			tv_search_status = (TextView) v.findViewById(R.id.tv_search_status);
			tv_search_author = (TextView) v.findViewById(R.id.tv_search_author);
			tv_search_wach_number = (TextView) v
					.findViewById(R.id.tv_search_wach_number);
			tv_search_line_number = (TextView) v
					.findViewById(R.id.tv_search_line_number);
			tv_search_video_time = (TextView) v
					.findViewById(R.id.tv_search_video_time);
			ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
		}

	}

	public String getKeywords() {
		return keywords;
	}

	/**
	 * Stores the keyword without redrawing.
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
