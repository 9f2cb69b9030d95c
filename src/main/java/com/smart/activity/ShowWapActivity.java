/*
 * Opens the url from send_string in a WebView, with send_title as the header; the back button
 * closes the screen.
 */
package com.smart.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.smart.mianning.R;

/**
 * 在WebView里打开一个地址：send_string地址，send_title标题
 */
public class ShowWapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_wap);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowWapActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("send_title"));
        WebView webView = (WebView) findViewById(R.id.show_wap_webview);
        // JavaScript is switched on for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("send_string"));
    }
}
