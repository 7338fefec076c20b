/*
 * Base fragment that caches the host Context in onAttach; mContext is null until the fragment is
 * attached.
 */
package com.telnozo.starfactory.base;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentBase extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
