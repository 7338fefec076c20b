/*
 * Binds ShowhHeraldBean items to rows of one layout. Each row shows an image, a title, "By" plus
 * the nickname and a time text derived from the item's utc field, and a tap opens its detail
 * screen. getMyView inflates or recycles a row and caches its views in a NomalHolder tag, then
 * renderNomalView fills every field from the inherited list.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowhHeraldModel.ShowhHeraldBean;
import com.telnozo.starfactory.utils.TextUtils;

public class ShowHeraldAdapter extends MyBaseAdapter<ShowhHeraldBean> {
	private Context context;

	public ShowHeraldAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		NomalHolder nomalHolder = null;
		// Every row uses the same layout, so any recycled convertView already carries a
		// NomalHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_view_herald, null);
			nomalHolder = new NomalHolder(convertView);
			convertView.setTag(nomalHolder);
		} else {
			nomalHolder = (NomalHolder) convertView.getTag();
		}
		renderNomalView(list.get(position), nomalHolder);
		return convertView;
	}

	private class NomalHolder {
		private ImageView iv_icon;
		private TextView tv_title, tv_author;
		private TextView tv_statu, tv_time;
		private RelativeLayout rl_item;
		private LinearLayout ll_time;

		public NomalHolder(View view) {
			tv_author = (TextView) view.findViewById(R.id.tv_author);
			ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		}

	}


	private void renderNomalView(final ShowhHeraldBean entry,
			NomalHolder trailerHolder) {
		setImageURI(trailerHolder.iv_icon, entry.image);
		setText(trailerHolder.tv_title, entry.title);
		// A null nickname yields "By " rather than "By null".
		String s = entry.nickname == null?"":entry.nickname;
		setText(trailerHolder.tv_author, "By " + s);
		trailerHolder.ll_time.setVisibility(View.VISIBLE);
		String[] result = TextUtils.getShowLiveDistanceTimeArray2(entry.utc);
		// The text is only set when at least two parts come back. Otherwise tv_time is cleared, so a
		// recycled row shows no earlier item's time.
		if (result != null && result.length > 1) {
			trailerHolder.tv_time.setText(result[0] + result[1]);
		} else {
			trailerHolder.tv_time.setText("");
		}
		// The listener is replaced on each bind so a tap opens the entry now shown. The fixed true
		// argument is passed through to jumpToUserHeraldDetail2.
		trailerHolder.rl_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToUserHeraldDetail2(context, entry,true);
			}
		});
	}
}
