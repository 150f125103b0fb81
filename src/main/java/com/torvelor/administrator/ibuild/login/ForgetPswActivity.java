/*
 * Password-recovery step: the user enters a phone number and asks for a verification code, then
 * enters the code and taps next to have the server check it. verifyPhone validates the number,
 * stores it in phone, sends the code request and starts a one-second countdown that locks the send
 * button. verification sends phone plus the typed code, and on errorCode 0 opens
 * SetPasswordActivity with both values. The countdown runs on a java.util.Timer thread and posts
 * each tick to the UI thread through mhandler. recLen is shared by the tick code and the
 * button-state methods.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.RegistBean;
import com.torvelor.administrator.ibuild.utils.RegexUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPswActivity extends AppCompatActivity {

    private EditText et_phone;
    private EditText et_code;
    private Button btn_getVerification;
    private String phone;
    private String vcode_num;

    /**
     * Created on the main thread, so runnables posted to it run on the UI thread, where the button
     * may be changed.
     */
    private Handler mhandler = new Handler();
    private Timer timer = new Timer();
    /**
     * Seconds left on the countdown; setButtonStatusOff decrements it and setButtonStatusOn resets
     * it to 60.
     */
    private int recLen = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);

        x.view().inject(this);

        initView();

        initData();


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so they do not post button updates after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {

        et_phone = (EditText) findViewById(R.id.phone_number);
        et_code = (EditText) findViewById(R.id.code);

        btn_getVerification = (Button) findViewById(R.id.getverfication);
        btn_getVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyPhone();
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the manual login form (isauto false) and finishes this screen, so
                // it is not left on the back stack.
                Intent intent = new Intent(ForgetPswActivity.this, PasswordActivity.class);
                intent.putExtra("isauto", false);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                verification();




            }
        });

    }

    /**
     * 验证验证码
     */
    private void verification() {

        // phone is set only in verifyPhone, so next has to come after a code request; the typed
        // code is trimmed before it is sent.
        vcode_num =  et_code.getText().toString().trim();

        String url = AppUrl.getAddress("index.php?svc=account&cmd=verifyMessage");
        final RequestParams params = new RequestParams(url);
        JSONObject js_request = new JSONObject();

        try {
            js_request.put("phoneNumber", phone);
            js_request.put("messageCode",vcode_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        Log.i("AAA"," 验证 验证码 phone  "  + phone);

        // xUtils calls these callbacks on the main thread, which lets onSuccess start activities
        // and show toasts directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("AAA"," 验证 验证码 json  "  + result);

                Gson gson = new Gson();

                RegistBean bean = gson.fromJson(result, RegistBean.class);

                int code = bean.getErrorCode();

                // Only errorCode 0 moves on; any other code shows the server's errorInfo text.
                // This screen is not finished, so back returns to it.
                if(code == 0){

                    Intent intent = new Intent(ForgetPswActivity.this, SetPasswordActivity.class);

                    intent.putExtra("phone",phone);
                    intent.putExtra("code",vcode_num);

                    startActivity(intent);

                }else {

                    Toast.makeText(ForgetPswActivity.this, bean.getErrorInfo(), Toast.LENGTH_SHORT).show();

                }

                synchronized (bean) {
                    bean.notifyAll();
                }

            }

            // Network errors and cancellations are ignored, so a failed check leaves the screen
            // unchanged with no message.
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

    private void verifyPhone() {
        phone = et_phone.getText().toString().trim();
        // Checks run in order: empty, then shorter than 11 characters, then
        // RegexUtils.checkMobile; only the first failing check shows its toast.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (phone.length() < 11) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!RegexUtils.checkMobile(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // The code request is sent and the countdown starts at once; the countdown does not
            // wait for the server's reply.
            getCode();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first tick runs at 0 ms, shows "60s" and leaves recLen at
                            // 59; the sixtieth tick shows "1s" and leaves 0, so recLen < 1 makes
                            // the same runnable replace the text with "重新发送" about 59 seconds
                            // after the tap.
                            setButtonStatusOff();
                            if (recLen < 1) {
                                setButtonStatusOn();
                            }
                        }
                    });
                }
            };
            // A cancelled Timer cannot schedule again, so a new one is made; cancelling first also
            // ends any countdown still running.
            timer.cancel();
            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 获取验证码 网络请求
     */
    private void getCode() {


        String url = AppUrl.getAddress("index.php?svc=account&cmd=getbackpwdsendMessage");
        final RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());

        Log.i("AAA"," 忘记密码json " + json.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The response is only logged; success or failure of sending the code does not
                // change the UI.
                Log.i("AAA"," 忘记密码  " + result);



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

    private void initData() {


    }


    private void setButtonStatusOff() {
        // The post-decrement shows the current value and then lowers it, so the label reads 60s,
        // 59s and so on down to 1s.
        btn_getVerification.setText(String.format("%ss", recLen--));
        btn_getVerification.setClickable(false);
        btn_getVerification.setTextColor(Color.parseColor("#ffffff"));
    }

    private void setButtonStatusOn() {
        // Stops the ticks, makes the button clickable again and sets recLen back to 60 for the
        // next request.
        timer.cancel();
        btn_getVerification.setText("重新发送");
        btn_getVerification.setTextColor(Color.parseColor("#000000"));
        recLen = 60;
        btn_getVerification.setClickable(true);
    }
}
