/*
 * Hosts one Information_Single fragment for the video column whose id arrives as send_int (0 when
 * the extra is absent), under a fixed title with a back button.
 */
package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.fragment.Information_Single;
import com.smart.mianning.R;

/**
 * 视频栏目的内容列表：send_int 是栏目 id
 */
public class VodContentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.vod_content_title);
		// replace leaves exactly this one fragment in sub_frag.
		getSupportFragmentManager().openTransaction()
				.replace(R.id.sub_frag, Information_Single.createFragment(getIntent().getIntExtra("send_int", 0)))
				.commit();
	}
}
