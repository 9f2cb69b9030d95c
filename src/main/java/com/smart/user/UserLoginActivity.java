/*
 * Login screen. It checks that both fields are filled, posts them to the login address, and on
 * status 1 stores the returned user as the application's current user, broadcasts the login and
 * closes. Any other status shows the server's message. Network failures and null replies show
 * fixed messages.
 */
package com.smart.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.activity.BaseActivity;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.common.URLs;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;
import com.smart.model.User;
import com.smart.model.UserResult;
import com.smart.utils.StringUtil;
import com.squareup.okhttp.Request;

/**
 * 用户登录：成功后保存用户，发送登录广播并关闭
 */
public class UserLoginActivity extends BaseActivity {

    /**
     * Used as the request tag for the login call.
     */
    public static final String TAG = UserLoginActivity.class.toString();
    private EditText mUserName;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserLoginActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.user_login_title);
        mUserName = (EditText) findViewById(R.id.user_login_username);
        mPassword = (EditText) findViewById(R.id.user_login_password);
        findViewById(R.id.user_login_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    private void startLogin() {
        // Both values are trimmed, so spaces around the password are never sent. If either value
        // is empty, no request is made.
        String username = mUserName.getText().toString().trim();
        // Declared final so the callback can store the same password on the returned user.
        final String password = mPassword.getText().toString().trim();
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            ToastHelper.showToastShort(R.string.user_login_empty);
            return;
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("username", username),
                new OkHttpClientManager.Param("password", password) };
        OkHttpClientManager.postAsyn(URLs.URL_USER_LOGIN, params, new OkHttpClientManager.ResultCallback<UserResult>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastHelper.showToastShort(R.string.netword_error);
            }

            @Override
            public void onResponse(UserResult response) {
                // A null reply is treated as a data error, not a network error.
                if (response == null) {
                    ToastHelper.showToastShort(R.string.data_error);
                } else if (response.getStatus() == 1) {
                    // 论坛登录要用密码，和用户一起保存
                    User user = response.getUser();
                    user.setPassword(password);
                    SmartApplication.getInstance().setCurrentUser(user);
                    ToastHelper.showToastShort(R.string.user_login_ok);
                    // Sent after setCurrentUser, so receivers already see the new user.
                    sendBroadcast(new Intent("com.smatrt.mianning.bc.user_login"));
                    finish();
                } else {
                    // For any status other than 1, the server's msg is shown as it is.
                    ToastHelper.showToastShort(response.getMsg());
                }
            }
        }, TAG);
    }
}
