/*
 * A popup anchored to the bottom of the screen that lists a string array, with one entry
 * highlighted by index. The constructor stores its arguments and then builds everything in init.
 * init inflates the layout, attaches the adapter and the click handlers, and sets size, focus and
 * a translucent background. A tapped row reports its position to the listener and closes the
 * popup. show() places the popup at the bottom of the activity window.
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

public class ShowCapitalPopWindowFromBottom extends PopupWindow {
	private Context context;
	private View conentView;
	private String[] data;

	private LayoutInflater inflater;
	private IChoosePopClickSectionListener iChoosePopClickSectionListener;
	/**
	 * The row at this position is drawn in the highlight color. A value outside 0..data.length-1
	 * leaves every row in the normal color.
	 */
	private int selectIndex;
	/**
	 * A value of 1 centers the row text; any other value, 0 by default, aligns it left. getView
	 * reads it at bind time, so set it before show() for the first rows to use it.
	 */
	private int type;

	public ShowCapitalPopWindowFromBottom(Context context, String[] data,
			IChoosePopClickSectionListener iChoosePopClickSectionListener,int selectIndex) {
		this.context = context;
		this.data = data;
		this.iChoosePopClickSectionListener = iChoosePopClickSectionListener;
		this.selectIndex=selectIndex;
		init();
	}

	public void init() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.layout_choose_capital_pop, null);
		ListView list = (ListView) conentView.findViewById(R.id.listview);
		list.setAdapter(new ChooseAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener, a row tap does nothing and the popup stays open; only the
				// cancel area closes it then.
				if (iChoosePopClickSectionListener != null) {
					iChoosePopClickSectionListener.onClickListener(position);
					dismiss();
				}
			}
		});
		
		RelativeLayout rl_cancel=(RelativeLayout) conentView.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
	}



	public void show(){
		// The cast requires the constructor's context to be an Activity; any other Context throws
		// ClassCastException here.
		Activity activity=(Activity)context;
		this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private class ChooseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			// The click listener uses only the position, not the item or the id, so these
			// placeholder values do not affect selection.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choose_capital_pop, null);
			}
			TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			tv_text.setText(data[position]);
			// Color and gravity are set on every bind because a recycled convertView keeps the
			// values from the row it last showed.
			if(selectIndex == position){
				tv_text.setTextColor(context.getResources().getColor(R.color.modify_nickname_color));
			}else{
				tv_text.setTextColor(context.getResources().getColor(R.color.c_text_title2));
			}
			if (type == 1) {
				tv_text.setGravity(Gravity.CENTER);
			} else {
				tv_text.setGravity(Gravity.LEFT);
			}
			return convertView;

		}

	}

}
