/*
 * Changes the signed-in user's password and then sends the user back to the login screen. The
 * phone, token and current password are read from the "main" preferences when the view is created.
 * The confirm row compares the two new entries and, if they match, posts them with the stored old
 * password to the server's verifyupdatepwd command. A zero error code in the JSON reply starts
 * PasswordActivity with the phone and new password and finishes the host activity; any other code
 * shows the server's message.
 */
package com.torvelor.administrator.ibuild.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.ChangePswBean;
import com.torvelor.administrator.ibuild.login.PasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 */
public class SetUserPasswordFragment extends Fragment {
    View view;
    private MainActivity main;
    private LinearLayout ll_confirm;
    private EditText et_first,et_second;
    private String str_first,str_second;
    private String user,token,psw;
    private TextView tv_userName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_user_password, container, false);
        initView();
        initData();
        return view;
    }

    private void initData() {
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        user = sp.getString("phone", "");
        // The old password sent to the server is this stored value, not something the user types
        // on this screen.
        psw = sp.getString("password", "");
        tv_userName.setText(user);
    }

    private void initView() {
        Myclick click = new Myclick();
        tv_userName = (TextView) view.findViewById(R.id.userName);
        et_first = (EditText)view.findViewById(R.id.firstpsw);
        et_second = (EditText)view.findViewById(R.id.secondpsw);
        ll_confirm = (LinearLayout) view.findViewById(R.id.ll_confirm);
        ll_confirm.setOnClickListener(click);
        view.findViewById(R.id.back).setOnClickListener(click);
    }

    private void setPsw() {
        str_first = et_first.getText().toString().trim();
        str_second = et_second.getText().toString().trim();
        // Both values are trimmed before the comparison, so "abc " and "abc" match; two empty
        // fields also match and are still sent.
        if(str_first.equals(str_second)){
            setUserPsw();
        }else{
            Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
        }
    }

    private void setUserPsw() {
        String url = AppUrl.getAddress("index.php?svc=account&cmd=verifyupdatepwd");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            // The account id is the phone number read from preferences.
            json.put("id",user);
            json.put("oldpwd",psw);
            // str_second is sent, and it equals str_first whenever setPsw lets the request
            // through.
            json.put("pwd",str_second);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                Log.i("AAA"," 密码修改成功"+result);
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids building a Toast or Intent with a null context.
                if (getActivity() == null) {
                    return;
                }
                ChangePswBean bean = new Gson().fromJson(result, ChangePswBean.class);
                // Any non-zero code counts as failure, and its errorInfo text from the same reply
                // is shown to the user.
                if (bean.getErrorCode() == 0) {
                    againLogin();//密码修改成功之后跳转到登录界面
                } else {
                    Toast.makeText(getActivity(), bean.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AAA"," 密码修改失败");
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "密码修改失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    private void againLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity() , PasswordActivity.class);
        intent.putExtra("islogin","islogin");
        // The extras carry the new password, because the stored "password" preference still holds
        // the old one at this point.
        intent.putExtra("isauto" ,false);
        intent.putExtra("phone" ,user);
        intent.putExtra("psw" ,str_second);
        startActivity(intent);
        // Finishing the host activity takes MainActivity off the back stack, so Back from the
        // login screen does not return to the signed-in screens.
        getActivity().finish();
    }
    class Myclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back://返回
                    // Back opens a fresh SettingFragment instance.
                    main.switchFragment(main.mContent,new SettingFragment());
                    break;
                case R.id.ll_confirm:
                    setPsw();
                    break;

            }
        }
    }
}
