/*
 * Shows a contribution leaderboard as a pull-to-refresh list with a header image, plus a bottom
 * bar with the logged-in user's own rank and amount. onCreateView inflates and caches the root
 * view once, and initViews wires up the list, header, adapter and scroll listener. onResume
 * fetches the ranking and the user's own contribution while no list is held yet, and
 * pull-to-refresh repeats both requests. Volley callbacks put the list into the adapter and pass
 * the user's figures to fillBottomData. Tapping follow on a row goes through attentionClick to
 * attentionTask, which on success reloads both requests and posts an EventBus event.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.ScrollUtil;
import com.telnozo.starfactory.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 贡献榜详情页
 * 
 */
public class FragmentRankDetail extends FragmentBase implements
		RankContributeDeatilAdapter.OnRankAttentionClickListener {

	/**
	 * Root view kept across onCreateView calls, so the layout is inflated and initViews runs once
	 * per fragment instance; the adapter and its rows survive view recreation.
	 */
	private View v;

	private PullToRefreshListView lv_rank_detail;

	private RankContributeDeatilAdapter rankContributeDeatilAdapter;

	private TextView tv_like_number;

	private TextView tv_rank_number;
	private TextView tv_rank_no;
	private LinearLayout ll_rank_yes;
	private LinearLayout ll_bottom;
	private ImageView iv_rank_userprofile;
	private TextView tv_name;

	private RelativeLayout title_bar;
	private TextView tv_title;

	// 贡献榜显示条数
	private String limit = "50";

	// 榜单类型，来自参数 Type
	private String type;

	// 获取头布局高度
	private int headerHeight;
	// 监听滑动状态
	private boolean scrollFlag = false;
	// 上一个屏幕的第一个item位置
	private int lastVisibleItemPosition;
	/**
	 * Last non-empty ranking list from the server; onResume only reloads while this is null or
	 * empty, so it doubles as the loaded flag.
	 */
	private List<RankContributeModel.RankContributeBean> list;

	/**
	 * Creates the fragment with no arguments, so type stays null unless a bundle with a "Type" key
	 * is set later.
	 */
	public static FragmentRankDetail newInstance() {
		return new FragmentRankDetail();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A failed or empty list response leaves list null, so the next resume tries both requests
		// again; once rows exist, only pull-to-refresh or a follow reloads.
		if (list == null || list.size() <= 0) {
			loadRankTask();
			loadMyContributeTask();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getString("Type");
		}

		// The view is inflated only on the first call; later calls reuse it after detaching it
		// from any old parent below.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_rank_detail_list, container,
					false);
			initViews(v);
		}
		// 避免重复添加父View
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;

	}

	/**
	 * Finds and configures every child view; this must run before any request callback, since
	 * fillBottomData and the list callbacks write to these fields.
	 */
	private void initViews(View rootView) {

		TextView tv_back = (TextView) rootView.findViewById(R.id.tv_back);
		tv_back.setBackgroundResource(R.drawable.ripple_btn_back_left_rank);
		tv_back.setOnClickListener(back_listener);

		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);

		title_bar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
		title_bar.setBackgroundColor(getResources().getColor(R.color.gray));
		// mutate() gives this view its own drawable state, so alpha 0 does not leak to other views
		// sharing the gray color; the bar starts fully transparent.
		title_bar.getBackground().mutate().setAlpha(0);

		// 底部状态栏
		ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		ll_bottom.setAlpha(0.9f);
		iv_rank_userprofile = (ImageView) rootView
				.findViewById(R.id.iv_rank_userprofile);
		iv_rank_userprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when logged out; otherwise opens the current user's own homepage.
				if (UserManager.getInstance().getUserInfo() != null) {
					JumpMethod.jumpToPersonalHomepage(mContext,
							UserManager.getInstance().getUserInfo().id);
				}
			}
		});
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_like_number = (TextView) rootView
				.findViewById(R.id.tv_like_number);
		tv_rank_number = (TextView) rootView.findViewById(R.id.tv_rank_number);
		tv_rank_no = (TextView) rootView.findViewById(R.id.tv_rank_no);
		ll_rank_yes = (LinearLayout) rootView.findViewById(R.id.ll_rank_yes);

		// 贡献榜列表
		lv_rank_detail = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_rank_detail);
		lv_rank_detail.setOnScrollListener(scrollListener);
		// 增加header
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.item_rank_detail_header, null);
		// The header takes list position 0, so the first adapter row appears at firstVisibleItem 1
		// in the scroll listener.
		lv_rank_detail.getRefreshableView().addHeaderView(headerView);
		setHeaderView(headerView);
		rankContributeDeatilAdapter = new RankContributeDeatilAdapter(mContext,
				this);
		lv_rank_detail.setAdapter(rankContributeDeatilAdapter);
		// 添加刷新功能
		lv_rank_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh indicator is cleared when the list request answers or fails.
				loadRankTask();
				loadMyContributeTask();
			}
		});

	}

	/**
	 * Sets the header image and writes the title text into tv_title, which initViews hid.
	 */
	private void setHeaderView(View headerView) {

		ImageView iv_rank = (ImageView) headerView.findViewById(R.id.iv_rank);
		iv_rank.setImageResource(R.drawable.ic_xiangqing_gongxianbang);

		tv_title.setText(getString(R.string.st_hmm_text4181));

	}

	// 列表滑动监听
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// 在向上滑动的时候bar渐渐显示
		@Override
		public void onScroll(AbsListView abslistview, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The bottom bar reacts only during a finger drag: moving the first item from 3 to 4
			// hides it, from 4 to 3 shows it; fling and idle changes leave it as it is.
			if (scrollFlag) {
				if (firstVisibleItem > lastVisibleItemPosition) {
					ll_bottom.setVisibility(View.GONE);
				}
				if (firstVisibleItem < lastVisibleItemPosition) {
					ll_bottom.setVisibility(View.VISIBLE);
				}
			}
			// Updated on every callback, even outside a drag, so the next comparison starts from
			// the current position.
			lastVisibleItemPosition = firstVisibleItem;

			ScrollUtil.onScroll(abslistview, headerHeight, firstVisibleItem,
					title_bar, true, tv_title);

		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			// Only SCROLL_STATE_TOUCH_SCROLL sets the flag; fling and idle both clear it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				scrollFlag = true;
			} else {
				scrollFlag = false;
			}
		}
	};

	/**
	 * 贡献榜我的贡献
	 */
	private void loadMyContributeTask() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// A logged-out user gets rank 0 and amount "0", which fillBottomData shows as the
		// not-ranked state.
		if (userInfo == null) {
			fillBottomData(0, "0");
			return;
		}
		GetRankVolley.getMyContribute(userInfo.id, mContext,
				new VolleyRequest.IVolleyResListener<RankMyContributeModel>() {

					@Override
					public void onSuccess(RankMyContributeModel result) {
						// Only code 200 with data counts as a result; anything else shows the
						// not-ranked state, while onError leaves the bar untouched.
						if (result != null && result.code == 200 && result.data != null) {
							RankMyContributeModel.Result data = result.data;
							fillBottomData(data.rd_ranking, data.rd_money);
						} else {
							fillBottomData(0, "0");
						}
					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 我的贡献任务
	 */
	private class LoadMyContributeTask extends
			AsyncTask<Void, Void, RankMyContributeModel> {

		/**
		 * Blocking variant that calls GetRank on the background thread; it returns null when
		 * logged out, which onPostExecute turns into rank 0.
		 */
		@Override
		protected RankMyContributeModel doInBackground(Void... params) {
			return UserManager.getInstance().getUserInfo() == null ? null
					: GetRank.getMyContribute(UserManager.getInstance()
							.getUserInfo().id);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(RankMyContributeModel result) {
			super.onPostExecute(result);

			if (result != null && result.code == 200 && result.data != null) {
				RankMyContributeModel.Result data = result.data;
				fillBottomData(data.rd_ranking, data.rd_money);
			} else {
				fillBottomData(0, "0");
			}

		}
	}

	// 我的贡献
	private void fillBottomData(int ranking, String money) {
		// Always reveals the bar, then chooses a block: ranking 5 shows ll_rank_yes with "5",
		// while 0 or below shows tv_rank_no and writes the number into the hidden view.
		ll_bottom.setVisibility(View.VISIBLE);
		if (ranking > 0) {
			tv_rank_no.setVisibility(View.GONE);
			ll_rank_yes.setVisibility(View.VISIBLE);
		} else {
			tv_rank_no.setVisibility(View.VISIBLE);
			ll_rank_yes.setVisibility(View.GONE);
		}
		tv_rank_number.setText("" + ranking);

		UserInfo userInfo = UserManager.getInstance().getUserInfo();

		// Avatar and nickname are decoded with AppUtil.getDecoderString and set only when logged
		// in; otherwise the previous values remain.
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(
					AppUtil.getDecoderString(userInfo.photo),
					iv_rank_userprofile, Options.getChartHeaderOptions());
			tv_name.setText(AppUtil.getDecoderString(userInfo.nickname));
		}

		// A null amount shows as empty text rather than "null".
		tv_like_number.setText(money == null ? "" : money);

		tv_like_number.setCompoundDrawablesWithIntrinsicBounds(mContext
				.getResources().getDrawable(
						R.drawable.ic_yonghugongxianbang_black), null, null,
				null);

	}

	private View.OnClickListener back_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Finishes the whole host activity, not just this fragment.
			getActivity().finish();
		}
	};

	/**
	 * 贡献榜列表
	 */
	private void loadRankTask() {
		// Asks for the top limit entries with an empty type, so GetRankVolley appends no type
		// parameter to the URL.
		GetRankVolley.getRankContribute(limit, "", mContext,
				new VolleyRequest.IVolleyResListener<RankContributeModel>() {

					@Override
					public void onSuccess(RankContributeModel result) {
						// A missing or empty list keeps the previous rows and the cached list.
						if (result != null && result.list != null
								&& result.list.size() > 0) {
							list = result.list;
							rankContributeDeatilAdapter.addBottom(list, true);
						}
						lv_rank_detail.onRefreshComplete();

					}

					@Override
					public void onError() {
						lv_rank_detail.onRefreshComplete();
					}
				});
	}

	@Override
	public void attentionClick(RankContributeModel.RankContributeBean bean) {
		// A logged-out user is sent to the login screen instead.
		if (bean != null && UserManager.getInstance().validUserInfo(mContext)) {
			// rd_uid is compared with equals, so it must be non-null; tapping your own row only
			// shows a toast.
			if (bean.rd_uid
					.equals(UserManager.getInstance().getUserInfo().id)) {
				T.show(mContext, "自己不能关注自己哦");

			} else {
				// myfocus 0 means not yet followed, so remark "0" follows; any other value sends
				// "1" to unfollow.
				if (bean.myfocus == 0) {
					attentionTask("0", String.valueOf(bean.rd_uid),
							String.valueOf(bean.rd_uid));
				} else {
					attentionTask("1", String.valueOf(bean.rd_uid),
							String.valueOf(bean.rd_uid));
				}
			}

		}

	}

	/**
	 * 关注任务
	 * 
	 * @param remark
	 *            0：关注; 1：取消关注
	 * 
	 * @param args
	 *            0:主播id
	 */

	private void attentionTask(final String remark, final String aId,
			String... args) {

		// Reads the current user's id without a null check, so it relies on attentionClick having
		// validated the login; args[0] is the target id sent to the server.
		UserUtilVolley.focus(
				remark,
				UserManager.getInstance().getUserInfo().id,
				args[0],
				mContext,
				new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {

					@Override
					public void onSuccess(ModifyPwdModel result) {
						if (result != null) {
							// retcode 0 is success: both requests reload so the row's follow state
							// and the user's rank refresh, then a toast appears and an event
							// carries aId under "userid".
							if (result.retcode == 0) {
								loadRankTask();
								loadMyContributeTask();
								if ("0".equals(remark)) {
									T.showLong(
											mContext,
											getString(R.string.st_hmm_text4073));

									Intent intent = new Intent();
									intent.putExtra("userid", String.valueOf(aId));
									EventBus.getDefault().post(
											new EventAction(
													intent,
													"e_message_im_attension_success"));
								} else {
									T.showLong(
											mContext,
											getString(R.string.st_hmm_text4081));

									Intent intent = new Intent();
									intent.putExtra("userid", String.valueOf(aId));
									EventBus.getDefault().post(new EventAction(
											intent, "e_message_im_cancel_attension_success"));
								}
							} else if (result.retcode == -1) {
								T.showLong(mContext,
										getString(R.string.st_hmm_text4075));
							} else if (result.retcode == -2) {
								T.showLong(mContext,
										getString(R.string.st_hmm_text4076));
							}

						} else {
							T.showShort(mContext,
									getString(R.string.st_hmm_text4083));
						}

					}

					@Override
					public void onError() {

					}
				});
	}

}
