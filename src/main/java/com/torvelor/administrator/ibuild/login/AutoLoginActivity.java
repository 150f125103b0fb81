/*
 * Shows the auto-login layout and, when created, loads the saved phone and pwd values from the
 * private "main" preferences into fields. AutoLogin reads the phone and password keys again on its
 * own. Nothing in this activity starts a network call.
 */
package com.torvelor.administrator.ibuild.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvelor.administrator.ibuild.R;

import java.util.TimerTask;

/***
 * 自动登录页面
 */
public class AutoLoginActivity extends Activity {

    private String phone;
    private String pwd;
    private SharedPreferences sp;

    TimerTask task = new TimerTask() {
        @Override
        public void run() { ;   }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);

        initData();



    }

    /**
     * Both keys default to an empty string when nothing has been saved yet.
     */
    private void initData() {
        //1. 拿到保存的数据
        sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        phone = sp.getString("phone", "");
        pwd = sp.getString("pwd", "");
    }

    /**
     * Reads "phone" and "password", the keys that PasswordActivity.login writes after a successful
     * login.
     */
    private void AutoLogin() {   //自动登录

        Log.i("AAA"," 自动登录 " );


        //1. 拿到保存的数据
        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", "");
        String password = sp.getString("password", "");

        if (!TextUtils.isEmpty(phone)) {
        }

    }
}
