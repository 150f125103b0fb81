/*
 * Sets a new password for the phone number passed in by the activity that starts this screen.
 * During onCreate, initData reads "phone" and "code" from the intent. The user types the password
 * twice, and matching entries post phoneNumber, pwd and messageCode as JSON to updatepwd.
 * errorCode 0 opens PasswordActivity with "phone" and "psw" and closes this screen; other codes
 * show errorInfo.
 */
package com.torvelor.administrator.ibuild.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.ChangePswBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetPasswordActivity extends AppCompatActivity  {
    private LinearLayout ll_confirm;
    private EditText set_psw, confirm_psw;
    /**
     * phone and code come from the intent extras. psw is set only when both entries match, just
     * before changePsw reads it.
     */
    private String phone, code,psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        x.view().inject(this);
        initView();
        // initData fills phone and code before any click can reach changePsw.
        initData();
    }

    /**
     * 控件
     *
     * */
    private void initView() {
        ll_confirm = (LinearLayout) findViewById(R.id.set_ps_confirm);

        set_psw = (EditText) findViewById(R.id.set_pwd);
        confirm_psw = (EditText) findViewById(R.id.confirm_pwd);
        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationPsw();
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgetPswActivity without finishing this screen, so this screen stays on
                // the back stack.
                startActivity(new Intent(SetPasswordActivity.this,ForgetPswActivity.class));
            }
        });
    }

    private void verificationPsw() {
        String setpsw = set_psw.getText().toString();
        String pwd = confirm_psw.getText().toString();

        // Compares the two entries exactly; only a match stores psw and sends the request.
        if (setpsw.equals(pwd)) {
            psw = pwd;
            changePsw();

        } else if (!setpsw.equals(pwd)) {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 改密码
     * */

    private void changePsw() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=updatepwd");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("phoneNumber",phone);
            json.put("pwd",psw);
            // If the intent lacked an extra, the value is null and JSONObject.put removes that key
            // instead of adding it.
            json.put("messageCode",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ChangePswBean bean = gson.fromJson(result, ChangePswBean.class);
                // errorCode 0 means the password changed; PasswordActivity then receives the phone
                // and the new password under "phone" and "psw".
                if (bean.getErrorCode() == 0){
                    //成功 跳转  登录
                    Intent intent = new Intent(SetPasswordActivity.this,PasswordActivity.class);
                    intent.putExtra("phone",phone);
                    intent.putExtra("psw",psw);
                    startActivity(intent);
                    finish();
                }else {
                    // Any other code shows the server's errorInfo and leaves the screen open for
                    // another try.
                    Toast.makeText(SetPasswordActivity.this, bean.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
                Log.i("AAA", " 修改密码  " + result);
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
     * 登录
     * */

    private void login() {


    }

    /**
     * intent获取值
     * */

    private void initData() {
        // Extras missing from the intent come back as null.
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        Log.i("AAA", code + " intent " + phone);
    }

}
