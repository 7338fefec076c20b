/*
 * Binds a list of capital entries into list rows, one inflated row layout per entry, and reuses
 * recycled rows through a holder kept in the view tag. getView picks the status label and
 * background from the entry's status code and fills in the name, counts and price. It also makes
 * each row open the entry's web detail page with its url, name and id. setData swaps in the whole
 * list and asks the list view to redraw.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.logic.JumpMethod;

import java.util.List;

public class UserPublishCapitalAdapter extends BaseAdapter {

	// 上下文
	Context mContext;
	private String uid;
	/**
	 * The list is held by reference and may be null, in which case getCount reports 0 rows.
	 */
	List<CapitalEntry.Entry> list;

	public UserPublishCapitalAdapter(Context context,
			List<CapitalEntry.Entry> list, String uid) {
		this.mContext = context;
		this.list = list;
		this.uid = uid;
	}

	public void setData(List<CapitalEntry.Entry> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row looks up its child views once and stores them in the tag, and a recycled row
		// reads them back, so the findViewById calls run only when a row is inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_publish_capital, null);
			viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			viewHolder.tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
			viewHolder.tv_uni_price = (TextView) convertView.findViewById(R.id.tv_uni_price);
			viewHolder.tv_sale_number = (TextView) convertView.findViewById(R.id.tv_sale_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CapitalEntry.Entry entry = list.get(position);

		// 类型 	 0:预热中  1:筹款中 2:已结束
		switch (entry.ac_status) {
		case 0:
			viewHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text40));
			viewHolder.tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_yurezhong);
			break;
		case 1:
			viewHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text41));
			viewHolder.tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_choukuanzhong);
			break;
		default:
			viewHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text42));
			viewHolder.tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu);
			break;
		}

		viewHolder.tv_title.setText(entry.ac_name);
		// Counts get a unit suffix, so an ac_num of 5 is shown as 5份, while the price is shown as
		// given.
		viewHolder.tv_publish_number.setText(entry.ac_num+"份");
		viewHolder.tv_uni_price.setText(entry.ac_price);
		viewHolder.tv_sale_number.setText(entry.ac_has_num+"份");
		// The listener is set again on every bind, so a recycled row opens the entry it now shows
		// and not the one it held before.
		viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (entry != null)
					JumpMethod.jumpToCapitalWebDetail1(mContext, entry.url, entry.ac_name, String.valueOf(entry.ac_id));
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_statu;
		TextView tv_title;
		TextView tv_publish_number;
		TextView tv_uni_price;
		TextView tv_sale_number;
	}

}
