/*
 * Hosts one list fragment in info_frag, chosen by the "send_string" extra, with the title taken
 * from "send_title". "news" and "new_infor" both use the "send_int" id. "pic" always uses lmid 7,
 * and "radiolist" always uses lmid -2. Any other type leaves the frame empty.
 */
package com.smart.mianning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.fragment.Information_Fragment;
import com.smart.fragment.ListImageFragMent;
import com.smart.fragment.ListradiolistFragment;
import com.smart.fragment.ListInformationFragmnet_new;

public class InformationActivity extends BaseActivity {
	private int id=0;
	private String title;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// All three extras are read from a Bundle that must exist; a missing "send_int" reads as
		// 0.
		title=getIntent().getExtras().getString("send_title");
		id=getIntent().getExtras().getInt("send_int");
		type=getIntent().getExtras().getString("send_string");
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InformationActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(title);
		//分发fragMent
		if(type.equals("news")){
			Information_Fragment fragment=new Information_Fragment();
			// The id is passed as a string, so an id of 5 becomes "5"; the column count is fixed
			// at 4.
			fragment.setNewurl(String.valueOf(id));
			fragment.setColNum(4);
			getSupportFragmentManager().openTransaction()
			.replace(R.id.info_frag, fragment).commit();
		}else if(type.equals("pic")){
			ListImageFragMent fragment=new ListImageFragMent();
			fragment.setLmid(7);
			getSupportFragmentManager().openTransaction()
			.replace(R.id.info_frag, fragment).commit();
		}else if(type.equals("new_infor")){
			ListInformationFragmnet_new fragment=new ListInformationFragmnet_new();
			fragment.setLmid(id);
			getSupportFragmentManager().openTransaction()
			.replace(R.id.info_frag, fragment).commit();
			
		}else if(type.equals("radiolist")){
			ListradiolistFragment fragment=new ListradiolistFragment();
			fragment.setLmid(-2);
			getSupportFragmentManager().openTransaction()
			.replace(R.id.info_frag, fragment).commit();
		}
	}

	/**
	 * Back finishes the activity directly.
	 */
	public void onBackPressed() {
		finish();
	}
}
