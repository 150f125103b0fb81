/*
 * Drives phone sign-up on one screen that swaps three panels: the register form, a set-password
 * form and a WebView for the service and privacy texts. Requesting an SMS code starts a 60-second
 * countdown on the request button and posts the phone number to sendMessage. "Next step" posts the
 * phone and code to verifyMessage and, when errorCode is 0, reveals the password panel. Confirming
 * matching passwords posts id, pwd, nick and messageCode to regist, and success hands the phone
 * and password to PasswordActivity. The fields phone, recLen and timer carry state between these
 * steps.
 */
package com.torvelor.administrator.ibuild.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.RegistBean;
import com.torvelor.administrator.ibuild.utils.RegexUtils;
import com.tencent.ilivesdk.ILiveSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Posts each timer tick onto the main thread, because Timer runs its tasks on a background
     * thread and views may only be changed from the main thread.
     */
    private Handler mhandler = new Handler();
    /**
     * Replaced rather than reused for each code request, since a cancelled Timer cannot schedule
     * again.
     */
    private Timer timer = new Timer();
    private EditText userName, phone_num, vcode, password_number, set_psw, confirm_psw;
    /**
     * phone is read in initView and again on each code request, and verification() sends it as it
     * stands.
     */
    private String phone, vcode_num, password;
    private LinearLayout confirm, ll_setPassword, ll_register, ll_web;
    private WebView web_service;
    private TextView webTitle;
    private Button btn_getVerification;
    /**
     * Seconds left on the countdown; each tick shows it and then lowers it, and it goes back to 60
     * when the button is re-enabled.
     */
    private int recLen = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ILiveSDK.getInstance().initSdk(getApplicationContext(), 1400034304, 11456);

        initView();

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick posts to the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * Binds the views of all three panels and routes each clickable one to a single
     * Myclicklistener.
     */
    private void initView() {

        Myclicklistener click = new Myclicklistener();

        ll_setPassword = (LinearLayout) findViewById(R.id.setps_view);
        ll_register = (LinearLayout) findViewById(R.id.register_view);

        vcode = (EditText) findViewById(R.id.code);
        phone_num = (EditText) findViewById(R.id.phone_number);
        phone =  phone_num.getText().toString().trim();

        vcode = (EditText) findViewById(R.id.code);
        btn_getVerification = (Button) findViewById(R.id.getverfication);
        password_number = (EditText) findViewById(R.id.code);
        userName = (EditText) findViewById(R.id.name);

        findViewById(R.id.getverfication).setOnClickListener(click);
        findViewById(R.id.back).setOnClickListener(click);
        findViewById(R.id.nextstep).setOnClickListener(click);

        set_psw = (EditText) findViewById(R.id.set_pwd);
        confirm_psw = (EditText) findViewById(R.id.confirm_pwd);
        confirm = (LinearLayout) findViewById(R.id.set_ps_confirm);
        confirm.setOnClickListener(click);

        findViewById(R.id.back_register).setOnClickListener(click);
        findViewById(R.id.service).setOnClickListener(click);
        findViewById(R.id.privacy).setOnClickListener(click);

        web_service = (WebView) findViewById(R.id.web_service);
        // Enables JavaScript in the WebView that shows the bundled service and privacy pages.
        web_service.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.web_back).setOnClickListener(click);
        webTitle = (TextView) findViewById(R.id.web_title);
        ll_web = (LinearLayout) findViewById(R.id.ll_web);

    }

    //onclick
    private class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id. Panels are switched by visibility only, so text typed
            // into the register form stays in place while another panel is shown.
            switch (v.getId()) {
                case R.id.back:
                    startActivity(new Intent(RegisterActivity.this, ChooseLoginActivity.class));
                    finish();
                    break;//返回
                case R.id.getverfication:
                    getVerifyCode();
                    break;//验证码
                case R.id.nextstep:
                    String nick = userName.getText().toString();
                    isValidUserName(nick);
                    // Moves on to the password panel only once the server accepts the code (see
                    // verification()).
                    verification();

                    break;//下一步
                case R.id.set_ps_confirm:
                    verificationPsw();
                    break;// 确定设置密码
                case R.id.back_register:
                    // Returns from the password panel to the register form, and the input in both
                    // forms is kept.
                    ll_setPassword.setVisibility(View.INVISIBLE);
                    ll_register.setVisibility(View.VISIBLE);
                    break;
                case R.id.service:
                    // Covers the register form with the WebView panel; web_back reverses this.
                    ll_register.setVisibility(View.INVISIBLE);
                    ll_web.setVisibility(View.VISIBLE);
                    webTitle.setText("服务协议");
                    web_service.loadUrl("file:///android_asset/serviceProtocol.html");

                    break;
                case R.id.privacy:
                    ll_register.setVisibility(View.INVISIBLE);
                    ll_web.setVisibility(View.VISIBLE);
                    webTitle.setText("隐私条款");
                    web_service.loadUrl("file:///android_asset/privacyPolicy.html");
                    break;
                case R.id.web_back:
                    ll_web.setVisibility(View.GONE);
                    ll_register.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * Reads the password panel plus the name, phone and code still held by the register panel. It
     * registers only when both password entries match exactly, including case and spaces.
     */
    private void verificationPsw() {
        String setpsw = set_psw.getText().toString();
        String pwd = confirm_psw.getText().toString();

        final String nick = userName.getText().toString();
        final String id = phone_num.getText().toString().trim();
        final String messageCode = vcode.getText().toString();

        if (setpsw.equals(pwd)) {
            // pwd is the confirm entry; since it equals setpsw here, both hold the same text.
            register(id,pwd,nick,messageCode);

        } else if (!setpsw.equals(pwd)) {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers with id (phone), pwd, nick and messageCode. errorCode 0 opens PasswordActivity, which signs in with them, and
     * closes this screen; any other value shows errorInfo. onError and onCancelled are empty, so a
     * failed request shows no message.
     */
    private void register(String id,String pwd,String nick,String messageCode) {

        String url = AppUrl.getAddress("index.php?svc=account&cmd=regist");
        RequestParams params = new RequestParams(url);
        final JSONObject js_request = new JSONObject();
        try {
            js_request.put("id", id);
            js_request.put("pwd", pwd);
            js_request.put("nick", nick);
            js_request.put("messageCode", messageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Marks the body as JSON content so that the JSONObject text built above is what gets
        // posted.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", " 登录 " + result);
                Gson gson = new Gson();
                // Parses the reply into RegistBean: errorCode 0 means success, and any other value
                // comes with errorInfo to show.
                RegistBean bean = gson.fromJson(result, RegistBean.class);
                final int code = bean.getErrorCode();
                if (code != 0){
                    String error = bean.getErrorInfo().toString();
                    Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(RegisterActivity.this, PasswordActivity.class);
                    // Passes the phone and password under the keys "phone" and "psw", the same
                    // keys SetPasswordActivity uses.
                    intent.putExtra("phone", id);
                    intent.putExtra("psw", pwd);
                    startActivity(intent);
                    // Finishing removes the registration screen, so Back from the next screen does
                    // not return here.
                    finish();
                }
                synchronized (bean) {
                    bean.notifyAll();
                }



            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Checks the SMS code with the server. On errorCode 0 it swaps the register panel for the
     * set-password panel; otherwise it shows errorInfo.
     */
    private void verification() {
        //请求网络 拿到验证码验证手机号合理性
        vcode_num = vcode.getText().toString().trim();
        String strUrl = AppUrl.getAddress("index.php?svc=account&cmd=verifyMessage");
        final RequestParams params = new RequestParams(strUrl);


        JSONObject js_request = new JSONObject();
        try {
            // Uses the phone field as last read, at startup or on the latest code request, not the
            // current text in the phone box.
            js_request.put("phoneNumber",phone);
            js_request.put("messageCode",vcode_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());


        //验证码的验证
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //创建一个对象     直接调用gson里面的方法      fromjson  传入两个值  获取到的result  对象的封装类

                Gson gson = new Gson();
                RegistBean bean = gson.fromJson(result, RegistBean.class);
               int code = bean.getErrorCode();
                if (code != 0){
                    Toast.makeText(RegisterActivity.this, bean.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }else {
                    ll_register.setVisibility(View.INVISIBLE);
                    ll_setPassword.setVisibility(View.VISIBLE);

                }
                synchronized (bean) {
                    bean.notifyAll();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * True only for 8 to 16 characters that are all ASCII letters or digits. For example,
     * "abc12345" passes, "abc123" fails on length (6) and "abc 12345" fails on the space.
     */
    private boolean isValidPassword(String password) {
        return (password.length() >= 8 && password.length() <= 16 && password.matches("^[A-Za-z0-9]*$"));
    }

    /**
     * True for 4 to 24 ASCII letters or digits with at least one letter, which the middle [A-Za-z]
     * demands. For example, "ab12" passes, "1234" fails for lacking a letter and "abc" fails on
     * length.
     */
    private boolean isValidUserName(String userName) {
        return (userName.length() >= 4 && userName.length() <= 24 && userName.matches("^[A-Za-z0-9]*[A-Za-z][A-Za-z0-9]*$"));
    }

    /**
     * 发送验证码短信
     **/

    private void sendCodeMessage(String account) {
        x.view().inject(this);
        String strUrl = AppUrl.getAddress("index.php?svc=account&cmd=sendMessage");
        final RequestParams params = new RequestParams(strUrl);
        JSONObject js_request = new JSONObject();
        try {
            // Sends the number under the key phoneNumber, the same key verification() uses.
            js_request.put("phoneNumber",account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Shows the sent toast for any response that reaches onSuccess; the body is not
                // read.
                Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 获取验证码 跟手机号
     */

    private void getVerifyCode() {
        // Rereads the phone box each time, so the countdown and the SMS both use the number shown
        // now.
        phone =  phone_num.getText().toString().trim();
        // Empty input returns early. A number shorter than 11 characters, or one that
        // RegexUtils.checkMobile rejects, shows the format toast and starts nothing.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        } else if (phone.length() < 11) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            if (!RegexUtils.checkMobile(phone)) {
                Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                // Tick k runs about k-1 seconds after the tap, showing recLen and then lowering
                // it. The first tick shows "60s"; the 60th shows "1s", drops recLen to 0 and at
                // once restores the button, so "重新发送" appears about 59 seconds after the tap.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setButtonStatusOff();
                                if (recLen < 1) {
                                    setButtonStatusOn(); //恢复按钮

                                }
                            }
                        });
                    }
                };
                // Cancels any countdown still running from an earlier request before starting a
                // fresh Timer, since a cancelled one cannot be reused.
                timer.cancel();
                timer = new Timer();
                // The first tick runs with no delay, so the button becomes unclickable at once;
                // after that there is one tick per second.
                timer.schedule(task, 0, 1000);//启动定时器
                // The SMS request runs alongside the countdown, and its outcome does not stop the
                // timer.
                sendCodeMessage(phone);

            }
        }
    }
    /**
     * 设置button 样式
     */

    private void setButtonStatusOff() {
        // Post-decrement: the label shows the current value, such as "60s", and recLen is left one
        // lower for the next tick.
        btn_getVerification.setText(String.format("%ss", recLen--));
        btn_getVerification.setClickable(false);
        btn_getVerification.setTextColor(Color.parseColor("#ffffff"));
    }
    /**
     * 恢复样式
     */

    private void setButtonStatusOn() {
        // Cancels from inside a tick; getVerifyCode creates a new Timer before the next countdown.
        timer.cancel();
        btn_getVerification.setText("重新发送");
        btn_getVerification.setTextColor(Color.parseColor("#ffffff"));
        // Resets the counter so the next request counts down from 60 again.
        recLen = 60;
        btn_getVerification.setClickable(true);
    }

}
