/*
 * Fragment showing one web page in a WebView with JavaScript enabled. createFragment stores the
 * address and an optional POST body. onCreateView builds the WebView only once and keeps it in
 * mRootView across view recreations. startGetData, run by SmartFragment, posts the body when one
 * was given and otherwise loads the address with GET.
 */
package com.smart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.mianning.R;
import com.telrofen.fragment.SmartFragment;

/**
 * 在WebView里打开一个地址的Fragment
 */
public class ShowWapFragment extends SmartFragment {

    private String mUrl;
    private byte[] mPostData;
    private WebView mWebView;

    public static ShowWapFragment createFragment(String url) {
        ShowWapFragment fragment = new ShowWapFragment();
        fragment.mUrl = url;
        return fragment;
    }

    /** Opens url by a POST of the form fields postData, which stay out of the address. */
    public static ShowWapFragment createFragment(String url, String postData) {
        ShowWapFragment fragment = createFragment(url);
        // Converted with the platform default charset.
        fragment.mPostData = postData.getBytes();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // Built only on the first call, and later calls reuse the same view and page.
            mRootView = inflater.inflate(R.layout.fragment_show_wap, null);
            mWebView = (WebView) mRootView.findViewById(R.id.show_wap_webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            mWebView.setWebViewClient(new WebViewClient());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void startGetData() {
        if (mPostData != null) {
            mWebView.postUrl(mUrl, mPostData);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }
}
