/*
 * Login screen offering phone-and-password login plus QQ, Weibo and WeChat sign-in, handing every
 * attempt to LoginPresenterImpl and taking results back through the ILoginView callbacks. QQ and
 * Weibo go through UMShareAPI: an OAuth verify first, then a profile fetch whose map goes to the
 * presenter. WeChat sends an auth request and waits for a broadcast carrying a code, which a
 * background thread exchanges for a token and then a profile. On success checkLoginResult stores
 * the user, token and login type, then either broadcasts and closes (when started with isAuth) or
 * moves on to phone binding or the main screen. Two panels, rl_login1 and ll_login2, swap with
 * animations.
 */
package com.telnozo.starfactory.v1.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.UpdateManger;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.ui.ActivityForgetPassword;
import com.telnozo.starfactory.user.ui.ActivityRegister;
import com.telnozo.starfactory.v1.config.PhoneInfoConfig;
import com.telnozo.starfactory.v1.interfaceview.login.ILoginView;
import com.telnozo.starfactory.v1.model.login.ILoginModelImpl;
import com.telnozo.starfactory.v1.presenter.login.LoginPresenterImpl;
import com.telnozo.starfactory.view.ProgressHUD;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Executors;

public class ActivityLogin extends ActivityBase implements View.OnClickListener, ILoginView {

	/********************************** 常量定义 start ********************************/
	private static final String TAG = ActivityLogin.class.getSimpleName();

	/**
	 * Intent extra key read in onCreate; when the extra is true, a successful login broadcasts
	 * user_auth_action and finishes instead of entering the main flow.
	 */
	public static final String PARAM_AUTH = "isAuth";

	/********************************** 常量定义 end ********************************/

	/********************************** 变量定义 start ********************************/
	/**
	 * 是否需要跳转认证页面标记
	 */
	boolean isAuth = false;

	/**
	 * 手机登录界面
	 */
	private RelativeLayout rl_login1;

	/**
	 * ll_login2
	 */
	private LinearLayout ll_login2;

	/**
	 * 手机号
	 */
	private EditText et_telephone;

	/**
	 * 密码
	 */
	private EditText et_password;

	/**
	 * 进度条
	 */
	protected ProgressHUD _pdPUD;

	/**
	 * 微信api
	 */
	private IWXAPI mWeixinAPI;

	/**
	 * umeng分享api
	 */
	private UMShareAPI mShareAPI = null;

	/**
	 * V1登录接口实现
	 */
	private LoginPresenterImpl loginPresenter;

	/**
	 * userReceiver
	 */
	private UserReceiver userReceiver;

	/**
	 * 登录方式标记
	 */
	private String loginType;

	/************************************** umeng回调 start ******************************************/
	/**
	 * umeng 三方登陆回调
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// OAuth succeeded, so the spinner stays up while the profile is fetched; only the platform
		// is used here and the auth data map is ignored.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			showProgress();
			mShareAPI.getPlatformInfo(ActivityLogin.this, platform, userInfoAuthListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			hideProgress();
			Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			hideProgress();
			Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * umeng 获取用户信息的回调
	 */
	private UMAuthListener userInfoAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.d("auth callbacl", "getting data" + data.toString());

			// Platforms are compared by ordinal; only SINA and QQ are forwarded to the presenter,
			// and any other platform produces no call.
			if (platform.ordinal() == SHARE_MEDIA.SINA.ordinal()) {
				loginPresenter.loginFromWeibo(data);
			} else if (platform.ordinal() == SHARE_MEDIA.QQ.ordinal()) {
				loginPresenter.loginFromQQ(data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
		}
	};

	/************************************** umeng回调 end ******************************************/

	/**************************************** 生命周期函数 start ***************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login);
		// Defaults to false when the extra is absent; only checkLoginResult reads it.
		isAuth = getIntent().getBooleanExtra(PARAM_AUTH, false);

		// 微信接收登录广播
		IntentFilter intentFilter = new IntentFilter("user_receive_weixin_code");
		// Broadcasts with this action deliver the WeChat result to UserReceiver; the receiver is
		// unregistered in onDestroy.
		userReceiver = new UserReceiver();
		registerReceiver(userReceiver, intentFilter);

		// 初始化
		initTitle();
		initViews();

		// 检查升级
		UpdateManger updateManger = new UpdateManger(this);
		updateManger.startCheckUpdate(false);

		// Subscribes onEventMainThread; paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// onClick, onActivityResult and both Umeng listeners dereference mShareAPI and
		// loginPresenter, so both must be set here.
		mShareAPI = UMShareAPI.get(this);
		loginPresenter = new LoginPresenterImpl(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the spinner so it does not stay up while the screen is in the background.
		hideProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (userReceiver != null) {
			unregisterReceiver(userReceiver);
		}
		// Cancels any running panel transition before the activity goes away.
		rl_login1.clearAnimation();
		ll_login2.clearAnimation();
		EventBus.getDefault().unregister(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to Umeng so it can complete the QQ or Weibo OAuth flow started by
		// doOauthVerify.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// A first (non-repeated) back press while the phone panel is visible animates back to
			// the default panel and consumes the event; otherwise control falls through to default
			// and normal back handling runs.
			if (event.getRepeatCount() == 0) {
				if (ll_login2.getVisibility() == View.VISIBLE) {
					defaultLogin();
					return true;
				}
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**************************************** 生命周期函数 end ***************************************/

	/************************************** 内部函数 **************************************************/
	/**
	 * initTitle:(返回按钮)
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text4373));
	}

	/**
	 * initViews:(初始化各类按钮)
	 */
	private void initViews() {

		// 注册
		Button bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);

		// 手机号和密码
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_password = (EditText) findViewById(R.id.et_password);

		// 忘记密码
		Button bt_forget_password = (Button) findViewById(R.id.bt_forget_password);
		bt_forget_password.setOnClickListener(this);

		// 登录
		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);

		// QQ
		ImageView iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
		iv_qq_login.setOnClickListener(this);

		// 微信
		ImageView iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
		iv_weixin_login.setOnClickListener(this);

		// 新浪微博
		ImageView iv_sina_login = (ImageView) findViewById(R.id.iv_sina_login);
		iv_sina_login.setOnClickListener(this);

		// 切换登录界面
		ImageView iv_login_photo = (ImageView) findViewById(R.id.iv_login_photo);
		iv_login_photo.setOnClickListener(this);

		// 用户协议
		TextView ic_login_clause = (TextView) findViewById(R.id.ic_login_clause);
		ic_login_clause.setOnClickListener(this);

		// 默认登录界面
		rl_login1 = (RelativeLayout) findViewById(R.id.rl_login1);

		// 手机登录界面
		ll_login2 = (LinearLayout) findViewById(R.id.ll_login2);

		// 版本号
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号" + ":v" + AppApplication.APP_VERSION_NAME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			defaultLogin();
			break;
		case R.id.bt_forget_password:// 忘记密码
			Intent intent = new Intent(this, ActivityForgetPassword.class);
			enterActivityWithoutFinish(intent);
			break;

		case R.id.bt_login:// 登录
			// loginType records which button started the attempt ("2" phone, "4" QQ, "5" WeChat,
			// "6" Weibo); saveLoginType persists it only after a successful result.
			loginType = "2";
			preparedLogin();
			break;

		case R.id.bt_register:// 注册
			enterRegister();
			break;

		case R.id.iv_login_photo:// 手机号登录
			photoLogin();
			break;

		case R.id.iv_weixin_login:// weixin登录
			loginType = "5";
			preparedWXLogin();
			break;

		case R.id.iv_qq_login:// qq登录
			loginType = "4";
			preparedQQLogin();
			break;

		case R.id.iv_sina_login:// 新浪登录
			loginType = "6";
			preparedSinaLogin();
			break;

		case R.id.ic_login_clause:// 用户协议
			// Opens the agreement only when the eula parameter is present; a null value makes the
			// click do nothing.
			String agreementUrl = InitParam.getInstance().loadInitParamsValue("eula");
			if (agreementUrl != null) {
				JumpMethod.jumpToFeedBack(mContext, agreementUrl, getString(R.string.st_hmm_text4372), true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号登录按钮点击事件
	 */
	private void photoLogin() {
		// The default panel slides out first; only in onAnimationEnd is it hidden and the phone
		// panel shown and animated in, so the two are never visible together.
		Animation a1 = AnimationUtils.loadAnimation(this, R.anim.anim_login_phone1);
		rl_login1.startAnimation(a1);
		a1.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_login1.setVisibility(View.GONE);
				ll_login2.setVisibility(View.VISIBLE);
				Animation a2 = AnimationUtils.loadAnimation(ActivityLogin.this, R.anim.anim_login_phone);
				ll_login2.startAnimation(a2);
			}
		});
	}

	/**
	 * defaultLogin:(返回默认的登录页面)
	 */
	private void defaultLogin() {
		// Closes the keyboard and cancels any transition still running, then plays the reverse of
		// photoLogin: phone panel out, default panel in.
		hideInputMethod(et_telephone);
		rl_login1.clearAnimation();
		ll_login2.clearAnimation();

		Animation a1 = AnimationUtils.loadAnimation(this, R.anim.anim_login_phone_out);
		ll_login2.startAnimation(a1);
		a1.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_login2.setVisibility(View.GONE);
				rl_login1.setVisibility(View.VISIBLE);
				Animation a2 = AnimationUtils.loadAnimation(ActivityLogin.this, R.anim.anim_login_phone1_out);
				rl_login1.startAnimation(a2);
			}
		});
	}

	/**
	 * 隐藏登录界面的软件输入框
	 * 
	 * @param view
	 */
	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 新浪登录
	 */
	private void preparedSinaLogin() {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
	}

	/**
	 * 微信登录
	 */
	private void preparedWXLogin() {
		if (mWeixinAPI == null) {
			// Created on the first WeChat click and reused on later clicks.
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}
		// Without the WeChat app installed, a toast is shown and no request is sent.
		if (!mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.st_hmm_text22, Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// Each request carries a fresh random state value.
			req.state = String.valueOf((new SecureRandom()).nextInt());
			mWeixinAPI.sendReq(req);
		}
	}

	/**
	 * qq登录
	 */
	private void preparedQQLogin() {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
	}

	/**
	 * 手机号登录
	 */
	private void preparedLogin() {
		String telphone = et_telephone.getText().toString();
		String password = et_password.getText().toString();
		// 校验
		loginPresenter.loginNomal(telphone, password);

	}

	/**
	 * enterRegister:(进入注册页面) (进入注册页面).
	 */
	private void enterRegister() {
		Intent intent = new Intent(mContext, ActivityRegister.class);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * enterMain:(进入主界面)(进入主界面)
	 */
	public void enterMain() {
		// Users without a verified phone are sent to phone binding and this activity stays open;
		// otherwise the main screen opens and this one finishes.
		boolean success = UserManager.getInstance().verifyPhone();
		if (!success) {
			JumpMethod.jumpToBoundPhone(this, true);
		} else {
			JumpMethod.jumpToMain(this);
			finish();
		}
	}

	/**
	 * checkLoginResult:(校验登录接口返回结果)
	 * @param userInfo
	 */
	@Override
	public void checkLoginResult(UserModel userInfo) {
		if (userInfo != null) {

			// Success needs retcode 0 and a non-null result; the user and token are stored and the
			// login type saved before any navigation. Example: retcode -2 shows st_hmm_text4317,
			// while retcode 5 falls through to the generic st_hmm_text18 toast.
			if (userInfo.retcode == 0 && userInfo.result != null) {

				UserManager.getInstance().updateUserInfo(userInfo.result);
				PhoneInfoConfig.token = userInfo.result.token;
				saveLoginType();

				if (isAuth) {
					// 认证
					Toast.makeText(mContext, R.string.st_hmm_text19, Toast.LENGTH_SHORT).show();
					this.sendBroadcast(new Intent("user_auth_action"));
					finish();
				} else {
					enterMain();
				}

			} else if (userInfo.retcode == -3) {
				Toast.makeText(mContext, R.string.st_hmm_text36, Toast.LENGTH_SHORT).show();
			} else if (userInfo.retcode == -1) {
				Toast.makeText(mContext, R.string.st_hmm_text34_2, Toast.LENGTH_SHORT).show();
			} else if (userInfo.retcode == -2) {
				Toast.makeText(mContext, R.string.st_hmm_text4317, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(mContext, R.string.st_hmm_text18, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showProgress() {
		// The HUD is created on first use and reused afterwards, so repeated calls reshow one
		// dialog instead of creating more.
		if (_pdPUD == null) {
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		} else {
			_pdPUD.show();
		}
	}

	@Override
	public void hideProgress() {
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}
	}

	@Override
	public void checkLoginParamsError(ILoginModelImpl.ValidErrorType errorType) {
		// Every error type currently shows the same message.
		switch (errorType) {
		case PASDWORD_IS_NULL:
			Toast.makeText(mContext, R.string.st_hmm_text20, Toast.LENGTH_SHORT).show();
			break;
		case USERNAME_IS_NILL:
			Toast.makeText(mContext, R.string.st_hmm_text20, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(mContext, R.string.st_hmm_text20, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * saveLoginType:(存储用户登录方式) (存储用户登录方式)
	 */
	public void saveLoginType() {
		// commit() writes synchronously, so the login type is stored before the notice engine
		// switches user.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("youthlive", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("login_type", loginType);
		ed.commit();
		Jarvis.getInstance().createNoticeEngine().switchUser();
	}

	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_register_success".equalsIgnoreCase(actiontag.getMessageTag())) {
		}
	}

	/************************************** 内部函数 **************************************************/

	/**
	 * ********************************************************************************* 接受微信登录事件
	 */
	private class UserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String type = intent.getStringExtra("type");
			// Only type "login" is handled; any other type just hides the spinner.
			if ("login".equals(type)) {
				showProgress();

				// A missing success extra counts as failure and shows st_hmm_text24.
				boolean success = intent.getBooleanExtra("success", false);

				if (success) {
					final String code = intent.getStringExtra("code");

					// Token and profile loading run on a pool thread; each failure path switches
					// back with runOnUiThread to hide the spinner and show a toast.
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {

							//加载accesstoken
							String[] atData = UserUtil.loadWeixinAccessToken(code);

							// The token result must have exactly two elements, which are passed in
							// order to loadWeixinUserInfo.
							if (atData == null || atData.length != 2) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										hideProgress();
										Toast.makeText(mContext, R.string.st_hmm_text23, Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}

							//加载userinfo
							Map<String, String> data = UserUtil.loadWeixinUserInfo(atData[0], atData[1]);

							// A null or empty profile map counts as failure; a non-empty one goes
							// to the presenter from this pool thread, not the UI thread.
							if (data != null && data.size() > 0) {
								loginPresenter.loginFromWeixin(data);
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										hideProgress();
										Toast.makeText(mContext, R.string.st_hmm_text23, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});
				} else {
					hideProgress();
					Toast.makeText(mContext, R.string.st_hmm_text24, Toast.LENGTH_SHORT).show();
				}
			} else {
				hideProgress();

			}
		}

	}
}
