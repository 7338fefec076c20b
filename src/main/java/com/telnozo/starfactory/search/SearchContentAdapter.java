/*
 * Fills a list with user search results: each row shows an avatar, the nickname with the search
 * keyword colored, follow and fan counts, a follow button styled by relation, and a marker image
 * when isAnchor is at least 1. getView inflates or reuses a row, takes its cached SearchViewHolder
 * from the view tag and hands the entry to renderNomalView, which resets every field, visibility
 * and click listener. setKeywords should be called before setData, because only setData triggers a
 * redraw. Follow taps go to the OnSearchAttentionClickListener given to the constructor, while row
 * taps open the user's personal homepage.
 */
package com.telnozo.starfactory.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchContentAdapter extends BaseAdapter {
	public Context mContext;
    /**
     * Held by reference, not copied; null is allowed and makes the list empty through getCount.
     */
    private List<com.base.live.model.SearchUserModel.Entry> entries;
    /**
     * Starts null; setTitle calls name.indexOf(keywords) for any non-empty name, which throws
     * NullPointerException while this is still null, so setKeywords must run before rows are
     * drawn.
     */
    private String keywords;
    /**
     * May be null, in which case follow taps do nothing (see onClick below).
     */
    private OnSearchAttentionClickListener onSearchAttentionClickListener;

    public SearchContentAdapter(Context context, List<com.base.live.model.SearchUserModel.Entry> entries,  OnSearchAttentionClickListener onSearchAttentionClickListener) {
        super();
        mContext = context;
        this.entries = entries;
        this.onSearchAttentionClickListener = onSearchAttentionClickListener;
        
    }

    
    /**
     * Replaces the list reference and redraws the visible rows, which also reapplies the current
     * keywords to their titles.
     */
    public void setData(List<com.base.live.model.SearchUserModel.Entry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }
    
    /**
     * Colors only the first case-sensitive match of keywords in name. Example: name "abcabc" with
     * keywords "bc" colors indices 1 to 3. An empty keyword or name shows the plain name.
     */
    private void setTitle(String name, TextView tv) {
		if ("".equals(keywords)) {
				tv.setText(name);
		} else if(!TextUtils.isEmpty(name)){
			int startIndex = name.indexOf(keywords);
			if (startIndex != -1) {
				int endIndex = startIndex + keywords.length();
				SpannableStringBuilder s = new SpannableStringBuilder(name);
				ForegroundColorSpan c = new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.modify_nickname_color));
				s.setSpan(c, startIndex, endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(s);
			} else {
				tv.setText(name);
			}
		} else {
			tv.setText(name);
		}
	}
    
    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getView, which reads entries
        // without a null check.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries != null ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	SearchViewHolder searchViewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored in the tag; recycled rows reuse that holder and skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_content, null);
            searchViewHolder = new SearchViewHolder(convertView);
            convertView.setTag(searchViewHolder);
            
        } else {
            searchViewHolder = (SearchViewHolder) convertView.getTag();
        }
       
		// Recycled rows still carry the previous entry's state, so rendering must overwrite every
		// field.
		renderNomalView(entries.get(position), searchViewHolder);
        return convertView;
    }


	private void renderNomalView(final com.base.live.model.SearchUserModel.Entry entry, SearchViewHolder holder) {
		ImageLoader.getInstance().displayImage(entry.photo, holder.iv_search_userprofile, Options.getChartHeaderOptions());
		setTitle(entry.nickname, holder.tv_search_name);
        holder.tv_search_foucs_number.setText(mContext.getString(R.string.st_hmm_text57,com.telnozo.starfactory.utils.TextUtils.getNumberFormat(entry.focusCount)));
        holder.tv_search_fans_number.setText(mContext.getString(R.string.st_hmm_text58,com.telnozo.starfactory.utils.TextUtils.getNumberFormat(entry.fansCount)));
        // Relations 2 and 3 get the grey background with string st_hmm_text4070; every other
        // value, including 0 and 1, gets bg_shape_fans with st_hmm_text4395.
        if (entry.relation == 2 || entry.relation == 3) {
        	setAttention(holder.tv_search_attention, mContext.getString(R.string.st_hmm_text4070), R.drawable.bg_shape_fans_grey, mContext.getResources().getColor(R.color.c_text_input1));
        	
        }else {
        	setAttention(holder.tv_search_attention, mContext.getString(R.string.st_hmm_text4395), R.drawable.bg_shape_fans, mContext.getResources().getColor(R.color.tv_color29));
        	
        }
        // 不能关注自己
        if (entry.id == UserManager.getInstance().getUserId()) {
        	holder.tv_search_attention.setVisibility(View.GONE);
		}else {
			holder.tv_search_attention.setVisibility(View.VISIBLE);
		}
        // A new listener is set on each bind so the click captures this row's entry rather than
        // the one the recycled view showed before.
        holder.tv_search_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onSearchAttentionClickListener != null) {
					onSearchAttentionClickListener.attentionClick(entry);
				}
			}
		});
        holder.rl_search_item_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The numeric id is passed as a string.
                JumpMethod.jumpToPersonalHomepage(mContext, String.valueOf(entry.id));
            }
        });
        // Any isAnchor of 1 or more shows iv_search_zubo; 0 and negative values hide it.
        if (entry.isAnchor >= 1) {
        	holder.iv_search_zubo.setVisibility(View.VISIBLE);
		}else {
			holder.iv_search_zubo.setVisibility(View.GONE);
		}
	}
    
    /**
     * Sets background, text and text color together so that a recycled button fully switches
     * between the two styles.
     */
    private void setAttention(TextView tv, String text, int drawable, int color) {
		tv.setBackgroundResource(drawable);
		tv.setText(text);
		tv.setTextColor(color);
	}

    @SuppressWarnings("unused")
	private boolean isStar(int identity) {
		boolean isStar = false;
		switch (identity) {
		case 99:
			isStar = true;
			break;
		case 100:
			isStar = true;
			break;
		}

		return isStar;
	}
    
    public interface OnSearchAttentionClickListener {
    	public void attentionClick(com.base.live.model.SearchUserModel.Entry entry);
    }

    
    /**
     * Caches the seven child views of one inflated row so findViewById runs once per row, not once
     * per bind.
     */
    private class SearchViewHolder {
    	private ImageView iv_search_userprofile;
    	private ImageView iv_search_zubo;
    	private TextView tv_search_name;
    	private TextView tv_search_foucs_number;
    	private TextView tv_search_fans_number;
    	private TextView tv_search_attention;
    	private RelativeLayout rl_search_item_click;
		
		
		public SearchViewHolder(View v) {
			super();
			iv_search_userprofile = (ImageView) v.findViewById(R.id.iv_search_userprofile);
			iv_search_zubo= (ImageView) v.findViewById(R.id.iv_search_zubo);
			tv_search_name = (TextView) v.findViewById(R.id.tv_search_name);
			tv_search_foucs_number = (TextView) v.findViewById(R.id.tv_search_foucs_number);
			tv_search_fans_number = (TextView) v.findViewById(R.id.tv_search_fans_number);
			tv_search_attention = (TextView) v.findViewById(R.id.tv_search_attention);
			rl_search_item_click = (RelativeLayout) v.findViewById(R.id.rl_search_item_click);
		}

    }

	public String getKeywords() {
		return keywords;
	}

	/**
	 * Does not redraw; the new keywords take effect when rows are next bound, for example after
	 * setData.
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
