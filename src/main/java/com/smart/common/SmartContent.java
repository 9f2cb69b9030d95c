/*
 * Static holder for the image cache path set at startup.
 */
package com.smart.common;

public class SmartContent {

	// 图片缓存目录，SmartApplication启动时设置
	public static String APP_CACHE_PATH;
}
