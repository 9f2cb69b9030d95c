/*
 * Shows the detail screen for one Comment passed in the launching Intent: author name, text, view
 * count, a rounded avatar, and a grid of attached pictures or a video thumbnail. When the
 * "send_string" extra is "fragment_comment", it also shows a ListReplyFragment below. onCreate
 * reads the extras first, because every later step depends on mComment and type. The inner
 * GridAdapter reads the same Comment's picurl list. For a comment of type "vod", the first entry
 * is a video URL, so both the adapter and the grid's click handler treat position 0 specially.
 */
package com.smart.mianning;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smart.activity.BaseActivity;
import com.smart.activity.ScanPictureActivity;
import com.smart.common.SmartApplication;
import com.smart.common.VideoThumbLoader;
import com.smart.dialog.PlayVideoDialog;
import com.smart.fragment.ListReplyFragment;
import com.smart.helpers.ToastHelper;
import com.smart.model.Comment;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;

public class Baoliao_ItemActivity extends BaseActivity {
	private ImageView talk_headimage;
	private TextView comment_list_item_content;
	private TextView comment_list_item_username;
	private TextView comment_list_item_time;
	private TextView bottom_look_count;
	private Comment mComment;
	private Fragment fragment;
	private Mygridview mMygridview;
	private GridAdapter adapter;
	private String type;

	/**
	 * Grid cell images show a placeholder while loading and a fallback on failure, and are cached
	 * on disk but not in memory.
	 */
	private DisplayImageOptions type_first_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_loading_image_ok_normal)
			.showImageOnFail(R.drawable.default_load_image_fail_normal)
			.cacheInMemory(false).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras Bundle must be present, and "send_object" must hold a serialized Comment,
		// since its fields fill every view below.
		type = getIntent().getExtras().getString("send_string");
		mComment = (Comment) getIntent().getExtras().getSerializable(
				"send_object");
		// ADJUST_PAN makes the window pan rather than resize when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_baoliao__item);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Baoliao_ItemActivity.this.finish();
			}
		});
		talk_headimage = (ImageView) findViewById(R.id.talkabout_headimage);
		comment_list_item_username = (TextView) findViewById(R.id.talkabout_nickname);
		comment_list_item_content = (TextView) findViewById(R.id.talkabout_text_content);
		bottom_look_count = (TextView) findViewById(R.id.talkabout_hits);
		mMygridview = (Mygridview) findViewById(R.id.talk_gridviwe);
		comment_list_item_username.setText(mComment.getUsername());
		comment_list_item_content.setText(mComment.getContent());
		// At most five lines are visible; the scrolling movement method lets longer text scroll
		// inside the TextView itself.
		comment_list_item_content.setMaxLines(5);
		comment_list_item_content
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A number of 12, for example, is shown as "浏览12次".
		bottom_look_count.setText("浏览" + mComment.getNumber() + "次");
		// The grid is shown only if the list exists, is non-empty and its first entry is
		// non-empty, so a list like ["", "b.jpg"] hides the whole grid.
		if (mComment.getPicurl() != null && mComment.getPicurl().size() > 0
				&& !StringUtil.isEmpty(mComment.getPicurl().get(0))) {
			adapter = new GridAdapter(Baoliao_ItemActivity.this, mComment);
			mMygridview.setAdapter(adapter);
			mMygridview.setVisibility(View.VISIBLE);
			mMygridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// For a "vod" comment, tapping cell 0 plays the video in a dialog. Any
							// other tap opens the picture viewer with the whole URL list and the
							// tapped index.
							if (position == 0
									&& mComment.getType().equals("vod")) {
								if (!StringUtil.isEmpty(mComment.getPicurl()
										.get(0))) {
									new PlayVideoDialog(
											Baoliao_ItemActivity.this, mComment
													.getPicurl().get(0)).show();
								} else {
									ToastHelper.showToastShort("视频不存在");
								}
							} else {
								ScanPictureActivity.startActivity(
										Baoliao_ItemActivity.this, mComment
												.getPicurl(), position);
							}
						}
					});
		} else {
			mMygridview.setVisibility(View.GONE);
		}

		// The avatar shows the default drawable while loading and on failure. A loaded bitmap is
		// cropped round by ImageUtil.getRoundImage before it is shown, and a cancelled load leaves
		// the view unchanged.
		ImageLoader.getInstance().displayImage(mComment.getIcon(),
				talk_headimage, SmartApplication.getInstance().getOption(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						((ImageView) view)
								.setImageResource(R.drawable.user_gender_boy);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						((ImageView) view)
								.setImageResource(R.drawable.user_gender_boy);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							((ImageView) view).setImageBitmap(ImageUtil
									.getRoundImage(loadedImage));
						} else {
							((ImageView) view)
									.setImageResource(R.drawable.user_gender_boy);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// 分发fragMent
		if (type.equals("fragment_comment")) {
			((TextView) findViewById(R.id.title)).setText(getIntent()
					.getExtras().getString("send_title"));
			// The reply list gets the "send_int" extra and the same Comment, and it replaces
			// whatever is in reply_frame; the title is set from "send_title" only on this branch.
			fragment = ListReplyFragment.createFragment(getIntent().getExtras()
					.getInt("send_int"), mComment);
			this.getSupportFragmentManager().openTransaction()
					.replace(R.id.reply_frame, fragment).commit();
		}
	}

	/**
	 * Back closes this screen directly with finish().
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Yields one grid cell per picurl entry, and zero cells when the list is null.
	 */
	public class GridAdapter extends BaseAdapter {
		private Comment item;
		private LayoutInflater inflater;

		public GridAdapter(Context context, Comment item) {
			inflater = LayoutInflater.from(context);
			this.item = item;
		}

		@Override
		public int getCount() {
			return item.getPicurl() != null ? item.getPicurl().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return item.getPicurl() != null ? item.getPicurl().get(position)
					: position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their child views are cached in a ViewHolder tag;
			// recycled rows reuse that holder instead of looking the views up again.
			ViewHolder viewholder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_baoliao_grid,
						parent, false);
				viewholder = new ViewHolder();
				viewholder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image_baoliao);
				viewholder.vod_bg = (ImageView) convertView
						.findViewById(R.id.common_load_image_video_bg);
				viewholder.progress = convertView
						.findViewById(R.id.talkabout_image_loading1);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			if (item.getPicurl() != null) {
				// Cell 0 of a "vod" comment gets an asynchronous video thumbnail, with the
				// progress view and play overlay passed in, and the URL is stored as the image's
				// tag. Other cells load as plain images.
				if (item.getType().equals("vod")
						&& position == 0) {
					String viedourl = item.getPicurl().get(0);
					viewholder.image.setTag(viedourl);
					VideoThumbLoader.getInstance().showThumbByAsynctack(
							viedourl, viewholder.image, viewholder.progress,
							viewholder.vod_bg,null);
					viewholder.vod_bg.setVisibility(View.VISIBLE);
				} else {
					ImageLoader.getInstance().displayImage(
							item.getPicurl().get(position), viewholder.image,
							type_first_options);
					// Hiding the overlay matters because a recycled row may still show it from an
					// earlier video cell.
					viewholder.vod_bg.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public View progress;
			public ImageView vod_bg;
		}
	}
}
