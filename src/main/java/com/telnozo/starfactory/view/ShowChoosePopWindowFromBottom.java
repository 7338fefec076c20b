/*
 * A bottom popup with cancel controls that lists choices from one of two sources. One source is
 * ShowChooseBean items, each with its own text color; the other is plain strings. Each constructor
 * fills one source and calls init. init inflates the layout, wires the cancel and row clicks,
 * picks the adapter matching the source that is set, and configures size, focus and background.
 * Row taps send the position to the listener and dismiss the popup. show() places it at the bottom
 * of the activity window.
 */
package com.telnozo.starfactory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;
import com.telnozo.starfactory.view.wheelview.ShowChooseBean;

import java.util.List;

public class ShowChoosePopWindowFromBottom extends PopupWindow {
	private Context context;
	private List<ShowChooseBean> showChooseBeanList;
	private View conentView;
	private String[] data;

	private LayoutInflater inflater;
	private IChoosePopClickSectionListener iChoosePopClickSectionListener;

	public ShowChoosePopWindowFromBottom(Context context, List<ShowChooseBean> showChooseBeanList,
										 IChoosePopClickSectionListener iChoosePopClickSectionListener,int cancelBtnColor) {
		this.context = context;
		this.showChooseBeanList = showChooseBeanList;
		this.iChoosePopClickSectionListener = iChoosePopClickSectionListener;
		init(cancelBtnColor);
	}

	public ShowChoosePopWindowFromBottom(Context context, String[] data,
										 IChoosePopClickSectionListener iChoosePopClickSectionListener) {
		this.context = context;
		this.data = data;
		this.iChoosePopClickSectionListener = iChoosePopClickSectionListener;
		init(0);
	}

	public void init(int cancelBtnColor) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.layout_choose_image_pop, null);
		TextView tv_cancel = (TextView) conentView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// cancelBtnColor is a color resource id. A value of 0, which the string constructor
		// passes, or any other value not above 0 keeps the layout's own cancel color.
		if(cancelBtnColor>0){
			tv_cancel.setTextColor(context.getResources().getColor(cancelBtnColor));
		}
		
		// Tapping the rl_cancel area closes the popup, just as the cancel text does.
		RelativeLayout rl_cancel = (RelativeLayout) conentView.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView list = (ListView) conentView.findViewById(R.id.listview);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, taps are ignored and the popup stays open. The position is
				// the row index in whichever source is showing.
				if (iChoosePopClickSectionListener != null) {
					iChoosePopClickSectionListener.onClickListener(position);
					dismiss();
				}
			}
		});
		// After either constructor only one source is non-null. If both were set, the bean
		// adapter, assigned last, would stay. A null source leaves the list without an adapter, so
		// it shows no rows.
		if (data != null) {
			list.setAdapter(new ChooseAdapter());
		}
		if (showChooseBeanList != null) {
			list.setAdapter(new ChooseBeanAdapter());
		}

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
	}

	public void show() {
		// The context must be an Activity; otherwise this cast throws ClassCastException.
		Activity activity = (Activity) context;
		this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private class ChooseBeanAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showChooseBeanList == null ? 0 : showChooseBeanList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_pop, null);
			}
			ShowChooseBean showChooseBean = showChooseBeanList.get(position);
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_text.setText(showChooseBean.title);
			// Each bean's color is a resource id resolved on every bind, so a recycled row never
			// keeps the previous bean's color.
			tv_text.setTextColor(context.getResources().getColor(showChooseBean.color));
			return convertView;
		}

	}

	private class ChooseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_pop, null);
			}
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			// These rows keep the layout's text color, since only the text is set.
			tv_text.setText(data[position]);
			return convertView;

		}

	}

}
