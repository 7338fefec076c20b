/*
 * Pairs a title with a color resource id for one choice that is shown.
 */
package com.telnozo.starfactory.view.wheelview;

public class ShowChooseBean {
	public String title;
	public int color;// 颜色资源id
}
