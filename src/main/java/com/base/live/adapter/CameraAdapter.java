/*
 * Renders each CameraModel as one cell of a live-room control menu, showing an icon, a label and
 * an optional red dot, and forwards taps to an ICameraListener. getMyView reuses a cached
 * CameraItemHolder and clears the red dot. It then dispatches on c_id to a set* helper, which
 * picks a label and drawable from isSelect and isClick and writes them through setValue. isHide
 * blanks the icon and label but keeps the cell's space, and isClick both colours the label and
 * decides whether a tap reaches the listener.
 */
package com.base.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.live.model.CameraModel;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.listener.ICameraListener;

import java.util.List;

public class CameraAdapter extends MyBaseAdapter<CameraModel> {
	private Context context;
	/**
	 * May be null; the click handler checks it before each call, so a null listener just makes
	 * taps do nothing.
	 */
	private ICameraListener cameraListener;

	public CameraAdapter(Context context, List<CameraModel> list, ICameraListener cameraListener) {
		super(context, list);
		this.context = context;
		this.cameraListener = cameraListener;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		CameraItemHolder cameraItemHolder = null;
		// Holder pattern: a new cell is inflated once and its holder stored as the view's tag, so
		// recycled cells skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_camera, null);
			cameraItemHolder = new CameraItemHolder(convertView);
			convertView.setTag(cameraItemHolder);
		} else {
			cameraItemHolder = (CameraItemHolder) convertView.getTag();
		}
		
		final CameraModel bean = list.get(position);
		// Only the private-message item (9) may show the red dot.
		cameraItemHolder.iv_msg_red_point.setVisibility(View.GONE);
		// Both branches set visibility because recycled cells keep whatever the previous item
		// left. Hidden items skip the switch, so their stale text and image stay in place but are
		// INVISIBLE rather than GONE, which keeps the cell's slot in the grid.
		if(!bean.isHide){
			cameraItemHolder.tv_camera.setVisibility(View.VISIBLE);
			cameraItemHolder.iv_camera.setVisibility(View.VISIBLE);
			switch (bean.c_id) {
			case CameraModel.I_CAMERA_OK:
				setOk(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_FIELD:
				setFleld(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_MSG:
				setMsg(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_JINGXIANG:
				setJinxiang(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_MEIYAN:
				setMeiyan(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_CLOSEVOICE:
				setClosevoice(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_FLASH:
				setFlash(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_SCREEN_SHOT:
				setScreenShot(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_MIC:
				setMic(cameraItemHolder, bean);
				break;
			case CameraModel.I_CAMERA_SIXIN:
				setSixin(cameraItemHolder, bean);
				// The red dot is shown when isShowRedPoint is true and removed otherwise.
				if(bean.isShowRedPoint){
					cameraItemHolder.iv_msg_red_point.setVisibility(View.VISIBLE);
				}else{
					cameraItemHolder.iv_msg_red_point.setVisibility(View.GONE);
				}
				break;
				
			case CameraModel.I_CAMERA_MSGCHAT:
				setMsgChat(cameraItemHolder, bean);
				break;
			// A c_id not listed here sets no label or icon, so the cell shows whatever the
			// recycled view last held.
			default:
				break;
			}
		}
		else{
			cameraItemHolder.tv_camera.setVisibility(View.INVISIBLE);
			cameraItemHolder.iv_camera.setVisibility(View.INVISIBLE);
		}

		// Runs even for hidden items, and reads isClick only when the cell is bound, so the colour
		// updates only on the next rebind.
		if(bean.isClick){
			cameraItemHolder.tv_camera.setTextColor(context.getResources().getColor(R.color.movie_line_color));
		}else{
			cameraItemHolder.tv_camera.setTextColor(context.getResources().getColor(R.color.c_text_input1));
		}
		cameraItemHolder.ll_camera_itme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured bean is the model object itself, so isClick is read at tap time and
				// a flag changed after binding takes effect without a rebind.
				if(bean!=null && bean.isClick){
					if(cameraListener!=null){
						cameraListener.cameraClick(bean);
					}
				}
			}
		});
		return convertView;
	}
	/**
	 * Unlike most helpers, the chat and private-message labels are literal strings rather than
	 * string resources.
	 */
	private void setMsgChat(CameraItemHolder cameraItemHolder, CameraModel bean) {
		setValue(cameraItemHolder, "聊天", R.drawable.ic_zhibojian_more_write_chat);
	}
	private void setSixin(CameraItemHolder moreCtrlItemHodler, CameraModel bean) {
		setValue(moreCtrlItemHodler, "私信", R.drawable.ic_more_sixin);
	}

	/**
	 * Three states. When the item is not clickable, it shows the disabled icon. When it is
	 * clickable and selected, it keeps the default icon. When it is clickable and unselected, it
	 * shows the alternate icon. The label never changes.
	 */
	private void setFlash(CameraItemHolder cameraItemHolder, CameraModel bean) {
		int id = R.drawable.ic_hengping_shanguangdeng;
		if(bean.isClick){
			if(!bean.isSelect){
				id = R.drawable.ic_hengping_shangguangdeng1;
			}
		}else{
			id = R.drawable.ic_gengduo_bukeyong_shanguang;		
		}
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text4403), id);
	}

	/**
	 * A selected item shows the _pre icon and an unselected one the plain icon, with a fixed
	 * label.
	 */
	private void setClosevoice(CameraItemHolder cameraItemHolder, CameraModel bean) {
		int id = R.drawable.ic_wei_closevoice_pre;
		if(!bean.isSelect){
			id = R.drawable.ic_hengping_closevoice;		
		}
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text4402), id);
	}

	private void setMeiyan(CameraItemHolder cameraItemHolder, CameraModel bean) {
		int id = R.drawable.ic_hengping_meiyan_pre;
		if(!bean.isSelect){
			id = R.drawable.ic_hengping_meiyan;		
		}
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text4401), id);
	}

	/**
	 * Both icon and label change. Clickable and selected gives the open icon with text5053.
	 * Clickable and unselected gives the close icon with text5054. Not clickable gives text5054
	 * with the non-tappable close icon, regardless of isSelect.
	 */
	private void setJinxiang(CameraItemHolder cameraItemHolder, CameraModel bean) {
		int id = R.drawable.ic_shuping_jingxiang_open;
		String name = context.getString(R.string.st_hmm_text5053);
		if(bean.isClick){
			if(!bean.isSelect){
				id = R.drawable.ic_shuping_jingxiang_close;
				name = context.getString(R.string.st_hmm_text5054);
			}
		}else{
			id = R.drawable.ic_shuping_jingxiang_close_bukedian;
			name = context.getString(R.string.st_hmm_text5054);
		}
		setValue(cameraItemHolder, name, id);
	}
	
	/**
	 * Selected pairs the on icon with text5050; unselected pairs the off icon with text5051.
	 */
	private void setMsg(CameraItemHolder cameraItemHolder, CameraModel bean) {
		int id = R.drawable.ic_bokong_liaotian_on;
		if(!bean.isSelect){
			id = R.drawable.ic_bokong_liaotian_off;
			setValue(cameraItemHolder, context.getString(R.string.st_hmm_text5051), id);
		}else{
			setValue(cameraItemHolder, context.getString(R.string.st_hmm_text5050), id);
		}
	}

	private void setFleld(CameraItemHolder cameraItemHolder, CameraModel bean) {
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text4398), R.drawable.ic_shuping_changkong);
	}

	private void setOk(CameraItemHolder cameraItemHolder, CameraModel bean) {
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text4397), R.drawable.ic_zhibojian_more_music);
	}
	private void setMic(CameraItemHolder cameraItemHolder, CameraModel bean) {
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text8000), R.drawable.ic_more_lianmai);
	}
	
	private void setScreenShot(CameraItemHolder cameraItemHolder, CameraModel bean) {
		setValue(cameraItemHolder, context.getString(R.string.st_hmm_text6000), R.drawable.ic_more_jieping);
	}

	/**
	 * Every set* helper ends here, so each bound cell has both its text and its image overwritten.
	 */
	private void setValue(CameraItemHolder cameraItemHolder, String name, int id) {
		cameraItemHolder.tv_camera.setText(name);
		cameraItemHolder.iv_camera.setImageResource(id);
	}

	public class CameraItemHolder {
		public ImageView iv_camera;
		public TextView  tv_camera;
		public LinearLayout ll_camera_itme;
		public ImageView iv_msg_red_point;
		
		public CameraItemHolder(View view) {
			iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
			tv_camera = (TextView) view.findViewById(R.id.tv_camera);
			ll_camera_itme = (LinearLayout)view.findViewById(R.id.ll_camera_itme);
			iv_msg_red_point = (ImageView)view.findViewById(R.id.iv_msg_red_point);
		}
	}
}
