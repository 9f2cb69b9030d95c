/*
 * Shows one news item passed in the intent extras: its title, formatted post time, a bookmark
 * toggle and the article page in a WebView. When the item has a vodid, a video player is added
 * above. Its stream address is fetched asynchronously, and the player follows the activity
 * lifecycle: paused in onPause, released in onDestroy, and back leaves full screen first. Items
 * marked as vote or sign-up open the vote page instead, carrying the current user when someone is
 * logged in.
 */
package com.smart.player;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.activity.CollectionActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.LiveProgram;
import com.smart.model.News;
import com.smart.model.Result;
import com.smart.model.User;
import com.smart.utils.DateUtil;
import com.smart.utils.DeviceUtil;
import com.squareup.okhttp.Request;

/**
 * 新闻内容：标题、时间、内容页面（投票内容打开投票页面）
 */
public class NewsPlayer extends BaseActivity {

    private News mNews;
    private WebView mWebView;
    private SmartMediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_player);
        // Fails here if the starting intent has no extras. The item must be sent under
        // "send_object".
        mNews = (News) getIntent().getExtras().getSerializable("send_object");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsPlayer.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.news_player_title);
        // 收藏：保存在本机，再点一次取消
        final TextView collect = (TextView) findViewById(R.id.news_player_collect);
        // The label reflects the saved state when the page opens. After each toggle, changeCollect
        // returns the new state.
        collect.setText(CollectionActivity.isCollected(mNews) ? R.string.my_collected : R.string.my_collect);
        collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean collected = CollectionActivity.changeCollect(mNews);
                collect.setText(collected ? R.string.my_collected : R.string.my_collect);
                ToastHelper.showToastShort(collected ? "收藏成功" : "已取消收藏");
            }
        });

        // ---- 视频：有vodid时在布局的news_player_video里播放 ----
        if (mNews.getVodid() != null && mNews.getVodid().length() > 0) {
            initVideo();
        }

        ((TextView) findViewById(R.id.news_player_news_title)).setText(mNews.getTitle());
        ((TextView) findViewById(R.id.news_player_time)).setText(DateUtil.getDateThree(mNews.getPosttime()));
        mWebView = (WebView) findViewById(R.id.news_player_webview);
        // JavaScript is enabled for the content pages. The plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to a browser.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getContentUrl());
    }

    /**
     * 视频地址由vodhow.php给出；设置了自动播放时立即播放，否则显示封面、点击播放
     */
    private void initVideo() {
        View container = findViewById(R.id.news_player_video);
        // Height is 9/16 of the screen width for a 16:9 frame; a screen 1080 px wide gives 607 px.
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.getScreenWidth(this) * 9 / 16));
        container.setVisibility(View.VISIBLE);
        mPlayer = new SmartMediaPlayer(this) {
            @Override
            public void OnFullScreen(View container) {
                // 全屏时隐藏标题栏
                ((View) NewsPlayer.this.findViewById(R.id.back).getParent())
                        .setVisibility(isFullScreen() ? View.VISIBLE : View.GONE);
                super.OnFullScreen(container);
            }
        };
        mPlayer.attach(container, this);
        mPlayer.setLiveName(mNews.getTitle());
        // The request is tagged with this activity so onDestroy can cancel it. Only the first
        // entry of the returned list is played.
        OkHttpClientManager.getAsyn(URLs.URL_VOD_PLAY + "?vodid=" + mNews.getVodid(),
                new OkHttpClientManager.ResultCallback<Result<LiveProgram>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHelper.showToastShort(R.string.netword_error);
                    }

                    @Override
                    public void onResponse(Result<LiveProgram> response) {
                        // A status other than 1, or an empty list, means there is no playable
                        // video.
                        if (response == null || response.getStatus() != 1 || response.getList().isEmpty()) {
                            ToastHelper.showToastShort("视频不存在");
                        } else if (PreferencesHelper.getInstance().getAutoPlay()) {
                            mPlayer.setVideoPath(response.getList().get(0).getUrl());
                        } else {
                            mPlayer.setMaskBg(R.drawable.mp_play_wait_bg);
                            mPlayer.setPlayPath(response.getList().get(0).getUrl());
                        }
                    }
                }, this);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves full screen; only a second press closes the page.
        if (mPlayer != null && mPlayer.isFullScreen()) {
            mPlayer.ExitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, including a pending video address request.
        OkHttpClientManager.cancelTag(this);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * 内容页面地址，投票(ifvote 1投票，2报名)带上当前用户
     */
    private String getContentUrl() {
        if (mNews.getIfvote() == 1 || mNews.getIfvote() == 2) {
            String url = URLs.URL_VOTE_WAP + "?id=" + mNews.getId();
            User user = SmartApplication.getInstance().getCurrentUser();
            if (user != null) {
                // Only the username is URL-encoded; uid is appended as it is. With no logged-in
                // user, the page gets just the id.
                url = url + "&username=" + Uri.encode(user.getUsername()) + "&uid=" + user.getUid();
            }
            return url;
        }
        // Any other ifvote value, 0 included, opens the ordinary content page.
        return "http://www.county-tv.example/wap/showcontent.php?id=" + mNews.getId();
    }
}
