/*
 * Plays one full-screen gift animation at a time inside a root ViewGroup. showFullAnim picks a
 * per-gift method by giftId. That method marks the manager busy, attaches a cached AnimBaseView
 * labelled with the sender and gift name, starts it, and animates the root in with gift_show_1. A
 * callback posted to the main looper stops the view after a per-gift delay and runs
 * gift_dismiss_2; when that ends, the root is emptied and hidden, isShowing is cleared and the
 * FullAnimFinishListener is told. Gifts arriving while busy are dropped, not queued.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.base.live.data.PushShowBean;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.StartUtils;
import com.telnozo.starfactory.v1.activity.room.view.AnimBaseView;
import com.telnozo.starfactory.v1.activity.room.view.BottleAnimView;
import com.telnozo.starfactory.v1.activity.room.view.CastleAnimView;
import com.telnozo.starfactory.v1.activity.room.view.EveningDressAnimView;
import com.telnozo.starfactory.v1.activity.room.view.FarmAnimView;
import com.telnozo.starfactory.v1.activity.room.view.KissAnimView;
import com.telnozo.starfactory.v1.activity.room.view.MagicWandView;
import com.telnozo.starfactory.v1.activity.room.view.NecklaceAnimView;
import com.telnozo.starfactory.v1.activity.room.view.PlainAnimView;
import com.telnozo.starfactory.v1.activity.room.view.SportsCarAnimView;
import com.telnozo.starfactory.v1.activity.room.view.WristbandAnimView;
import com.telnozo.starfactory.v1.activity.room.view.YachtAnimView;

public class FullScreenAnimMng {
	/**
	 * Called once per finished animation, after the root has been cleared and hidden, so the
	 * caller can offer the next gift.
	 */
	public interface FullAnimFinishListener {
		/**
		 * 当动画结束
		 */
		void onFinish();
	}
	public static final String ANIM_FONT_COLOR = "#ccFE405A";// 动画的字体颜色
	/**
	 * Base hold time in milliseconds. Seven of the eleven show methods scale it: for example, the
	 * farm view holds the full 4000 ms and the kiss view holds 4000 / 2 = 2000 ms.
	 */
	public static final int ANIM_DELAY_TIME = 4000;// 动画展示时间
	/**
	 * Gift ids compared with PushShowBean.giftId in showFullAnim; any other id reaches the default
	 * branch and plays nothing.
	 */
	public static final int ANIM_MAGIC_WAND = 1;// 魔杖 
	public static final int ANIM_CASTLE = 2;// 城堡
	public static final int ANIM_YACHT = 3;// 游艇
	public static final int ANIM_SPORTS_CAR = 4;// 跑车
	public static final int ANIM_PLAIN = 5;// 飞机
	public static final int ANIM_EVENING_DRESS = 15;// 晚礼服
	public static final int ANIM_FARM = 16;// 农场
	public static final int ANIM_KISS = 17;// 么么哒
	public static final int ANIM_WRISTBAND = 18;// 手环
	public static final int ANIM_BOTTLE = 36;// 酒瓶
	public static final int ANIM_NECKLACE = 43;// 项链
	
	/**
	 * The gift being shown. It is the caller's own object, so the flags written to it are visible
	 * to the caller.
	 */
	private PushShowBean giftBean;
	private boolean isShowing;// 动画是否正在运行
	private FullAnimFinishListener fullAnimFinishListener;
	/**
	 * Each view is created once and reused for later gifts of the same kind. It is re-added to the
	 * root on every show and detached with all other children when the dismiss animation ends.
	 */
	private AnimBaseView yachtAnimView;// 游艇
	private AnimBaseView kissAnimView;// 么么哒
	private AnimBaseView farmAnimView;// 农场
	private AnimBaseView castleAnimView;// 城堡
	private AnimBaseView magicWandView;// 魔杖
	private AnimBaseView sportsCarView;// 跑车
	private AnimBaseView plainAnimView;// 飞机
	private AnimBaseView bottleAnimView;// 酒瓶
	private AnimBaseView necklaceAnimView;// 项链
	private AnimBaseView eveningDressAnimView;// 晚礼服
	private AnimBaseView wristbandAnimView;// 手环

	/**
	 * Must be a ViewGroup, because every show method and the dismiss listener cast it. It also
	 * supplies the Context for building views and loading animations.
	 */
	private View rootView;
	public FullScreenAnimMng(View root,FullAnimFinishListener fullAnimFinishListener){
		this.rootView=root;
		this.fullAnimFinishListener=fullAnimFinishListener;
		
		// Builds five of the eleven views up front. The other six are created on first use by the
		// null check in their show method.
		initViews();
	}
	
	/**
	 * Entry point for one gift: returns at once on null or while another animation runs; otherwise
	 * it records the bean and dispatches on giftId.
	 */
	public void showFullAnim(PushShowBean giftShowBean) {
		// 正在展示动画直接返回
		if (isShowing || giftShowBean ==null) {
			return;
		}
		
		// Both flags are set before the switch, so every listed id leaves isShowFullScreen true
		// whether or not its case sets it again.
		giftBean=giftShowBean;
		giftBean.isShowFullScreen =true;
		giftBean.isShow=true;
		
		switch (giftBean.giftId) {
		case ANIM_MAGIC_WAND:
			giftBean.isShowFullScreen =true;
			showMagicWandAnim();
			break;
		case ANIM_CASTLE:
			showCastleAnim();
			break;
		case ANIM_YACHT:
			giftBean.isShowFullScreen =true;
			showYachtAdim();
			break;
		case ANIM_SPORTS_CAR:
			giftBean.isShowFullScreen =true;
			showSportsCar();
			break;
		case ANIM_PLAIN:
			giftBean.isShowFullScreen =true;
			showPlainAnim();
			break;
		case ANIM_EVENING_DRESS:
			giftBean.isShowFullScreen =true;
			showEveningDressAdim();
			break;
		case ANIM_FARM:
			showFarmAnim();
			break;
		case ANIM_WRISTBAND:
			giftBean.isShowFullScreen =true;
			showWristbandAnim();
			break;
		case ANIM_KISS:
			giftBean.isShowFullScreen =true;
			showKissAnim();
			break;
		case ANIM_BOTTLE:
			giftBean.isShowFullScreen =true;
			showBottleAdim();
			break;
		case ANIM_NECKLACE:
			giftBean.isShowFullScreen =true;
			showNecklaceAdim();
			break;
		// Unknown id, for example 6: the bean is marked not shown with animType 0, isShowing stays
		// false, and onFinish is never called for this gift.
		default:
			giftBean.isShow=false;
			giftBean.animType= 0;
			break;
		}
	}
	
	/**
	 * Every public show method needs giftBean already set, because the label reads its userName
	 * and giftName. Calling one directly skips the isShowing and null checks in showFullAnim.
	 */
	public void showFarmAnim() {
		isShowing = true;
		if (farmAnimView == null) {
			farmAnimView = StartUtils.createAnimView(rootView.getContext(), FarmAnimView.class);
		}
		((ViewGroup) rootView).addView(farmAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The view is added with MATCH_PARENT for both sizes. It stays attached
		// until the dismiss animation removes it, and adding it again while attached throws.
		farmAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		farmAnimView.start();
		// The root becomes VISIBLE only when gift_show_1 ends, inside mAnimationListenerShowRoot.
		showRoot();
		// Runs on the main thread after 4000 ms. stop halts the view's own animation before
		// hideRoot starts the dismiss, and the reset follows only when that dismiss ends.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				farmAnimView.stop();
				hideRoot();
			}
		}, ANIM_DELAY_TIME);
	}
	
	public void showWristbandAnim() {
		isShowing = true;
		if (wristbandAnimView == null) {
			wristbandAnimView = StartUtils.createAnimView(rootView.getContext(), WristbandAnimView.class);
		}
		wristbandAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(wristbandAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		wristbandAnimView.start();
		showRoot();
		// Delay of 4000 / 5 * 3. The integer division runs first, giving 800 * 3 = 2400 ms, so a
		// base not divisible by 5 would be truncated before the multiply.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				wristbandAnimView.stop();
				hideRoot();
			}
		}, ANIM_DELAY_TIME /5*3);
	}
	
	public void showKissAnim() {
		isShowing = true;
		if (kissAnimView == null) {
			kissAnimView = StartUtils.createAnimView(rootView.getContext(), KissAnimView.class);
		}
		kissAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(kissAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		kissAnimView.start();
		showRoot();
		// Half the base: 4000 / 2 = 2000 ms.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				kissAnimView.stop();
				hideRoot();
			}
		}, ANIM_DELAY_TIME /2);
	}
	
	public void showCastleAnim() {
		isShowing = true;
		if (castleAnimView == null) {
			castleAnimView = StartUtils.createAnimView(rootView.getContext(), CastleAnimView.class);
		}
		castleAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(castleAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		castleAnimView.start();
		showRoot();
		// 4000 / 8 * 7 = 500 * 7 = 3500 ms.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				castleAnimView.stop();
				hideRoot();
			}
		}, ANIM_DELAY_TIME / 8*7);
	}
	
	// 魔杖
	public void showMagicWandAnim() {
		isShowing = true;
		if (magicWandView == null) {
			magicWandView = StartUtils.createAnimView(rootView.getContext(),
					MagicWandView.class);
		}
		magicWandView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(magicWandView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		magicWandView.start();
		showRoot();
		// 4000 / 10 * 3 = 400 * 3 = 1200 ms, the shortest hold here.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				magicWandView.stop();
				hideRoot();
			}
		}, ANIM_DELAY_TIME / 10 * 3);
	}

	// 跑车
	public void showSportsCar() {
		isShowing = true;
		if (sportsCarView == null) {
			sportsCarView = StartUtils.createAnimView(rootView.getContext(), SportsCarAnimView.class);
		}
		sportsCarView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(sportsCarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sportsCarView.start();
		showRoot();
		// Fixed 5000 ms, independent of ANIM_DELAY_TIME, and the longest hold of all.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sportsCarView.stop();
				hideRoot();
			}
		}, 5000L);
	}

	// 游艇
	public void showYachtAdim() {
		isShowing = true;
		if (yachtAnimView == null) {
			yachtAnimView = StartUtils.createAnimView(rootView.getContext(),YachtAnimView.class);
		}
		yachtAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(yachtAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		yachtAnimView.start();
		showRoot();
		// The integer 4000 / 5 = 800 is multiplied by 5.5 as a double, giving 4400.0, which is
		// cast back to 4400 ms.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				yachtAnimView.stop();
				hideRoot();
			}
		}, (long) (ANIM_DELAY_TIME / 5 * 5.5));
	}

	// 飞机
	public void showPlainAnim() {
		isShowing = true;
		if (plainAnimView == null) {
			plainAnimView = StartUtils.createAnimView(rootView.getContext(),
					PlainAnimView.class);
		}
		plainAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(plainAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		plainAnimView.start();
		showRoot();
		// 4000 / 2 = 2000, times 1.75 as a double, cast to 3500 ms.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plainAnimView.stop();
				hideRoot();
			}
		}, (long) (ANIM_DELAY_TIME / 2 * 1.75));
	}
	
	// 酒瓶
	public void showBottleAdim() {
		isShowing = true;
		if (bottleAnimView == null) {
			bottleAnimView = StartUtils.createAnimView(rootView.getContext(), BottleAnimView.class);
		}
		bottleAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(bottleAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bottleAnimView.start();
		showRoot();
		// Fixed 2300 ms, shared with the necklace and evening dress views, so changing
		// ANIM_DELAY_TIME does not affect these three.
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bottleAnimView.stop();
				hideRoot();
			}
		}, 2300L);
	}
	
	// 项链
	public void showNecklaceAdim() {
		isShowing = true;
		if (necklaceAnimView == null) {
			necklaceAnimView = StartUtils.createAnimView(rootView.getContext(), NecklaceAnimView.class);
		}
		necklaceAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(necklaceAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		necklaceAnimView.start();
		showRoot();
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				necklaceAnimView.stop();
				hideRoot();
			}
		}, 2300L);
	}
	

	// 晚礼服
	public void showEveningDressAdim() {
		isShowing = true;
		if (eveningDressAnimView == null) {
			eveningDressAnimView = StartUtils.createAnimView(rootView.getContext(), EveningDressAnimView.class);
		}
		eveningDressAnimView.setText(giftBean.userName +" 送给主播 " + giftBean.giftName);
		((ViewGroup) rootView).addView(eveningDressAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		eveningDressAnimView.start();
		showRoot();
		getLoopHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				eveningDressAnimView.stop();
				hideRoot();
			}
		}, 2300L);
	}
	
	private Animation animRootHide;
	private Animation animRootShow;
	/**
	 * Final step of each show: it resets state and notifies the listener, so a new gift can start
	 * only after this runs.
	 */
	private Animation.AnimationListener mAnimationListenerHideRoot = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Cleared first so that a showFullAnim call made from onFinish below is accepted.
			isShowing = false;
			((ViewGroup) rootView).removeAllViews();
			// Every child of the root, not just the current gift view, was detached above, so the
			// same cached view can be added again next time. The root is then hidden.
			rootView.setVisibility(View.INVISIBLE);
			rootView.clearAnimation();
			if (fullAnimFinishListener != null) {
				fullAnimFinishListener.onFinish();
			}
		}
	};
	
	private Animation.AnimationListener mAnimationListenerShowRoot = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			rootView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Loads gift_show_1 anew on each call and starts it on the root, so the view the show method
	 * just added animates along with the root.
	 */
	private void showRoot() {
		animRootShow = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.gift_show_1);
		animRootShow.setAnimationListener(mAnimationListenerShowRoot);
		rootView.startAnimation(animRootShow);
	}
	
	/**
	 * Cleanup is done in mAnimationListenerHideRoot once this animation ends, not here.
	 */
	private void hideRoot() {
		animRootHide = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.gift_dismiss_2);
		animRootHide.setAnimationListener(mAnimationListenerHideRoot);
		rootView.startAnimation(animRootHide);
	}
	
	/**
	 * True from the start of a show method until the dismiss animation ends; while true,
	 * showFullAnim ignores new gifts.
	 */
	public boolean isShowing(){
		return isShowing;
	}
	
	/**
	 * Builds the WristbandAnimView, KissAnimView, FarmAnimView, CastleAnimView and PlainAnimView
	 * instances with the root's Context. The constructor calls it after setting rootView.
	 */
	private void initViews(){
		wristbandAnimView = StartUtils.createAnimView(rootView.getContext(), WristbandAnimView.class);
		kissAnimView = StartUtils.createAnimView(rootView.getContext(), KissAnimView.class);
		farmAnimView = StartUtils.createAnimView(rootView.getContext(), FarmAnimView.class);
		castleAnimView = StartUtils.createAnimView(rootView.getContext(), CastleAnimView.class);
		plainAnimView = StartUtils.createAnimView(rootView.getContext(), PlainAnimView.class);
	}
	
	/**
	 * Returns a new Handler bound to the main Looper on each call, so the delayed stop-and-hide
	 * callbacks run on the main thread whichever thread started the show.
	 */
	public Handler getLoopHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
