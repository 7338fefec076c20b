/*
 * Shows barrage messages in a vertical stack of four DanMuAnim rows fed from a pending queue.
 * showDanmu appends messages and starts any idle rows. Each row's finish callback runs
 * checkShowNext again, so the queue drains as rows free up. clear empties only the pending queue;
 * rows already animating finish normally.
 */
package com.base.live.data;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.live.DanMuAnim;
import com.telnozo.factory.shanxi.R;

import java.util.ArrayList;
import java.util.List;

public class DanMu {
	private List<DanMuAnim> mVList = new ArrayList<DanMuAnim>();
	private List<MsgBeanChat> mData = new ArrayList<MsgBeanChat>();
	
	private static final int MAX = 4;
	public DanMu(LinearLayout mVRoot, boolean isOwner, long roomId) {
		mVRoot.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams p = mVRoot.getLayoutParams();
		if (p != null) {
			p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// Each row after the first gets a 2dp top margin rounded to pixels, e.g. density 3 gives
		// 6.5, truncated to 6 px. Rows are inserted at index 0 of mVList, so the bottom row is
		// offered a message first.
		for (int i = 0; i < MAX; i++) {
			DanMuAnim anim = new DanMuAnim(LayoutInflater.from(mVRoot.getContext()).
					inflate(R.layout.danmu_anim, null), mAnimFinishListener ,isOwner, roomId);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					mVRoot.getResources().getDimensionPixelSize(R.dimen.liveroom_danmu_anim_height));
			if(i > 0){
				lp.topMargin = (int)(2 * mVRoot.getResources().getDisplayMetrics().density + 0.5f);
			}
			mVRoot.addView(anim.mVRoot, lp);
			mVList.add(0, anim);
		}
	}
	
	public void showDanmu(List<MsgBeanChat> d){
		if(d != null){
			mData.addAll(d);
		}
		checkShowNext();
	}
	
	public void clear(){
		synchronized (mData) {
			mData.clear();
		}
	}
	
	private DanMuAnim.AnimFinishListener mAnimFinishListener = new DanMuAnim.AnimFinishListener() {
		
		@Override
		public void animFinish(DanMuAnim danmu) {
			checkShowNext();
		}
	};
	
	/**
	 * One message goes to each idle row per pass. For example, with three queued and two idle, two
	 * are shown and one waits for the next animFinish.
	 */
	private void checkShowNext(){
		synchronized (mData) {
			if(mData.size() > 0){
				for (DanMuAnim anim : mVList) {
					if(!anim.isShowing() && mData.size() > 0){
						anim.show(mData.get(0));
						mData.remove(0);
					}
				}
			}
		}
	}
	
}
