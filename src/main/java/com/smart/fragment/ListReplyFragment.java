/*
 * Shows the replies to one comment in a refreshable list and lets the signed-in user post either a
 * plain comment or a reply to a tapped list item. createFragment stores the host comment, whose id
 * the list and reply requests use. listItemClick picks a reply target and leaves host mode; a
 * global layout listener on the window's decor view returns to host mode whenever the soft
 * keyboard is judged hidden. onClick checks login and input, then calls sendComment;
 * isSendCommenting blocks a second send until the request's onAfter clears it.
 */
package com.smart.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.smart.adapter.CommentReplyAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.fragment.sub.RefreshListFragment;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.Comment;
import com.smart.model.Comment_Reply;
import com.smart.model.Result;
import com.smart.model.UploadResult;
import com.smart.user.UserLoginActivity;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

public class ListReplyFragment extends RefreshListFragment<Comment_Reply>
		implements View.OnClickListener {

	public static final String TAG = ListReplyFragment.class.toString();
	private EditText commentContent;
	/**
	 * True from the moment a send starts until the post's onAfter runs, or until the self-reply
	 * early return; while true, onClick only shows a "sending" toast.
	 */
	private boolean isSendCommenting = false;
	/**
	 * Reply chosen by the last list tap; null means no reply target, and onClick then always sends
	 * a plain comment.
	 */
	private Comment_Reply mComment_Reply;
	private Comment mComment_host;
	/**
	 * True means the next send is a plain comment. listItemClick sets it false; the layout
	 * listener and a sent reply set it back to true.
	 */
	private Boolean ishost_comment = true;
	private boolean isLastShow = false;
	/**
	 * Kept in a field so onDestroy can remove this exact listener instance from the decor view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	/**
	 * The comment must be non-null, since its id is read here; it becomes the quoteid of every
	 * reply sent from this fragment.
	 */
	public static ListReplyFragment createFragment(int lmid, Comment comment) {
		ListReplyFragment fragment = new ListReplyFragment();
		fragment.setLmid(lmid);
		fragment.setLmidStr("aid_reply");
		fragment.set_Id(comment.getId());
		fragment.mComment_host = comment;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and the layout listener are set up only on the first call, so recreating the
		// view does not register a second listener.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.fragment_comment_layout, null);
			commentContent=(EditText) mRootView.findViewById(R.id.comment_edittext);
			mRootView.findViewById(R.id.comment_send).setOnClickListener(this);
			mComment_Reply = null;
			final View decorView = getActivity().getWindow()
					.getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(
					mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							Rect rect = new Rect();
							decorView.getWindowVisibleDisplayFrame(rect);
							// Example: a visible frame of 1000 px in a 1920 px decor view gives
							// 0.52, so the keyboard counts as shown; 1800 px gives 0.94, so it
							// counts as hidden.
							int displayHight = rect.bottom - rect.top;
							int hight = decorView.getHeight();

							// soft keyboard is treated as shown when less than 80% of the window is visible
							boolean visible = (double) displayHight / hight < 0.8;

							// Once the keyboard is hidden, any pending reply target is dropped by
							// returning to host mode and restoring the default hint;
							// mComment_Reply stays set but onClick ignores it.
							if (!visible) {
								ishost_comment = true;
								commentContent
										.setHint("请输入评论(最少两个字)");
							}
							isLastShow = visible;
						}
					});
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		// With no signed-in user nothing is sent; a toast is shown and the login screen is opened
		// instead.
		if (SmartApplication.getInstance().getCurrentUser() != null) {
			String content = commentContent.getText().toString().trim();
			// Content is trimmed first, so " a " becomes "a" (length 1) and is rejected as too
			// short; an in-progress send is reported before the length problem.
			if (TextUtils.isEmpty(content) || content.length() < 2
					|| isSendCommenting) {
				if (isSendCommenting) {
					ToastHelper.showToastShort(R.string.comment_is_sending);
				} else {
					ToastHelper.showToastShort("评论字数不能小于两个字");
				}
			} else {
				// Set before any request so rapid taps cannot send twice.
				isSendCommenting = true;
				// A plain comment passes empty quoteid, uid_s and username_s.
				if (ishost_comment || mComment_Reply == null) {
					sendComment(content, "", "", "");
				} else {
					// The current user's uid, as a string, is compared with the reply author's
					// uid; a match is refused, and the flag is cleared here because no request
					// will run onAfter.
					if (SmartApplication.getInstance().getCurrentUser()
							.getUid().toString()
							.equals(mComment_Reply.getUid())) {

						ToastHelper.showToastShort("自己不能回复自己的评论");
						isSendCommenting = false;
						return;

					}

					// A reply quotes the host comment id and names the selected reply's author.
					sendComment(content, mComment_host.getId() + "",
							mComment_Reply.getUid(), mComment_Reply
									.getUsername());
					// Host mode is restored as soon as the reply is queued, whether or not it
					// later succeeds.
					ishost_comment = true;
				}
			}

		} else {
			ToastHelper.showToastShort(R.string.comment_need_login);
			Intent intent = new Intent(getContext(), UserLoginActivity.class);
			getContext().startActivity(intent);
		}	
	}

	@Override
	protected BaseAdapter initAdapter() {
		setLoadEnable(false);
		return new CommentReplyAdapter(getContext(), getListData());
	}

	@Override
	protected String initUrl() {
		return "http://www.county-tv.example/do/myapi/blconmmentlist.php";
	}

	@Override
	protected OkHttpClientManager.ResultCallback<Result<Comment_Reply>> initResultCallBack() {
		return new OkHttpClientManager.ResultCallback<Result<Comment_Reply>>() {

			@Override
			public void onError(Request request, Exception e) {
				onError_(request, e);
			}

			@Override
			public void onResponse(Result<Comment_Reply> response) {
				onResponse_(response);
				if (response != null) {
					if (response != null && response.getStatus() == 1) {
						if (response.getList() != null
								&& response.getList().size() == 0) {
							ToastHelper.showToastShort("无评论");
						}
					}
				}
			}
		};
	}
	
	/**
	 * Builds six form fields. When getLmid() is -3 the post goes to the reply endpoint with id set
	 * to the host comment id from createFragment; otherwise it goes to the comment endpoint with
	 * id set to getLmid(). The request is tagged with TAG so onDestroy can cancel it.
	 */
	private void sendComment(String content, String quoteid,
			String uid_s, String username_s) {
		// 执行提交操作
		String posturl;
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[6];
		if (getLmid()== -3) {
			posturl = "http://www.county-tv.example/do/myapi/blconmment.php";
			params[0] = new OkHttpClientManager.Param("uid",
					SmartApplication.getInstance().getCurrentUser().getUid()
							+ "");
			params[1] = new OkHttpClientManager.Param("id", get_Id() + "");
			params[2] = new OkHttpClientManager.Param("content", content);
			params[3] = new OkHttpClientManager.Param("quoteid", quoteid);
			params[4] = new OkHttpClientManager.Param("uid_s", uid_s);
			params[5] = new OkHttpClientManager.Param("username_s", username_s);
		} else {
			posturl = "http://www.county-tv.example/do/myapi/conmment.php";
			params[0] = new OkHttpClientManager.Param("uid",
					SmartApplication.getInstance().getCurrentUser().getUid()
							+ "");
			params[1] = new OkHttpClientManager.Param("id", getLmid() + "");
			params[2] = new OkHttpClientManager.Param("content", content);
			params[3] = new OkHttpClientManager.Param("quoteid", quoteid);
			params[4] = new OkHttpClientManager.Param("uid_s", uid_s);
			params[5] = new OkHttpClientManager.Param("username_s", username_s);
		}
		OkHttpClientManager.postAsyn(posturl, params,
				new OkHttpClientManager.ResultCallback<UploadResult>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastHelper.showToastShort(R.string.comment_exception);
					}

					@Override
					public void onResponse(UploadResult response) {
						// On success the input is cleared, the keyboard hidden, the default hint
						// restored and the list reloaded so the new entry appears.
						if (response != null && response.isOK()) {
							ToastHelper.showToastShort(R.string.comment_ok);
							commentContent.setText("");
							InputMethodManager inputmanger = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									getActivity().getWindow().peekDecorView()
											.getWindowToken(), 0);
							commentContent.setHint("请输入评论(最少两个字)");
							reLoadDate();
							
						} else if (response != null
								&& !StringUtil.isEmpty(response.getErrMessage())) {
							// Otherwise the server's own error message is shown when non-empty, or
							// a generic error string.
							ToastHelper.showToastLong(response.getErrMessage());
						} else {
							ToastHelper.showToastLong(R.string.comment_error);
						}
					}

					@Override
					public void onAfter() {
						// Clearing the flag here lets onClick accept the next send.
						isSendCommenting = false;
						super.onAfter();
					}
				}, TAG);
	}

	@Override
	public void onDestroy() {
		// Pending posts are cancelled and the listener removed so neither calls back into the
		// destroyed fragment's views.
		OkHttpClientManager.cancelTag(TAG);
		getActivity().getWindow().getDecorView().getViewTreeObserver()
				.removeOnGlobalLayoutListener(mLayoutListener);
		super.onDestroy();
	}

	@Override
	protected void listItemClick(Comment_Reply reply, int realPosition) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// The hint shows the target's username; the send button then routes to the reply branch of
		// onClick.
		commentContent.setHint("回复 " + reply.getUsername() + ":");
		mComment_Reply = reply;
		ishost_comment = false;
	}
}
