/*
 * Turns data about followed streamers into Android ListView rows of three kinds: one live
 * broadcast per row, two records side by side per row, or a single placeholder when there is
 * nothing to show. Callers fill the shared entries list through setLiveData, setRecordData and
 * setNoListData. Each wrapper's type field (1 live, 2 record, -1 placeholder) is mapped by
 * getItemViewType to a LineType ordinal. getView uses that ordinal both to inflate the matching
 * layout and to cast a recycled view's tag back to its holder. setLiveData clears the list and
 * setRecordData appends, so calling them in that order puts live rows above record rows.
 */
package com.telnozo.starfactory.show.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.AttentionShowModel;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS.Model.Entry;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowAttentionViewAdapter extends BaseAdapter {

	/** 基本item类型 */
	public static enum LineType {
		/**
		 * The ordinals (LIVE 0, NODATA 1, RECORD 2) are the view-type ids given to ListView, so
		 * adding or reordering constants changes getViewTypeCount and every value getItemViewType
		 * returns.
		 */
		LIVE, NODATA, RECORD
	}


	private LayoutInflater inflater;
	private Activity mContext;


	/**
	 * Rows in display order. Each wrapper holds either one live entry or up to two record entries,
	 * chosen by its type field.
	 */
	private List<AttentionShowModel> entries;

	public ShowAttentionViewAdapter(Activity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		entries = new ArrayList<AttentionShowModel>();
	}
	
	/**
	 * 设置无数据
	 */
	public void setNoListData(){
		// A single type -1 wrapper replaces every row, so getCount returns 1 and getView shows
		// only the no-data layout.
		AttentionShowModel noDataModel = new AttentionShowModel();
		noDataModel.type = -1;
		if(entries!=null){
			entries.clear();
			entries.add(noDataModel);
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置直播数据
	 * 
	 * @param liveData
	 */
	public void setLiveData(List<ShowModelBCS.Model.Entry> liveData) {
		if (entries != null) {
			// A null or empty list leaves the current rows untouched, including any placeholder.
			// This method does not call notifyDataSetChanged, so the list view learns of the new
			// rows from the next call that does, such as setRecordData.
			if (liveData != null && liveData.size() > 0) {
				//先清空所有数据
				entries.clear();
				// Entries whose status is not 1 are dropped, so three entries with statuses 1, 0,
				// 1 give two live rows.
				for (Entry entry : liveData) {
					AttentionShowModel model = new AttentionShowModel();
					//只保留正在直播的
					if(entry.status ==1){
						model.type = 1;
						model.liveEntry = entry;
						entries.add(model);
					}
				}
			}
		}
	}
	/**
	 * 设置上传数据
	 * 
	 * @param recordData
	 */
	public void setRecordData(List<ShowModelBCS.Model.Entry> recordData) {
		// Rows are appended after the existing ones without clearing, which keeps live rows set
		// earlier on top.
		if (entries != null) {
			if (recordData != null && recordData.size() > 0) {
				//判断奇偶数
				int size = recordData.size();
				int rowNum = 2;
				// Rounds up to the number of two-wide rows: 4 entries give 4/2 = 2 rows, and 5
				// entries give 2 + 1 = 3 rows.
				if(size%rowNum == 0){
					size =( (int) ((double)size/(double)rowNum));
				}else{
					size = (int) ((double)size/(double)rowNum)+1;
				}
				for(int i=0;i<size;i++){
					AttentionShowModel model = new AttentionShowModel();
					model.type =2;
					List<Entry> recordList = new ArrayList<Entry>();
					recordList.add(recordData.get(i*rowNum));
					//不能越界
					if(i*rowNum+1<=recordData.size()-1){
						recordList.add(recordData.get(i*rowNum+1));
					}
					model.recordList = recordList;
					entries.add(model);
				}
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * 清除所有记录数据
	 */
	public void clearRecordData(){
		if(entries!=null){
			// Matches are gathered first and removed afterwards, because removing from entries
			// inside the for-each loop would throw ConcurrentModificationException. Live and
			// placeholder rows stay.
			List<AttentionShowModel> recordList= new ArrayList<AttentionShowModel>();
			//先搜索出所有记录类型
			for (AttentionShowModel attentionShowModel : entries) {
				if(attentionShowModel.type==2){
					recordList.add(attentionShowModel);
				}
			}
			//再删除所有的记录数据
			entries.removeAll(recordList);
			notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * 获取数据的数量
	 * @return
	 */
	public int getDataSize(){
		int size = 0;
		if(entries!=null&&entries.size()>0){
			// The row count without the no-data placeholder row, which only ever comes first.
			size = entries.get(0).type == -1 ? entries.size()-1 : entries.size();
		}
		return size;
	}
	/**
	 * 清除所有数据
	 */
	public void clearData(){
		if(entries!=null){
			entries.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counts the placeholder row as well, unlike getDataSize.
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three view types, one per LineType. Every value getItemViewType returns must be below
		// this count.
		return LineType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		AttentionShowModel model = entries.get(position);
		// Any type other than 1, 2 or -1 falls back to RECORD, so getView binds it as a record
		// row. A null recordList then leaves the row's views as they were inflated or recycled.
		int type = LineType.RECORD.ordinal();
		switch (model.type) {
		case 1:
			type = LineType.LIVE.ordinal();
			break;
		case 2:
			type = LineType.RECORD.ordinal();
			break;
		case -1:
			type = LineType.NODATA.ordinal();
			break;
		default:
			break;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnliveHolder onliveHolder =null;
		ViewHolder noDataHolder=null;
		OnRecordHolder onRecordHolder=null;
		AttentionShowModel model = entries.get(position);
		int type = getItemViewType(position);
		// ListView hands back only a convertView built for the same view type, which is what makes
		// the tag casts in the else branch hold.
		if (convertView == null) {
			switch (LineType.values()[type]) {
			case LIVE:
				convertView = inflater.inflate(R.layout.item_show_view_onlive,null);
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
			case RECORD:
				convertView = inflater.inflate(R.layout.item_show_view_attention_record,null);
				onRecordHolder = new OnRecordHolder();
				
				onRecordHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
				onRecordHolder.tv_online_number = (TextView) convertView.findViewById(R.id.tv_online_number);
				onRecordHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				onRecordHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				
				onRecordHolder.tv_author1 = (TextView) convertView.findViewById(R.id.tv_author1);
				onRecordHolder.tv_online_number1 = (TextView) convertView.findViewById(R.id.tv_online_number1);
				onRecordHolder.rl_item1 = (RelativeLayout) convertView.findViewById(R.id.rl_item1);
				onRecordHolder.iv_icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				
				onRecordHolder.tv_show_status = (TextView) convertView.findViewById(R.id.tv_show_status);
				onRecordHolder.tv_show_status1 = (TextView) convertView.findViewById(R.id.tv_show_status1);
				onRecordHolder.tv_attention_video = (TextView) convertView.findViewById(R.id.tv_attention_video);
				
				convertView.setTag(onRecordHolder);
				break;
			case NODATA:
				convertView = inflater.inflate(R.layout.layout_show_attention_no,null);
				noDataHolder = new ViewHolder();
				
				// The placeholder layout has no bound views, so its holder is empty and only marks
				// the view type.
				convertView.setTag(noDataHolder);
				break;
			default:
				break;
			}
		} else {
			switch (LineType.values()[type]) {
			case LIVE:
				onliveHolder = (OnliveHolder) convertView.getTag();
				break;
			case NODATA:
				noDataHolder = (ViewHolder) convertView.getTag();
				break;
			case RECORD:
				onRecordHolder = (OnRecordHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (LineType.values()[type]) {
		case LIVE:
			renderLiveView(model.liveEntry, onliveHolder);
			break;
		case RECORD:
			// tv_attention_video shows only on the first record row in a run: at position 0, or
			// when the row before is not a record. With rows live, live, record, record, position
			// 2 shows it and position 3 hides it.
			if(position==0){
				onRecordHolder.tv_attention_video.setVisibility(View.VISIBLE);
			}else{
				AttentionShowModel lastModel = entries.get(position-1);
				if(lastModel.type!=2){
					onRecordHolder.tv_attention_video.setVisibility(View.VISIBLE);
				}else{
					onRecordHolder.tv_attention_video.setVisibility(View.GONE);
				}
			}
			if(model.recordList!=null && model.recordList.size()>0){
				List<Entry> recordList = model.recordList;
				renderLeftView(recordList.get(0), onRecordHolder);
				// Visibility is set in both branches because a recycled row may have held one
				// entry or two.
				if(recordList.size()>=2){
					onRecordHolder.rl_item1.setVisibility(View.VISIBLE);
					renderRightView(recordList.get(1), onRecordHolder);
				}else{
					// INVISIBLE rather than GONE keeps the right cell's space in the layout.
					onRecordHolder.rl_item1.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case NODATA:
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * 直播数据
	 * @param entry
	 * @param onliveHolder
	 */
	private void renderLiveView(final Entry entry,
			OnliveHolder onliveHolder) {
		// Every field and both click listeners are set on each bind, since the holder's views may
		// still carry a previous row's data and listeners.
		ImageLoader.getInstance().displayImage(entry.image, onliveHolder.iv_icon,
				Options.getListOption());
		ImageLoader.getInstance().displayImage(entry.photo, onliveHolder.iv_live_userprofile,
				Options.getChartHeaderOptions());
		
		// 主播
		setRoomName(onliveHolder.tv_title, entry.roomName, entry.anchorName);
		onliveHolder.tv_online_number.setText(TextUtils.getNumberFormat(entry.onlineCount));
		onliveHolder.tv_fav_number.setText(TextUtils.getNumberFormat(entry.cur_good_count));
		if(!android.text.TextUtils.isEmpty(entry.anchorName)){
			onliveHolder.tv_author.setText(entry.anchorName);
		}else{
			onliveHolder.tv_author.setText(mContext.getString(R.string.st_hmm_text_qc_9006));
		}
		
		// The signature is hidden when it is null, empty or only whitespace.
		if(android.text.TextUtils.isEmpty(entry.sign)||android.text.TextUtils.isEmpty(entry.sign.trim())){
			onliveHolder.tv_sign.setVisibility(View.GONE);
		}else{
			onliveHolder.tv_sign.setVisibility(View.VISIBLE);
			onliveHolder.tv_sign.setText(entry.sign);
			
		}
		// An address that is empty or contains the text "null" anywhere is replaced by a fallback
		// string resource.
		if(!android.text.TextUtils.isEmpty(entry.liveaddr)&&!entry.liveaddr.contains("null")){
			onliveHolder.tv_show_location.setText(entry.liveaddr);
		}else{
			onliveHolder.tv_show_location.setText(mContext.getString(R.string.st_hmm_text4361));
			
		}
		
		// The listener captures this bind's entry, so replacing it on every bind keeps taps
		// pointed at the row now shown.
		onliveHolder.rl_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpMethod.jumpToUserLiveDetail(mContext, entry);
			}
		});
		// Rows built by setLiveData all have status 1, so for them the status label is always
		// shown.
		if (entry.status == 1) {
			onliveHolder.tv_statu.setVisibility(View.VISIBLE);
			onliveHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text4264));
		} else{
			onliveHolder.tv_statu.setVisibility(View.GONE);
		}
		
		onliveHolder.iv_live_userprofile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar tap passes only entry.id, while the row tap passes the whole entry.
				JumpMethod.jumpToPersonalHomepage(mContext, entry.id);
			}
		});
	}


	/**
	 * 设置标题：有房间名时显示房间名，否则显示主播名加提示文字
	 * @param tv_title
	 * @param roomName
	 * @param anchorName
	 */
	private void setRoomName(TextView tv_title, String roomName, String anchorName) {
		if(android.text.TextUtils.isEmpty(roomName)){
			tv_title.setText(anchorName+mContext.getString(R.string.st_hmm_text4156));
		}else{
			tv_title.setText(roomName);
		}
	}

	
	/**
	 * 实现左部的view
	 * @param entry
	 * @param onRecordHolder
	 */
	private void renderLeftView(final Entry entry,
			OnRecordHolder onRecordHolder) {
		// Status 1 selects the live styling: online count with 人, the live status text and a
		// white-text background. Any other status shows the watch count with 次 and the second
		// status style. renderRightView repeats this for the right-cell views.
		ImageLoader.getInstance().displayImage(entry.image, onRecordHolder.iv_icon,
				Options.getShowNewListOption());
		onRecordHolder.rl_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read at tap time from the captured entry. Live entries also pass
				// the tapped view to jumpToUserLiveDetail.
				if (entry.status == 1) {
					JumpMethod.jumpToUserLiveDetail(mContext, entry, v);
				} else {
					JumpMethod.jumpToRecordDetail(mContext, entry);
				}
			}
		});
		if (entry.status == 1) {
			// 在线人数
			onRecordHolder.tv_online_number.setText(TextUtils.getNumberFormat(entry.onlineCount)+"人");
			// 主播
			if (entry.roomName != null && !"".equals(entry.roomName)) {
				onRecordHolder.tv_author.setText(entry.roomName);
			} else {
				onRecordHolder.tv_author.setText(entry.anchorName + "的直播间");
			}
			// Text, background and color are all set in both branches, so a recycled cell never
			// mixes the two styles.
			onRecordHolder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4264));
			onRecordHolder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live);
			onRecordHolder.tv_show_status.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			// 人次
			onRecordHolder.tv_online_number.setText(TextUtils.getNumberFormat(entry.watchCount)+"次");
			// 主播
			if(android.text.TextUtils.isEmpty(entry.roomName)){
				onRecordHolder.tv_author.setText(entry.anchorName + "的回放");
			}else{
				onRecordHolder.tv_author.setText(entry.roomName);
			}
			onRecordHolder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4265));
			onRecordHolder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live2);
			onRecordHolder.tv_show_status.setTextColor(mContext.getResources().getColor(R.color.c_new_color3));
		}
	}
	
	/**
	 * 实现右部的view
	 * @param entry
	 * @param onRecordHolder
	 */
	private void renderRightView(final Entry entry,
			OnRecordHolder onRecordHolder) {
		// Same steps as renderLeftView, applied to the right cell's views, whose names end in 1.
		ImageLoader.getInstance().displayImage(entry.image, onRecordHolder.iv_icon1,
				Options.getShowNewListOption());
		onRecordHolder.rl_item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entry.status == 1) {
					JumpMethod.jumpToUserLiveDetail(mContext, entry, v);
				} else {
					JumpMethod.jumpToRecordDetail(mContext, entry);
				}
			}
		});
		if (entry.status == 1) {
			// 在线人数
			onRecordHolder.tv_online_number1.setText(TextUtils.getNumberFormat(entry.onlineCount)+"人");
			if (entry.roomName != null && !"".equals(entry.roomName)) {
				onRecordHolder.tv_author1.setText(entry.roomName);
			} else {
				onRecordHolder.tv_author1.setText(entry.anchorName + "的直播间");
			}
			onRecordHolder.tv_show_status1.setText(mContext.getString(R.string.st_hmm_text4264));
			onRecordHolder.tv_show_status1.setBackgroundResource(R.drawable.shape_show_list_statu_live);
			onRecordHolder.tv_show_status1.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			// 人次
			onRecordHolder.tv_online_number1.setText(TextUtils.getNumberFormat(entry.watchCount)+"次");
			if(android.text.TextUtils.isEmpty(entry.roomName)){
				onRecordHolder.tv_author1.setText(entry.anchorName + "的回放");
			}else{
				onRecordHolder.tv_author1.setText(entry.roomName);
			}
			onRecordHolder.tv_show_status1.setText(mContext.getString(R.string.st_hmm_text4265));
			onRecordHolder.tv_show_status1.setBackgroundResource(R.drawable.shape_show_list_statu_live2);
			onRecordHolder.tv_show_status1.setTextColor(mContext.getResources().getColor(R.color.c_new_color3));
		}
	}


	/**
	 * 直播的ViewHolder
	 * 
	 */
	static class OnliveHolder {
		ImageView iv_icon;
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_statu;
		TextView tv_online_number;
		TextView tv_title;
		TextView tv_fav_number;
		CircleImageView iv_live_userprofile;
		TextView tv_show_location;
		TextView tv_sign;
	}
	
	/**
	 * 记录的ViewHolder
	 *
	 *
	 */
	static class OnRecordHolder {
		/**
		 * Fields ending in 1 belong to the right cell and the others to the left cell.
		 * tv_attention_video belongs to the row as a whole.
		 */
		TextView tv_author1;
		TextView tv_online_number1;
		RelativeLayout rl_item1;
		ImageView iv_icon1;
		TextView tv_show_status1;
		
		TextView tv_author;
		TextView tv_online_number;
		RelativeLayout rl_item;
		ImageView iv_icon;
		private TextView tv_show_status;
		private TextView tv_attention_video;
	}
	
	/**
	 * 没有任何数据的ViewHolder
	 *
	 *
	 */
	static class ViewHolder{
		
	}
}
