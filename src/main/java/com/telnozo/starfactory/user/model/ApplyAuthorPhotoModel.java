/*
 * One photo in the application form: file path plus local flag.
 */
package com.telnozo.starfactory.user.model;

public class ApplyAuthorPhotoModel {
	public String path;
	public int local;// 1本地图片
}
