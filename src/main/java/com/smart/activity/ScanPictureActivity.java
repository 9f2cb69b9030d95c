/*
 * Full-screen image viewer: startActivity packs the url list and the start index into the intent,
 * onCreate builds one ImageView per url for a ViewPager, and a page listener keeps the position
 * counter current.
 */
package com.smart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.adapter.TopImgViewPagerAdapter;
import com.smart.mianning.R;
import com.smart.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图：send_object图片地址，send_int从第几张开始，左右滑动，点击关闭
 */
public class ScanPictureActivity extends BaseActivity {

	private List<String> mListUrl;
	private TextView mIndex;

	public static void startActivity(Context context, List<String> list, int position) {
		Intent intent = new Intent(context, ScanPictureActivity.class);
		// Copied into an ArrayList so the extra is a Serializable list, which onCreate reads back
		// with getSerializableExtra.
		intent.putExtra("send_object", new ArrayList<String>(list));
		intent.putExtra("send_int", position);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_picture);
		mListUrl = (List<String>) getIntent().getSerializableExtra("send_object");
		mIndex = (TextView) findViewById(R.id.scan_index);
		List<View> views = new ArrayList<View>();
		// Every image view is built up front, one per url, and a tap on any of them closes the
		// viewer.
		for (String url : mListUrl) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageUtil.displayImageLarge(url, iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			views.add(iv);
		}
		ViewPager vp = (ViewPager) findViewById(R.id.scan_viewpager);
		vp.setAdapter(new TopImgViewPagerAdapter(views));
		vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("send_int", 0);
		vp.setCurrentItem(position);
		// Sets the counter for the starting page directly; the listener only handles later page
		// changes.
		showIndex(position);
	}

	private void showIndex(int position) {
		// Shown one-based; for example, position 0 of 5 reads 1/5.
		mIndex.setText((position + 1) + "/" + mListUrl.size());
	}
}
