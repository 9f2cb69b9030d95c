/*
 * Hosts one section fragment in sub_frag, chosen by matching the "send_string" extra against fixed
 * labels. "政务通" builds ZhengWuFragment with 13, and "活动版" builds HuoDongFragment with lmid 136.
 * "在乡镇" and "便民区" use plain fragments, and "single" builds Information_Single with the "send_int"
 * id. The title comes from "send_title", and an unmatched type leaves the frame empty.
 */
package com.smart.mianning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.fragment.BianMingFragment;
import com.smart.fragment.HuoDongFragment;
import com.smart.fragment.Information_Single;
import com.smart.fragment.XiangZhengFragment;
import com.smart.fragment.ZhengWuFragment;

public class SubActivity extends BaseActivity {
	private int id=0;
	private String title;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		// The extras Bundle must exist; "send_int" is used only by the "single" branch.
		title=getIntent().getExtras().getString("send_title");
		id=getIntent().getExtras().getInt("send_int");
		type=getIntent().getExtras().getString("send_string");
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SubActivity.this.finish();
					}
				});
		((TextView)findViewById(R.id.title)).setText(title);
		//分发fragMent
		if(type.equals("政务通")){
			ZhengWuFragment fragment=ZhengWuFragment.createFragment(13);
			this.getSupportFragmentManager().openTransaction()
			.replace(R.id.sub_frag, fragment).commit();
		}else if(type.equals("在乡镇")){
			XiangZhengFragment fragment=new XiangZhengFragment();
			this.getSupportFragmentManager().openTransaction()
			.replace(R.id.sub_frag, fragment).commit();
		}else if(type.equals("活动版")){
			HuoDongFragment fragment=new HuoDongFragment();
			fragment.setLmid(136);
			this.getSupportFragmentManager().openTransaction()
			.replace(R.id.sub_frag, fragment).commit();
		}else if(type.equals("便民区")){
			BianMingFragment fragment=new BianMingFragment();
			this.getSupportFragmentManager().openTransaction()
			.replace(R.id.sub_frag, fragment).commit();
		}else if(type.equals("single")){
			Information_Single fragment=new Information_Single();
			fragment.setLmid(id);
			this.getSupportFragmentManager().openTransaction()
			.replace(R.id.sub_frag, fragment).commit();
		}
	}

	/**
	 * Back finishes the activity directly.
	 */
	public void onBackPressed() {
		finish();
	}
}
