/*
 * Generic list adapter backed by a mutable List that subclasses draw through getMyView, to which
 * getView simply forwards. Callers change the rows through addBottom or removeItem, and each of
 * these notifies the attached view. The setText and setImageURI helpers give binding that
 * tolerates null text and uses one shared image option set.
 */
package com.telnozo.starfactory.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.starfactory.utils.Options;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> list;

	public MyBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public MyBaseAdapter(Context context, List<T> list) {
		inflater = LayoutInflater.from(context);
		// A null list becomes a new empty ArrayList, so getCount never throws on it; a non-null
		// list is kept by reference, so later outside changes to it show here after a notify.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	/**
	 * With isClearOld true the old rows are dropped and the page replaces them, otherwise it is
	 * appended; a null data still clears when asked and still notifies.
	 */
	public void addBottom(List<T> data, boolean isClearOld) {
		if (isClearOld) {
			list.clear();
		}
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	protected void setText(TextView tv, String text) {
		// Null text is mapped to an empty string before it is set.
		tv.setText(text == null ? "" : text);
	}

	protected void setImageURI(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, Options.getListOption());
	}
}
