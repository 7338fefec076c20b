/*
 * Feeds a ViewPager with fragments that each load one banner image by url, cycling through the url
 * array so the banner can be swiped endlessly.
 */
package com.telnozo.starfactory.show.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.starfactory.utils.Options;

/**
 * 无限循环的Banner页
 */
public class BannerPageAdapter extends FragmentStatePagerAdapter {

    private String[] urls;

    public BannerPageAdapter(FragmentManager fm, String[] urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        BannerFragment fragment = new BannerFragment();
        // The url is carried in the fragment's arguments, so it is still there when the state
        // adapter re-creates the fragment.
        Bundle bundle = new Bundle();
        // The position is taken modulo the url count; for example, position 7 with 3 urls shows
        // urls[1]. urls must be non-empty here.
        bundle.putString("url", urls[position % urls.length]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // With two or more urls the count is Integer.MAX_VALUE, so swiping never reaches an end.
        // One url gives a single page and an empty array gives none.
        return urls.length > 1 ? Integer.MAX_VALUE : urls.length;
    }

    public static class BannerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(getArguments().getString("url"), imageView, Options.getBannerListOption());
            return imageView;
        }
    }
}
