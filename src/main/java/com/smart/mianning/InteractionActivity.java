/*
 * Shows the "爆料" list screen, made of a ListTalkaboutFragment declared in the layout with lmid -2.
 * A button opens BaoLiaoActivity with "send_int" set to 2, and the back view closes the screen.
 */
package com.smart.mianning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.activity.BaoLiaoActivity;
import com.smart.activity.BaseActivity;
import com.smart.fragment.sub.ListTalkaboutFragment;

public class InteractionActivity extends BaseActivity {
	private ListTalkaboutFragment fragMent;
	private TextView title = null;
	private View backbtn = null;
	private ImageView handle_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction);
		title = (TextView) findViewById(R.id.title);
		title.setText("爆料");
		backbtn = findViewById(R.id.back);
		handle_button = (ImageView) findViewById(R.id.handle_button_baoliao);
		handle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getBaseContext(),BaoLiaoActivity.class);
				intent.putExtra("send_int",2);
				InteractionActivity.this.startActivity(intent);
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InteractionActivity.this.finish();
			}
		});
		// The fragment exists only after setContentView inflates the layout, so this lookup and
		// setLmid must come after it. Its lmid is set after the fragment has been created.
		fragMent = (ListTalkaboutFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.listtalk_fragment);
		
		fragMent.setLmid(-2);
	}

}
