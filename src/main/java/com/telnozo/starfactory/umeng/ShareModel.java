/*
 * One share-platform entry: display name, icon drawable id, platform key.
 */
package com.telnozo.starfactory.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareModel {
	public String share_name;
	public int share_img;
	public SHARE_MEDIA share_key;
}
