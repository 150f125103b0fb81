/*
 * Lets the user create a new company from a typed name. onCreateView reads the token and phone
 * from the "main" shared preferences once, so later changes go unseen until the view is recreated.
 * The create button sends the request only for a non-empty name. The request posts token, uid and
 * name. On error code 0 the switch-company fragment reloads its list and is shown again, and code
 * 10086 raises an "already exists" toast. Back returns to that same fragment without any request.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.CreateCompanyBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateCompany extends  Fragment {


    private View view;
    private MainActivity main;
    private EditText et_companyname;
    /**
     * Captured from the text field on each create click and read by createCompany.
     */
    private String str_companyname;
    private String token;
    private String uid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires MainActivity as host, and any other activity throws ClassCastException.
        main = (MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_create_company,container,false);
        x.view().inject(getActivity());
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        // Missing keys default to empty strings, and the request is still sent with them.
        token = sp.getString("token","");
        uid = sp.getString("phone","");
        initView();
        return view;
    }

    private void initView() {
        Myclicklistener click = new Myclicklistener();
        et_companyname = (EditText) view.findViewById(R.id.et_companyname);
        view.findViewById(R.id.ll_create).setOnClickListener(click);
        // Tapping the page background only hides the soft keyboard.
        view.findViewById(R.id.ll_main).setOnClickListener(click);
        view.findViewById(R.id.back).setOnClickListener(click);
    }

    /**隐藏键盘*/
    protected void hideInputKeyboard(View v) {
        Log.i("AAA"," hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token, so any attached view in the page works.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**创建公司*/
    private void createCompany() {
        String url =AppUrl.getAddress( "index.php?svc=company&cmd=createcompany");
        RequestParams params = new RequestParams(url);
        final JSONObject json = new JSONObject();
        try {
            json.put("token",token);
            json.put("uid",uid);
            json.put("name",str_companyname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
               CreateCompanyBean bean = gson.fromJson(result, CreateCompanyBean.class);
                int code = bean.getErrorCode();
                Log.i("AAA","create---"+result);
                // Codes other than 0 and 10086 are ignored, and onError is empty, so a network
                // failure gives the user no feedback.
                if (code == 10086) {
                    Toast.makeText(getActivity(), "该公司已经存在", Toast.LENGTH_SHORT).show();
                }else if (code == 0){
                    // The list reload is started before switching, so the returned-to list can
                    // include the new company.
                    main.fg_switchcompany.getmyCompanyList();
                    main.switchFragment(main.mContent,main.contactList.get(main.int_switchcompany));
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

    class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_main:
                    hideInputKeyboard(v);//隐藏键盘
                    break;
                case R.id.ll_create:
                    str_companyname = et_companyname.getText().toString();
                    // TextUtils.isEmpty rejects only null or zero length. A name of spaces such as
                    // "  " passes and is sent.
                    if (!TextUtils.isEmpty(str_companyname)) {
                        createCompany();
                    } else {
                        Toast.makeText(getActivity(), "请填写公司名称", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.back:
                    // The same target as a successful create: the fragment at
                    // main.int_switchcompany in main.contactList.
                    main.switchFragment(main.mContent,  main.contactList.get(  main.int_switchcompany));
                    break;
            }
        }
    }

}
