/*
 * Shows the pictures of one image news item as ViewPager pages. The item arrives as a Serializable
 * extra, its description becomes the title, and its id selects the list of pictures requested from
 * the server. Each picture becomes a page with an index label and a caption.
 */
package com.smart.mianning;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.helpers.ToastHelper;
import com.smart.model.ImageNews;
import com.smart.model.Result;
import com.smart.utils.ImageUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片新闻内容：每张图片一页，下面是它的说明
 */
public class VodImageContent extends BaseActivity {

	private List<View> mListV = new ArrayList<View>();
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_image_content);
		// Expects the starting Intent to carry an ImageNews under send_object.
		ImageNews news = (ImageNews) getIntent().getExtras().getSerializable("send_object");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(news.getDescription());
		vp = (ViewPager) findViewById(R.id.vod_image_pager);
		OkHttpClientManager.getAsyn("http://www.county-tv.example/do/myapi/imgcent.php?id=" + news.getId(),
				new OkHttpClientManager.ResultCallback<Result<ImageNews>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.netword_error);
					}

					@Override
					public void onResponse(Result<ImageNews> response) {
						// Only status 1 builds pages; a null response or any other status shows
						// the data error toast.
						if (response != null && response.getStatus() == 1) {
							createPages(response.getList());
						} else {
							ToastHelper.showToastShort(R.string.data_error);
						}
					}
				});
	}

	// 每张图片一页
	private void createPages(List<ImageNews> list) {
		// Cleared first so a repeated call does not keep pages from an earlier response.
		mListV.clear();
		for (int i = 0; i < list.size(); i++) {
			View page = LayoutInflater.from(this).inflate(R.layout.vod_image_page, null);
			// The label is the 1-based position over the total, e.g. the second of 3 pictures
			// reads 2/3 followed by two spaces and its description.
			ImageUtil.displayImageLarge(list.get(i).getPicurl(), (ImageView) page.findViewById(R.id.vod_image_page_img));
			((TextView) page.findViewById(R.id.vod_image_page_text))
					.setText((i + 1) + "/" + list.size() + "  " + list.get(i).getDescription());
			mListV.add(page);
		}
		vp.setAdapter(new TopImgViewPagerAdapter(mListV));
	}
}
