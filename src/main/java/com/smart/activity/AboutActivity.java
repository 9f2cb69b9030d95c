/*
 * Shows the about screen: the back button closes it, the title comes from a string resource, and
 * the version line puts "版本 " in front of the version name that SmartApplication reports.
 */
package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.common.SmartApplication;
import com.smart.mianning.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing is the only action here; nothing is saved or returned to the caller.
				AboutActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.my_about_title);
		((TextView) findViewById(R.id.about_version)).setText("版本 " + SmartApplication.getInstance().getVersionName());
	}
}
