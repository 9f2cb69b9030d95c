/*
 * Topic page using the shared sub layout. It loads ListSubjectContentFragment with the topic id
 * from send_int_string only when send_string names fragment_subject_content.
 */
package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.fragment.ListSubjectContentFragment;
import com.smart.mianning.R;

/**
 * 专题页：send_string 选 fragment，send_int_string 是专题 id
 */
public class ZT_showActivity extends BaseActivity {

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
		((TextView) findViewById(R.id.title)).setText(R.string.zt_title);
		// Any other send_string value leaves the container empty, with only the title and the back
		// button shown.
		if ("fragment_subject_content".equals(getIntent().getStringExtra("send_string"))) {
			getSupportFragmentManager().openTransaction()
					.replace(R.id.sub_frag, ListSubjectContentFragment.createFragment(getIntent().getStringExtra("send_int_string")))
					.commit();
		}
	}
}
