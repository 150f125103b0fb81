/*
 * Login screen that either logs in from the saved phone and password or lets the user type them.
 * initData picks the mode from the isauto extra (default true): auto mode shows the rl_autologin
 * panel and calls AutoLogin on a Timer after 2000 ms, while manual mode shows ll_handlogin. login
 * posts the id and password to the account server; on errorCode 0 it saves the token, nick, phone,
 * user sig and password in the "main" preferences, then logs in to ILive with the sig and opens
 * MainActivity. Every failure path shows the manual panel again, so the user can always retry by
 * hand.
 */
package com.torvelor.administrator.ibuild.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.LoginBean;
import com.torvelor.administrator.ibuild.utils.AccountMgr;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PasswordActivity extends AppCompatActivity {


    private String token;

    private String userName;
    private String user;

    private EditText idInput;
    private EditText pwdInput;

    private boolean bTLSAccount = true;

    private List<String> chooseList = new ArrayList<String>();
    private LinearLayout password_login;
    private LinearLayout ll_handlogin;
    private RelativeLayout rl_autologin;
    private AccountMgr accountMgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initView();
        initData();

    }

    private void initData() {

        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);

        Intent intent = getIntent();

        // A missing extra counts as true; ChooseLoginActivity and ForgetPswActivity pass false to
        // force the manual form.
        boolean isAuto = intent.getBooleanExtra("isauto", true);

        String extraPhone = intent.getStringExtra("phone");
        String extraPsw = intent.getStringExtra("psw");


        // When the caller passes both phone and psw, a login starts at once, before the
        // auto/manual panels are chosen below.
        if (!TextUtils.isEmpty(extraPhone) && !TextUtils.isEmpty(extraPsw)) {

            login(extraPhone, extraPsw);
        }

        if (isAuto) {
            ll_handlogin.setVisibility(View.INVISIBLE);
            rl_autologin.setVisibility(View.VISIBLE);

            //1. 拿到保存的数据
            String phone = sp.getString("phone", "");
            String password = sp.getString("password", "");
            // No saved phone means there is nothing to auto-login with, so the manual form is
            // shown instead.
            if (sp.getString("phone", "").isEmpty()) {
                ll_handlogin.setVisibility(View.VISIBLE);
                rl_autologin.setVisibility(View.INVISIBLE);
            } else {

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {

                        AutoLogin();

                    }

                };

                // One-shot task: AutoLogin runs once, 2000 ms later, on the Timer's own thread,
                // not on the UI thread.
                Timer timer = new Timer();
                timer.schedule(task, 2000);

            }

        } else {

            ll_handlogin.setVisibility(View.VISIBLE);
            rl_autologin.setVisibility(View.INVISIBLE);
        }


    }

    private void AutoLogin() {   //自动登录

        //1. 拿到保存的数据
        SharedPreferences sp = getSharedPreferences("main", Context.MODE_PRIVATE);
        // These keys must match what login writes on success ("phone" and "password"); missing
        // values become empty strings.
        String phone = sp.getString("phone", "");
        String password = sp.getString("password", "");
        login(phone, password);

    }

    private void initView() {

        MyclickListener click = new MyclickListener();

        ll_handlogin = (LinearLayout) findViewById(R.id.ll_handlogin);
        rl_autologin = (RelativeLayout) findViewById(R.id.rl_autologin);

        idInput =  (EditText) findViewById(R.id.phone_number);
        pwdInput =  (EditText) findViewById(R.id.password);

        password_login = (LinearLayout) findViewById(R.id.password_login);
        findViewById(R.id.password_login).setOnClickListener(click);

        findViewById(R.id.back).setOnClickListener(click);

        findViewById(R.id.forgetpassword).setOnClickListener(click);

        // The manual panel starts visible; initData runs after this and may switch to the auto
        // panel.
        ll_handlogin.setVisibility(View.VISIBLE);


    }


    private void tryLogin() {
        idInput.setError(null);
        pwdInput.setError(null);

        String password;


        userName =  idInput.getText().toString();
        password =  pwdInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The name is checked first, so when both fields are empty only the name error shows and
        // gets focus; focusView is set whenever cancel is true.
        if (TextUtils.isEmpty(userName)) {
            idInput.setError("用户名不可为空");
            focusView = idInput;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            pwdInput.setError("密码不可为空");
            focusView = pwdInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Sends the raw field text without trimming, so spaces around the id or password are
            // sent as typed.
            login((idInput.getText().toString()), (pwdInput.getText().toString()));
        }
    }

    /***
     * 登录
     */
    private void login(final String id, final String password) {

        String url = AppUrl.getAddress("index.php?svc=account&cmd=login");
        final RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();


        try {
            // Request body is {"id": ..., "pwd": ...} sent as JSON content.
            js_request.put("id", id);
            js_request.put("pwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();

                LoginBean bean = gson.fromJson(result, LoginBean.class);

                int code = bean.getErrorCode();


                // 10006 shows a wrong-password toast and 10005 an unregistered-user toast; both
                // return to the manual form.
                if (code == 10006) {
                    ll_handlogin.setVisibility(View.VISIBLE);
                    rl_autologin.setVisibility(View.INVISIBLE);
                    Toast.makeText(PasswordActivity.this, "密码错误...", Toast.LENGTH_SHORT).show();
                } else if (code == 10005) {
                    ll_handlogin.setVisibility(View.VISIBLE);
                    rl_autologin.setVisibility(View.INVISIBLE);
                    Toast.makeText(PasswordActivity.this, "该用户未注册...", Toast.LENGTH_SHORT).show();

                }else if(code == 0){

                    SharedPreferences sharedPreferences = getSharedPreferences("main", Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    token = bean.getData().getToken();
                    edit.putString("token", token);
                    edit.putString("name", bean.getData().getNick());
                    edit.putString("phone", id);
                    edit.putString("usg", bean.getData().getUserSig());

                    edit.putString("password", password);
                    // commit writes synchronously, so the saved credentials are on disk before the
                    // ILive login starts and can be read by the next AutoLogin.
                    edit.commit();

                    String usersig = bean.getData().getUserSig();

                    user = id;

                    // A second login, to the ILive SDK, using the phone id and the user sig from
                    // the server response; MainActivity opens only if this one succeeds.
                    ILiveLoginManager.getInstance().iLiveLogin(id, usersig, new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {

                            // Sets the account so friend requests need confirmation; a failure
                            // here is only logged and does not stop the move to MainActivity.
                            TIMFriendshipManager.getInstance().setAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM,
                                    new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            Log.i("AAA", "error  " + code + "String  " + desc);
                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });


                            UserManage.getInstance().saveUserInfo(PasswordActivity.this, id, password);
                            startActivity(new Intent(PasswordActivity.this,
                                    MainActivity.class));
                            // Finishing removes the login screen, so back from MainActivity does
                            // not return here.
                            finish();

                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                            Log.i("AAA", "error " + module + "  errCode  " + errCode + "  errMsg  " + errMsg);


                            // The message must match exactly, including the leading space, to get
                            // the network toast; every ILive error still goes back to the manual
                            // form.
                            if(errMsg.equals(" Network is not avaliable")){

                                Toast.makeText(PasswordActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();

                            }
                            ll_handlogin.setVisibility(View.VISIBLE);
                            rl_autologin.setVisibility(View.INVISIBLE);


                        }
                    });

                } else {
                    // Any other errorCode goes back to the manual form without a message.
                    ll_handlogin.setVisibility(View.VISIBLE);
                    rl_autologin.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed HTTP request, such as one with no network, shows the "check your
                // network" toast and the manual form.
                ll_handlogin.setVisibility(View.VISIBLE);
                rl_autologin.setVisibility(View.INVISIBLE);
                Toast.makeText(PasswordActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    class MyclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // forgetpassword leaves this activity on the stack, while back finishes it after
            // opening ChooseLoginActivity.
            switch (v.getId()) {
                case R.id.password_login:
                    tryLogin();
                    break;
                case R.id.back:
                    startActivity(new Intent(PasswordActivity.this, ChooseLoginActivity.class));
                    finish();
                    break;

                case R.id.forgetpassword:
                    startActivity(new Intent(PasswordActivity.this, ForgetPswActivity.class));

                    break;
            }
        }
    }
}
