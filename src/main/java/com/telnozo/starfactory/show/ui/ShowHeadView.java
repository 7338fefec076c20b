/*
 * Builds the banner header: an inflated layout holding a ViewPager and a row of page-indicator
 * dots. The constructor calls refreshHeader, which loads banner URLs on a background AsyncTask.
 * Back on the UI thread, it creates one image and one dot per URL, sets the pager adapter, and
 * starts a single-thread timer. Every five seconds the timer raises currentPage and posts a
 * message whose handler moves the pager. onPageSelected reduces the pager position modulo the URL
 * count to pick which dot is highlighted. Callers should call stopPlay when the header goes away,
 * because only that shuts the timer down.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.banner.ADManager;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShowHeadView implements ViewPager.OnPageChangeListener {

    private BannerPageAdapter pagerAdapter;

    private Context context;

    private View view;

    private LinearLayout ll_points;

    /**
     * banner
     */
    private ViewPager viewPager;

    private boolean isSlide = false;

    /**
     * ImageView List
     */
    private List<ImageView> imageViews;

    /**
     * Banner's str
     */
    private String[] imageUrls;

    /**
     * point of ImageView
     */
    private ImageView[] points;

    /**
     * currentPage
     */
    private int currentPage;

    /**
     * slide Time
     */
    private static final long SLIDE_TIME = 5;
    /**
     * add Timer
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * fragment's manager,
     */
    private FragmentManager fragmentManager;

    /**
     * if set autoSlideShow
     */
    private static final boolean isAutoPlay = true;

    /**
     * Constructor
     *
     * @param context
     */
    public ShowHeadView(Context context, int type, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;

        view = LayoutInflater.from(context).inflate(R.layout.layout_show_header, null);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Page margin is in pixels, giving a 10 px gap between neighbouring pages.
        viewPager.setPageMargin(10);
        viewPager.addOnPageChangeListener(this);
        ll_points = (LinearLayout) view.findViewById(R.id.ll_points);

        // Loading starts at once but finishes asynchronously, so the view shows no banner until
        // the task posts its result.
        refreshHeader();
    }

    public View getView() {
        return view;
    }

    public void showView() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * UPdate data
     */
    public void refreshHeader() {
        // Each call runs a new task, and a successful load rebuilds the dots, adapter and timer
        // from scratch.
        new GetListTask().execute();
    }

    /**
     * start slideShow
     */
    private void startPlay() {
        // Stops any running timer first, so repeated refreshes never leave two timers advancing
        // the same pager.
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes five seconds after start, then one every five seconds, on the
        // executor's own thread.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), SLIDE_TIME, SLIDE_TIME, TimeUnit.SECONDS);
    }

    /**
     * stop slideShow
     */
    public void stopPlay() {
        // shutdown lets a tick that is already running finish but schedules no further ticks.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Scroll progress and scroll state need no handling; only page selection updates the dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps an ever-growing position back to a dot; for example, with 3 banners, position 7
        // highlights dot 1.
        int posi = position % imageUrls.length;
        // Storing the raw position lets the timer continue from wherever the user swiped to.
        currentPage = position;
        setImageBackground(posi);
    }

    /**
     * Update Data Task
     */

    class GetListTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception from getBannerUrls yields false, so initUI is skipped and the previous
            // banner stays as it was.
            Boolean result = false;
            try {
                // Written on the background thread and read on the UI thread once onPostExecute
                // runs.
                imageUrls = ADManager.getInstance().getBannerUrls();
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so views can be built here.
            if (result) {
                // 初始化界面
                initUI();
            }
        }
    }

    /**
     * Threading to set alternating images
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {

            // currentPage changes here on the timer thread; the UI thread reads it only when the
            // posted message is handled.
            synchronized (viewPager) {
                // Ticks before any images exist do not advance the page.
                if (imageViews != null && imageViews.size() > 0) {
                    currentPage = currentPage + 1;
                    // The message carries no data; the handler reads the current value of
                    // currentPage when it runs.
                    handler.obtainMessage().sendToTarget();
                }
            }
        }

    }

    /**
     * Change the page to be displayed: the slide thread sends a message so that the
     * UI thread changes the banner page.
     */
    private Handler handler = new Handler() {

        // This Handler was created without an explicit Looper, so it runs on the looper of the
        // thread that constructed ShowHeadView.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewPager != null) {
                // Moves to the latest index; the pager then calls onPageSelected, which updates
                // the dots.
                viewPager.setCurrentItem(currentPage);
            }
        }

    };

    /**
     * set point
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Guards calls that arrive before any banner data has loaded.
        if (points == null || points.length <= 0) {
            return;
        }
        // Exactly one dot is focused when selectItems is in range; an out-of-range index leaves
        // every dot unfocused.
        for (int i = 0; i < points.length; i++) {
            if (i == selectItems) {
                points[i].setBackgroundResource(R.drawable.page_dot_focused);
            } else {
                points[i].setBackgroundResource(R.drawable.page_dot_un_focused);
            }
        }
    }

    /**
     * initUI
     */
    private void initUI() {
        // A null or empty URL list leaves the old banner and timer untouched.
        if (imageUrls == null || imageUrls.length <= 0) {
            return;
        }

        if (context != null) {
            setImageViewList();
        }

    }

    /**
     * set imageViews data.
     */
    private void setImageViewList() {
        // Clears the old dots before new ones are added; the points array and image list are
        // replaced as well.
        ll_points.removeAllViews();
        points = new ImageView[imageUrls.length];
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageUrls.length; i++) {
            addImage(imageUrls[i], i);
            addPoint(i);
        }
        // The adapter receives the URL array itself; the ImageViews built above are not passed to
        // it.
        pagerAdapter = new BannerPageAdapter(fragmentManager, imageUrls);
        viewPager.setAdapter(pagerAdapter);
        // Resets to the first page, which matches the dot that addPoint marks as focused.
        currentPage = 0;
        startPlay();
    }

    private void addImage(String imageUrl, int i) {
        ImageView imageView = new ImageView(context);
        // The launcher drawable shows as a placeholder until ImageLoader finishes loading the real
        // image.
        imageView.setImageResource(R.drawable.ic_app_lanucher);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag records the banner's index in imageUrls.
        imageView.setTag(i);
        // Loads asynchronously into the view using the shared banner display options.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, Options.getBannerListOption());
        imageViews.add(imageView);
    }

    private void addPoint(int i) {
        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A 5 px margin on each side puts 10 px between neighbouring dots.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        // The first dot starts focused, matching currentPage 0 set after the loop.
        if (i == 0)
            image.setBackgroundResource(R.drawable.page_dot_focused);
        else
            image.setBackgroundResource(R.drawable.page_dot_un_focused);
        ll_points.addView(image, layoutParams);
        // points was sized to the URL count before the loop, so every index filled here is within
        // bounds.
        points[i] = image;
    }


}
