/*
 * Opens a carousel or emergency item as news by copying its fields into a News and handing that to
 * showNews, which picks the screen. A connect value of 1 starts ShowWapActivity with the jumpurl
 * and title as "send_string" and "send_title". Any other value starts NewsPlayer with the whole
 * News serialized under "send_object".
 */
package com.smart.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.smart.activity.ShowWapActivity;
import com.smart.model.EmergencyFirst;
import com.smart.model.Index_img;
import com.smart.model.News;
import com.smart.model.TopImg;
import com.smart.player.NewsPlayer;

import java.util.Arrays;

/**
 * 轮播图、应急广播按新闻打开：外链在ShowWapActivity，其他在NewsPlayer
 */
public class NewsUtil {

	/**
	 * Copies id, title, vodid, picurl (through Arrays.asList), connect and jumpurl. Description,
	 * posttime and ifvote stay unset, unlike in the TopImg overload below.
	 */
	public static void showNewsContent(Context context, Index_img item) {
		News news = new News();
		news.setId(item.getId());
		news.setTitle(item.getTitle());
		news.setVodid(item.getVodid());
		news.setPic(Arrays.asList(item.getPicurl()));
		news.setConnect(item.getConnect());
		news.setJumpurl(item.getJumpurl());
		showNews(context, news);
	}

	public static void showNewsContent(Context context, TopImg item) {
		News news = new News();
		news.setId(item.getId());
		news.setTitle(item.getTitle());
		news.setDescription(item.getDescription());
		news.setPosttime(item.getPosttime());
		news.setVodid(item.getVodid());
		news.setPic(Arrays.asList(item.getPicurl()));
		news.setIfvote(item.getIfvote());
		news.setConnect(item.getConnect());
		news.setJumpurl(item.getJumpurl());
		showNews(context, news);
	}

	/**
	 * Only id, title, connect and jumpurl are copied, so a NewsPlayer opened from here gets no
	 * picture or video id.
	 */
	public static void showEmergencyContent(Context context, EmergencyFirst item) {
		News news = new News();
		news.setId(item.getId());
		news.setTitle(item.getTitle());
		news.setConnect(item.getConnect());
		news.setJumpurl(item.getJumpurl());
		showNews(context, news);
	}

	private static void showNews(Context context, News news) {
		// Only the exact value 1 counts as an external link; 0 or any other number falls through
		// to NewsPlayer.
		if (news.getConnect() == 1) {
			Intent intent = new Intent(context, ShowWapActivity.class);
			intent.putExtra("send_string", news.getJumpurl());
			intent.putExtra("send_title", news.getTitle());
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, NewsPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("send_object", news);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
