/*
 * Builds a share image from a stored screenshot and a generated QR code and shows it in an
 * ImageView when the activity is created. initScreen records the screen size and swaps width and
 * height in portrait. shareScreenShotTask then loads the screenshot at 85% of that size, writes a
 * QR code file and rotates the screenshot in portrait. canvas draws everything onto a white
 * bitmap, and the result is saved on a separate thread and displayed. ShareScreenShotTask repeats
 * the same steps in an AsyncTask with a loading indicator.
 */
package com.telnozo.starfactory.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.AppUtils;
import com.telnozo.starfactory.utils.QRCodeUtil;
import com.telnozo.starfactory.utils.ScreenshotUtil;
import com.telnozo.starfactory.v1.common.log.StarLog;
import com.telnozo.starfactory.v1.common.toast.DMG;
import com.telnozo.starfactory.view.ProgressHUD;

public class AcivityTest extends Activity{
	private ImageView iv;
	private int screenWidth, screenH;
	private String prefixText = "我是";
	private String nameText = "张三";
	private String shareText = "精彩与你分享，扫描二维码观看直播~";
	private String inviteText = "立即扫描二维码，我在直播间等着你~";
	private int orientation;//指定屏幕方向，屏幕默认像素是总是横着的，这个方法为方便我们区别当前屏幕方向
	private ProgressHUD _pdPUD;//加载提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		iv = (ImageView) findViewById(R.id.iv_icon);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		initScreen();
		shareScreenShotTask();
	}
	/**
	 * 获取屏幕宽高
	 */
	private void initScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		orientation = getResources().getConfiguration().orientation;//温馨提示：指定屏幕方向，保证横竖屏截取分享时的准确性
		// Swapping in portrait makes the canvas landscape-shaped: a 1080x1920 portrait screen
		// gives screenWidth 1920 and screenH 1080.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = dm.heightPixels;
			screenH = dm.widthPixels;
		} else {
			screenWidth = dm.widthPixels;
			screenH = dm.heightPixels;
		}
	}
	
	private void shareScreenShotTask() {
		//截图宽切为屏幕的85%
		int width = (int) (screenWidth*0.85);
		// With the example above, the screenshot is loaded within 1632 x 918.
		int height = (int) (screenH*0.85);
		
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouthLive/test/3.png";
		//1、加载截屏图片资源
		Bitmap screenBitmap = ScreenshotUtil.getImage(filePath, width, height);
		if (screenBitmap != null) {
			//2、生成二维码
			String codePath = createCode();
			if (!TextUtils.isEmpty(codePath)) {
				//竖屏旋转一定角度
				Bitmap codeBitmap = ScreenshotUtil.getImage(codePath, 480, 800);
				Bitmap shareBitmap;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// The portrait screenshot is turned 90 degrees to fit the landscape canvas
					// built from the swapped sizes.
					Bitmap rotateBitmap = ScreenshotUtil.rotateBitmap(screenBitmap, 90);
					//分享文字图片--横屏分享
					shareBitmap = canvas(rotateBitmap,  codeBitmap);
				} else {
					//横屏分享
					shareBitmap = canvas(screenBitmap, codeBitmap);
				}
				
				//保存图片到本地
				String sharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouthLive/shoot/share.png";
				// Saving runs on its own thread while the bitmap is shown at once.
				saveBitmap(shareBitmap, sharePath);
				iv.setImageBitmap(shareBitmap);
			} else {
				DMG.showNoamlToast("生成二维码失败");
			}
		} else {
			DMG.showNoamlToast("图片创建失败，请稍后再试");
		}
	}
	/**
	 * 生成二维码
	 * @return 二维码图片路径，生成失败时为null
	 */
	private String createCode() {
		String codePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouthLive/shoot/code.png";
		// The square code side is 15% of screenH less 40 px: for screenH 1080, (int) 162.0 - 40 =
		// 122.
		int bitHeight = (int) (screenH*0.15);
		bitHeight = bitHeight-40;
		boolean isCode = QRCodeUtil.createQRImage("http://mantis.example/view_all_bug_page.php?page_number=1", bitHeight, bitHeight, null, codePath);
		// A failed QR write yields null, which the caller checks with TextUtils.isEmpty.
		if (!isCode) {
			codePath = null;
		}
		return codePath;
	}
	
	
	/**
	 * 保存图片到本地
	 * @param bitmap
	 * @param filePah
	 */
	private void saveBitmap(final Bitmap bitmap, final String filePah) {
		// Writing to the gallery runs off the UI thread; the thread is not tracked, so no
		// completion is reported.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ScreenshotUtil.saveImageToGallery(AcivityTest.this, bitmap, filePah);
			}
		}).start();
	}
	
	
	/**
	 * A background variant of shareScreenShotTask: it always rotates the screenshot, reads from
	 * another screenshot path and shows a ProgressHUD while working.
	 */
	private class ShareScreenShotTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//开启加载提示
			if (!AcivityTest.this.isFinishing()) {
				_pdPUD = ProgressHUD.show(AcivityTest.this, "", true, true, null);
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			//销毁加载提示
			if (!AcivityTest.this.isFinishing()) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				
				if (result != null) {
					iv.setImageBitmap(result);
				} else {
					DMG.showNoamlToast("图片创建失败，请稍后再试");
				}
			}
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			// Skips all work when the activity is finishing and returns null.
			if (!AcivityTest.this.isFinishing()) {
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouthLive/shoot/3.png";
				//截图宽切为屏幕的85%
				int width = (int) (screenWidth*0.85);
				int height = (int) (screenH*0.85);
				//1、加载截屏图片资源
				Bitmap screenBitmap = ScreenshotUtil.getImage(filePath, width, height);
				if (screenBitmap != null) {
					//2、生成二维码
					String codePath = createCode();
					if (!TextUtils.isEmpty(codePath)) {
						//竖屏旋转一定角度
						Bitmap rotateBitmap = ScreenshotUtil.rotateBitmap(screenBitmap, 90);
						Bitmap codeBitmap = ScreenshotUtil.getImage(codePath, 480, 800);
						//分享文字图片--横屏分享
						bitmap = canvas(rotateBitmap,  codeBitmap);
						
						//保存图片到本地
						String sharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YouthLive/shoot/share.png";
						saveBitmap(bitmap, sharePath);
					} 
				} 
			}
			return bitmap;
		}
	}
	
	/**
	 * <p>设置方式：</p>
	 * 横屏分享：长截图高宽均以屏幕高宽居中，再在截屏的上下方添加题头和留白。
	 * 竖屏分享：长截图高宽转换，再在截屏上下方添加题头和留白。
	 * @param screenBitmap --视频截屏图片
	 * @param codeBitmap --分享二维码图片
	 * @return 合成后的分享图片，任一图片为空时为null
	 */
	private Bitmap canvas(Bitmap screenBitmap, Bitmap codeBitmap) {
		// Returns null after a toast when either input is missing; otherwise every draw targets a
		// new screenWidth x screenH bitmap.
		Bitmap bitmap = null;
		if (screenBitmap == null) {
			DMG.showNoamlToast("获取截屏图片失败");
			return bitmap;
		} else if (codeBitmap == null) {
			DMG.showNoamlToast("获取二维码图片失败");	
			return bitmap;
		}
		
		//新建画板
		bitmap = Bitmap.createBitmap(screenWidth, screenH, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		//白色背景
		canvas.drawColor(Color.WHITE);
		
		//截屏宽切为屏幕的85%
		int bitWidth = (int) (screenWidth*0.85);
		int bitHeight = (int) (screenH*0.85);
		// Centres the screenshot horizontally: with screenWidth 1920 and bitWidth 1632, left = 960
		// - 816 = 144.
		int left = canvas.getWidth()/2 - bitWidth/2;
		StarLog.e("left="+left);
		int top = 20;//顶部留白高度
		//1、添加视频截屏图片--居中显示在画板上--矩形区域的左上右下坐标值
		Rect baseRect = new Rect(left, top, left + bitWidth, top + bitHeight);
		canvas.drawBitmap(screenBitmap, null, baseRect, null);
		//2、添加题头图片
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_jietu_lizhilibo);
		//参数描述： src - 要绘制的位图-logoBitmap。
		//		  src - 裁剪区域：在源图片中截取区域的左上右下坐标值
		//		  dst - 目标区域：目标dst的左上右下坐标值
		Rect srcRect2 = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());//截取整个logo图标矩形区域
		top = top + bitHeight + 10;//截屏图片高度+预留10高度
		Rect baseRect2 = new Rect(left, top, left+logoBitmap.getWidth(), top+logoBitmap.getHeight());
		canvas.drawBitmap(logoBitmap, srcRect2, baseRect2, null);
		int logoTop = top;//二维码与题头图片顶部对齐
		
		
		// fontHint is the height of a text row; drawText uses each rect's left as x and its bottom
		// as the baseline y, so only those two edges matter.
		int fontHint = AppUtils.dp2px(this, 13);
		Paint paint = new Paint();
		paint.setTextSize(AppUtils.sp2px(this, 15));
		paint.setColor(getResources().getColor(R.color.btn_pink_bg));
		
		//3.1添加名字信息
		top = top + logoBitmap.getHeight() + 10;
		Rect targetRect = new Rect(left, top, left + 100, top + fontHint);
		canvas.drawText(prefixText, targetRect.left, targetRect.bottom, paint);
		
		paint.setColor(getResources().getColor(R.color.c_more_screen_shot2));
		// The name starts 100 px to the right of the prefix; this rect's right edge is never read.
		Rect targetRect1 = new Rect(left+100, top, left, top + fontHint);
		canvas.drawText(nameText, targetRect1.left, targetRect1.bottom, paint);
		
		//3.2分享文字提示
		top = top + fontHint + 10;
		paint.setColor(getResources().getColor(R.color.btn_pink_bg));
		paint.setTextSize(AppUtils.sp2px(this, 12));
		Rect targetRect2 = new Rect(left, top, left, top + fontHint);
		canvas.drawText(shareText, targetRect2.left, targetRect2.bottom, paint);
		
		//4、添加二维码图片
		Rect srcRect3 = new Rect(0, 0, codeBitmap.getWidth(), codeBitmap.getHeight());
		// The code sits 40 px from the right edge and is top-aligned with the logo: a code 122 px
		// wide on a 1920 px canvas gives left2 = 1758.
		int left2 = screenWidth - codeBitmap.getWidth() - 40;
		StarLog.e("left2="+left2);
		Rect baseRect3 = new Rect(left2, logoTop, left2+codeBitmap.getWidth(), logoTop+codeBitmap.getHeight());
		canvas.drawBitmap(codeBitmap, srcRect3, baseRect3, null);
		
		return bitmap;
	}
	
}
