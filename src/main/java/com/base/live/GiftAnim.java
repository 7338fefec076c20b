/*
 * Plays one gift banner for a live room. show() fills the injected views from a PushShowBean and
 * slides in the line view, then runs the count text through four chained animations, each end
 * listener starting the next step. After step four the counter either ticks up by one and replays
 * steps two to four after speedGift milliseconds, or, once count passes maxGift, fades the root
 * out and reports through AnimFinishListener. validateAnim() can raise maxGift while the loop
 * runs, and EventBus events or the everysendtime table rescale step durations. All delayed steps
 * go through the SWToast handler, which ondestory() clears.
 */
package com.base.live;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.GiftEverySendTimeBean;
import com.base.live.data.PushShowBean;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.v1.activity.room.logic.GiftController;
import com.telnozo.starfactory.view.CircleImageView;
import com.telnozo.starfactory.view.StrokeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

public class GiftAnim {

	private static final String TAG = "GiftAnim";
	@ViewInject(R.id.nickname)
	private TextView mVTxtNickName = null;
	@ViewInject(R.id.desc)
	private TextView mVTxtDesc = null;
	@ViewInject(R.id.head)
	private CircleImageView mVImgHead = null;
	@ViewInject(R.id.gift_icon)
	private ImageView mVImgGift = null;
	@ViewInject(R.id.gift_count)
	private StrokeTextView mTextCount = null;
	@ViewInject(R.id.gift_line)
	private View mVLine = null;

	public View mVRoot = null;
	private Animation mAnimDismiss1;
	private Animation mAnimDismiss2;

	private DisplayImageOptions mHeadOptions = null;
	private DisplayImageOptions mGiftOptions = null;
	private Animation mAnimLine = null;
	private Animation mAnimCount1 = null;
	private Animation mAnimCount2 = null;
	private Animation mAnimCount3 = null;
	private Animation mAnimCount4 = null;
	private AnimationSet mAnimRoot = null;
	/**
	 * Called once the root fade-out finishes, with this instance, after pushShowBean has been
	 * cleared.
	 */
	public AnimFinishListener mAnimFinishListener = null;

	/**
	 * Set true by show() and false when dismissal is scheduled; isShowing() overwrites it from the
	 * root's visibility.
	 */
	private boolean mIsShowing = false;
	/**
	 * Number currently displayed; show() starts it at the bean's currentNumber and numAnimRunnable
	 * increments it until it exceeds maxGift.
	 */
	private int count;
	private PushShowBean pushShowBean;
	/**
	 * Highest number to count to, taken from the bean in setGiftUi and raised by validateAnim;
	 * stored as lastDissmissNumber when the banner finishes.
	 */
	private int maxGift;
	/**
	 * Delay in milliseconds between the end of step four and the next increment.
	 */
	private int speedGift;
	/**
	 * True once dismissal is scheduled, which makes validateAnim ignore updates; the start of step
	 * two clears it again.
	 */
	private boolean isDissimssing = false;
	/**
	 * Default durations in milliseconds; resumeAnim restores them, and updategiftCountAnimDuring
	 * uses the sum of the step two to four values (570) as its base.
	 */
	private long enterDuring = 380;
	private long dissMissDuring = 500;
	private long count1During = 360;
	private long count2During = 150;
	private long count3During = 300;
	private long count4During =  120;
	/**
	 * Parsed from the everysendtime init parameter; stays null when that parameter is empty, which
	 * selects the default speed.
	 */
	private List<GiftEverySendTimeBean> everySendTimes;

	/**
	 * Appended to the head image URL as a timestamp query parameter.
	 */
	private long timeStamp;
	public GiftAnim(View view, AnimFinishListener listener, long timeStamp) {
		mVRoot = view;
		mAnimFinishListener = listener;
		ViewUtils.inject(this, view);
		mHeadOptions = Options.getGiftHeadOptions();
		mGiftOptions = Options.getGiftOptions();

		mAnimLine = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_in_1);
		mAnimLine.setDuration(enterDuring);
		mAnimLine.setAnimationListener(mAnimationListenerLine);

		// Both dismiss animations play together on the root, and the single listener on the set
		// fires once when the fade completes.
		mAnimRoot = new AnimationSet(true);
		mAnimDismiss1 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_dismiss_1);
		mAnimDismiss1.setDuration(dissMissDuring);

		mAnimDismiss2 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_dismiss_2);
		mAnimDismiss2.setDuration(dissMissDuring);
		mAnimRoot.addAnimation(mAnimDismiss1);
		mAnimRoot.addAnimation(mAnimDismiss2);
		mAnimRoot.setAnimationListener(mAnimationListenerRoot);

		mAnimCount1 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_count_1);
		mAnimCount1.setDuration(count1During);

		mAnimCount2 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_count_2);
		mAnimCount2.setDuration(count2During);

		mAnimCount3 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_count_3);
		mAnimCount3.setDuration(count3During);

		mAnimCount4 = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.gift_count_4);
		mAnimCount4.setDuration(count4During);

		// Filling before and after holds the count text at each step's end state, so it does not
		// jump back between chained steps.
		mAnimCount1.setFillAfter(true);
		mAnimCount2.setFillAfter(true);
		mAnimCount3.setFillAfter(true);
		mAnimCount4.setFillAfter(true);
		mAnimCount1.setFillBefore(true);
		mAnimCount2.setFillBefore(true);
		mAnimCount3.setFillBefore(true);
		mAnimCount4.setFillBefore(true);

		mAnimCount1.setAnimationListener(mAnimationListenerCount1);
		mAnimCount2.setAnimationListener(mAnimationListenerCount2);
		mAnimCount3.setAnimationListener(mAnimationListenerCount3);
		mAnimCount4.setAnimationListener(mAnimationListenerCount4);

		mTextCount.setTextColor(0xffbf242a);
		mTextCount.setStrokeColor(0xffffffff);
		mTextCount.setStrokeWidthDp(0.6f);
		// Required for onEventMainThread to receive speed events; ondestory() unregisters it.
		EventBus.getDefault().register(this);
		GiftController.getInstance().checkGiftSpeed();
		String everySendTime = InitParam.getInstance().loadInitParamsValue("everysendtime");
		if (!TextUtils.isEmpty(everySendTime)) {
			// The TypeToken carries the generic element type through to the parser, which a plain
			// List.class would lose.
			Type listType = new TypeToken<List<GiftEverySendTimeBean>>() {}.getType(); 
			everySendTimes = AppUtil.parse(everySendTime, listType);
		}
		this.timeStamp = timeStamp;
	}

	public interface AnimFinishListener {
		public void animFinish(GiftAnim anim);
	}

	private AnimationListener mAnimationListenerLine = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Step one of the count starts only after the line entry ends, and the count text is
			// made visible 10 ms later so its first frame is already animated.
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					mVLine.clearAnimation();
					mTextCount.startAnimation(mAnimCount1);
					SWToast.getToast().getHandler().postDelayed(mCountRunnable, 10);
				}
			});
		}
	};

	private AnimationListener mAnimationListenerCount1 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					mTextCount.startAnimation(mAnimCount2);
				}
			});
		}
	};

	private AnimationListener mAnimationListenerCount2 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Clearing the flag here reopens validateAnim at the start of every count round,
			// including rounds started by numAnimRunnable.
			isDissimssing = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					mTextCount.startAnimation(mAnimCount3);
				}
			});
		}
	};

	private AnimationListener mAnimationListenerCount3 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					mTextCount.startAnimation(mAnimCount4);
				}
			});
		}
	};

	private AnimationListener mAnimationListenerCount4 = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					mTextCount.clearAnimation();
					pushShowBean.dissmissTimes = System.currentTimeMillis();
					// The else branch is taken only when count is zero or less; otherwise
					// numAnimRunnable decides whether to tick again or dismiss.
					if (count >= 1) {
						SWToast.getToast().getHandler()
								.postDelayed(numAnimRunnable, speedGift);
					} else {

						isDissimssing = true;
						mIsShowing = false;
						SWToast.getToast().getHandler()
								.postDelayed(mDismissRunnable, 1000);
					}
				}
			});
		}
	};

	private AnimationListener mAnimationListenerRoot = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					// The bean is nulled before the listener runs, so getShowBean() returns null
					// and the listener may hand this slot a new bean.
					mVRoot.setVisibility(View.INVISIBLE);
					mVRoot.clearAnimation();
					mTextCount.clearAnimation();
					mIsShowing = false;
					pushShowBean.dissmissTimes = System.currentTimeMillis();
					pushShowBean.lastDissmissNumber = maxGift;
					pushShowBean = null;
					GiftController.getInstance().checkGiftSpeed();
					if (mAnimFinishListener != null) {
						mAnimFinishListener.animFinish(GiftAnim.this);
					}
				}
			});
		}
	};

	private Runnable mAnimRunnable = new Runnable() {

		@Override
		public void run() {
			mVRoot.setVisibility(View.VISIBLE);
		}
	};
	private Runnable mCountRunnable = new Runnable() {

		@Override
		public void run() {
			mTextCount.setVisibility(View.VISIBLE);
		}
	};

	private Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			isDissimssing = true;
			mIsShowing = false;
			mVRoot.startAnimation(mAnimRoot);
		}
	};

	/**
	 * Example: with maxGift 3 and count 1, successive runs display 2 and then 3, and the next run
	 * reaches 4 > 3 and schedules the fade.
	 */
	private Runnable numAnimRunnable = new Runnable() {

		@Override
		public void run() {
			count++;
			if (count > maxGift) {
				isDissimssing = true;
				mIsShowing = false;
				SWToast.getToast().getHandler()
						.postDelayed(mDismissRunnable, 1000);
			} else {
				isDissimssing = false;
				mTextCount.startAnimation(mAnimCount2);
				mTextCount.setText(pushShowBean.prefix + count);
			}
		}
	};


	/**
	 * Ignores a null bean, a slot whose root is already visible, and a bean already marked shown;
	 * isShow is set before any view work so the same bean is not shown twice.
	 */
	public void show(PushShowBean data) {
		if(data==null){
			return;
		}
		if (mVRoot.getVisibility() == View.VISIBLE) {
			return;
		}
		if (data.isShow) {
			return;
		} else {
			pushShowBean = data;
			data.isShow = true;
		}
		setGiftUi(pushShowBean);
		giftCountAnimDuring();
		mIsShowing = true;
		// The root stays invisible until mAnimRunnable runs 2 ms later, and the count until 10 ms
		// after the line entry ends; isShowing() returns false in that window.
		mVRoot.setVisibility(View.INVISIBLE);
		mTextCount.setVisibility(View.INVISIBLE);
		mVTxtNickName.setText(pushShowBean.userName);
		mVTxtDesc.setText(pushShowBean.msg);
		ImageLoader.getInstance().displayImage(pushShowBean.head + "&timestamp=" + timeStamp,
				mVImgHead, mHeadOptions);
		
		mVImgHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpMethod.showUserCtrl(pushShowBean.userId, pushShowBean.userName);
			}
		});
		
		// Both branches start counting from the bean's currentNumber.
		if (data.count > 1) {
			this.count = data.currentNumber;
			mTextCount.setText(pushShowBean.prefix + data.currentNumber);
		} else {
			this.count = data.currentNumber;
			mTextCount.setText(pushShowBean.prefix + data.currentNumber);
		}
		mVLine.startAnimation(mAnimLine);
		SWToast.getToast().getHandler().postDelayed(mAnimRunnable, 2);
	}

	private void setGiftUi(PushShowBean pushShowBean) {
		if(mVRoot.getContext()==null){
			return ;
		}
		
		// Types 210 and 220 use a fixed drawable and count to the bean's count; any other type
		// counts to p_totalCount and loads the icon URL.
		switch (pushShowBean.type) {
		case 210:
			mTextCount.setTextColor(0xffbf242a);
			mTextCount.setStrokeColor(0xffffffff);
			setParam(pushShowBean);
			mVImgGift.setImageResource(R.drawable.ic_hengping_ziben);
			break;
		case 220:
			mTextCount.setTextColor(0xffbf242a);
			mTextCount.setStrokeColor(0xffffffff);
			setParam(pushShowBean);
			mVImgGift.setImageResource(R.drawable.ic_hengping_yingpiao);
			break;
		default:// 普通礼物
			mTextCount.setTextColor(0xfff45f59);
			mTextCount.setStrokeColor(0xffffffff);
			maxGift = pushShowBean.p_totalCount + 0;
			speedGift = 500;
			ImageLoader.getInstance().displayImage(pushShowBean.icon,
					mVImgGift, mGiftOptions);
			break;
		}
	}

	/**
	 * Sets the target to the bean's count and the gap between increments to 500 ms.
	 */
	private void setParam(PushShowBean pushShowBean) {
		maxGift = pushShowBean.count;
		String speedGiftStr = InitParam.getInstance().loadInitParamsValue(
				"speed_gift");
		if (!TextUtils.isEmpty(speedGiftStr)) {
			
		}
		speedGift = 500;
	}

	/**
	 * Answers from the root's visibility, not from the flag set by show().
	 */
	public boolean isShowing() {
		mIsShowing = (mVRoot.getVisibility() == View.VISIBLE) ? true : false;
		return mIsShowing;
	}

	/**
	 * Extends a running banner to the bean's p_totalCount and recomputes durations; ignored once
	 * dismissal is scheduled.
	 */
	public void validateAnim(PushShowBean pushShowBean) {
		if(pushShowBean==null){
			return;
		}
		if (!isDissimssing) {
			this.maxGift = pushShowBean.p_totalCount;
			pushShowBean.isShow = true;
			giftCountAnimDuring();
		}
	}

	/**
	 * Picks the last table entry whose count is at most maxGift and maxGift is at most
	 * nextCountAbove of that count. Example with counts 1, 10, 100: maxGift 20 matches only the
	 * entry for 10. maxGift 500 matches nothing, because no entry is above 100, so the last entry
	 * in the list is used.
	 */
	private void giftCountAnimDuring() {
		if(everySendTimes!=null && everySendTimes.size()>0){
			GiftEverySendTimeBean  everySendTimeBean = null;
			for (GiftEverySendTimeBean everySendTime : everySendTimes) {
				if(maxGift>=everySendTime.count&&maxGift<=nextCountAbove(everySendTime.count)){
					everySendTimeBean = everySendTime;
				}
			}
			if(everySendTimeBean==null){
				everySendTimeBean = everySendTimes.get(everySendTimes.size()-1);
			}
			updategiftCountAnimDuring(everySendTimeBean.speed);
		}else{
			//未配置时使用最慢速度
			updategiftCountAnimDuring(500);
		}
	}

	/**
	 * Returns the count of the first entry in list order that is greater than the argument, or the
	 * argument itself when none is.
	 */
	private int nextCountAbove(int count) {
		for (GiftEverySendTimeBean everySendTime : everySendTimes) {
			if(everySendTime.count>count ){
				count = everySendTime.count;
				break;
			}
		}
		return count;
	}

	/**
	 * Scales steps two to four so their total is about speed milliseconds. Example: speed 100
	 * gives 26, 52 and 21 ms. The integer test sends speed 2280 or more, or 50 or less, to
	 * resumeAnim. The local variables do not touch the fields, so the base stays 570 on every
	 * call.
	 */
	private void updategiftCountAnimDuring(long speed) {
		long basicTime = count2During + count3During+count4During;
		//speed 速度太小 也认为是默认值
		if( speed/basicTime>3|| speed<=50){
			resumeAnim();
			return;
		}

		long count2During = 150* speed/basicTime;
		long count3During = 300* speed/basicTime;
		long count4During = 120* speed/basicTime;
	
		long enterDuring = 380;
		long dissMissDuring = 500;
		long count1During = 360;
		mAnimLine.setDuration(enterDuring);

		mAnimDismiss1.setDuration(dissMissDuring);
		mAnimDismiss2.setDuration(dissMissDuring);

		mAnimCount1.setDuration(count1During);
		mAnimCount2.setDuration(count2During);
		mAnimCount3.setDuration(count3During);
		mAnimCount4.setDuration(count4During);
	}

	/**
	 * Writes the defaults back to the fields and reapplies them to all seven animations, including
	 * the fade-out.
	 */
	private void resumeAnim() {
		enterDuring = 380;
		dissMissDuring = 500;
		count1During = 360;
		count2During = 150;
		count3During = 300;
		count4During = 120;
		mAnimLine.setDuration(enterDuring);

		mAnimDismiss1.setDuration(dissMissDuring);
		mAnimDismiss2.setDuration(dissMissDuring);

		mAnimCount1.setDuration(count1During);
		mAnimCount2.setDuration(count2During);
		mAnimCount3.setDuration(count3During);
		mAnimCount4.setDuration(count4During);
	}
	public PushShowBean getShowBean() {
		return pushShowBean;
	}

	public void ondestory() {
		EventBus.getDefault().unregister(this);
		// The slot's delayed steps go with it, so none shows, counts or finishes it afterwards.
		SWToast.getToast().getHandler().removeCallbacks(mAnimRunnable);
		SWToast.getToast().getHandler().removeCallbacks(mCountRunnable);
		SWToast.getToast().getHandler().removeCallbacks(numAnimRunnable);
		SWToast.getToast().getHandler().removeCallbacks(mDismissRunnable);
	}	

	/**
	 * Dispatched on the main thread by EventBus; acceleration uses a 100 ms total for steps two to
	 * four until a resume event restores the defaults.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if("e_message_accelerate_gift".equalsIgnoreCase(actiontag.getMessageTag())){
			updategiftCountAnimDuring(100);
		}else if("e_message_resume_gift".equalsIgnoreCase(actiontag.getMessageTag())){
			resumeAnim();
		}
	}

}
