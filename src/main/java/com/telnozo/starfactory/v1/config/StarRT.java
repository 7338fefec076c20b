/*
 * Mirrors the generated BuildConfig.DEBUG flag, so code here can test for debug builds.
 */
package com.telnozo.starfactory.v1.config;

import com.telnozo.factory.shanxi.BuildConfig;

public class StarRT {
	/**是否是测试版本*/
	public static final boolean DEBUG= BuildConfig.DEBUG;
}
