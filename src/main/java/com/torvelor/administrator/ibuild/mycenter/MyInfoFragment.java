/*
 * Shows and edits the signed-in user's profile card. The phone number comes from the "main"
 * preferences, while gender, birthday and the location field are read from and written to the
 * Tencent IM profile through TIMFriendshipManager. onCreateView inflates the card, binds the
 * views, fills in the phone and then asks for the self profile asynchronously. Each row tap opens
 * a dialog whose confirm handler updates the TextView at once and then calls the matching setter,
 * whose callbacks only log. Birthdays are shown as "yyyy-MM-dd" strings and sent to the profile as
 * epoch seconds.
 */
package com.torvelor.administrator.ibuild.mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.main.MycenterFragment;
import com.torvelor.administrator.ibuild.utils.TimeUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.x;

/**
 * 个人信息界面
 */
public class MyInfoFragment extends Fragment {
    View view;
    public MainActivity main;
    private String name;
    private String phoneNum;
    private String token;
    private TextView tv_phone,tv_birth,tv_sex,tv_area;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_card, container, false);
        x.view().inject(getActivity());
        initView();
        initData();
        // getMyinfo runs after initView because its callback writes into tv_sex, tv_birth and
        // tv_area.
        getMyinfo();
        return view;
    }

    private void getMyinfo() {

        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                // Gender is matched by the enum's string name: "Male" and "Female" map to the
                // Chinese labels, and any other value blanks the field.
                String gender = timUserProfile.getGender().toString();
                if(timUserProfile.getGender().toString().equals("Male")){
                    tv_sex.setText("男");
                }else if(timUserProfile.getGender().toString().equals("Female")){
                    tv_sex.setText("女");
                }else{
                    tv_sex.setText("");
                }

                // The numeric birthday is turned into a string before TimeUtils.timeymd formats it
                // for display.
                tv_birth.setText(TimeUtils.timeymd(String.valueOf(timUserProfile.getBirthday())));
                // The area row shows the profile location, which is also where setEmail stores its
                // text.
                tv_area.setText(timUserProfile.getLocation());

                Log.i("AAA",timUserProfile.getGender().toString()+" 获取个人信息 "+timUserProfile.getIdentifier()+timUserProfile.getBirthday());



            }
        });


    }


    private void initView() {
        Myclicklistener click = new Myclicklistener();
        tv_phone= (TextView) view.findViewById(R.id.phone);
        view.findViewById(R.id.back).setOnClickListener(click);
        view.findViewById(R.id.rl_sex).setOnClickListener(click);//设置性别
        view.findViewById(R.id.rl_birth).setOnClickListener(click);//设置生日
        view.findViewById(R.id.rl_area).setOnClickListener(click);//设置区域   邮箱
        tv_sex = (TextView) view.findViewById(R.id.sex);//性别
        tv_birth = (TextView) view.findViewById(R.id.brith);//生日
        tv_area = (TextView) view.findViewById(R.id.area);//邮箱
    }

    private void initData() {
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        name = sp.getString("name", "");
        phoneNum = sp.getString("phone", "");
        tv_phone.setText(phoneNum);
    }

    class Myclicklistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back://返回
                    // Back builds a new MycenterFragment, so the center screen reads its
                    // preferences again when it is shown.
                    main.switchFragment(main.mContent,new MycenterFragment());
                    break;
                case R.id.rl_sex://设置性别
                    setSex();
                    break;
                case R.id.rl_birth://设置生日
                    showDatePickDialog(DateType.TYPE_YMD);
                    break;
                case R.id.rl_area://设置区域
                    setEmail();
                    break;
            }
        }
    }
    private void setEmail() {
        View emailview = View.inflate(getActivity(), R.layout.dialog_setemail, null);
        final AlertDialog dialog = showAlertdialog(emailview);
        // show() must come before findViewById, because an AlertDialog installs its content view
        // only when it is first shown; looking up the buttons earlier would return null.
        dialog.show();
        final EditText et_email = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored: the dialog closes and the label and profile stay
                // unchanged.
                if(et_email.getText().toString().length() != 0){
                    // The label changes before the server answers, and it stays changed whatever
                    // setLocation reports.
                    tv_area.setText(et_email.getText().toString());
                    setUserEmail(et_email.getText().toString());
                }
                dialog.dismiss();
            }
        });
    }

    private void setUserEmail(final String s) {

        // The entered email text is saved as the profile location. In onSuccess, s is the value
        // sent; in onError, the parameter s holds the error text and hides it.
        TIMFriendshipManager.getInstance().setLocation(s, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA"," 设置邮箱 失败");
            }

            @Override
            public void onSuccess() {
                Log.i("AAA"," 设置邮箱 成功"+s);
            }
        });
    }

    private void setSex() {
        View sexview = View.inflate(getActivity(), R.layout.dialog_setsex, null);
        final AlertDialog dialog = showAlertdialog(sexview);
        dialog.show();
        // In this dialog the cancel button picks female and the save button picks male; neither
        // one just closes the dialog.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("女");
                setUserSex(TIMFriendGenderType.Female);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("男");
                setUserSex(TIMFriendGenderType.Male);
                dialog.dismiss();
            }
        });
    }

    /**
     * Called after the label is already set, so the server result is only logged.
     */
    private void setUserSex(final TIMFriendGenderType gender) {

        TIMFriendshipManager.getInstance().setGender(gender, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA"," 设置性别 失败");
            }

            @Override
            public void onSuccess() {
                Log.i("AAA"," 设置性别 成功"+gender.toString());
            }
        });

    }

    public AlertDialog showAlertdialog(View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        // Taps outside the dialog do not close it, so the user has to use one of its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        // Zero spacing on all four sides lets the custom layout fill the dialog to its edges.
        dialog.setView(contentView,0,0,0,0);
        return dialog;
    }

    /**
     * Callers pass TYPE_YMD, so only year, month and day are picked, even though the message
     * format includes hours and minutes.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(getActivity());
        //设置上下年分限制
        dialog.setYearLimt(60);
        //设置标题
        long curren = System.currentTimeMillis();
        Date date = new Date(curren);
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The chosen date becomes a display string first, and setMyBirthDay parses that
                // same string back, so dateToYMD must produce "yyyy-MM-dd" for the seconds to be
                // non-zero.
                String birthday = TimeUtils.dateToYMD(date);
                tv_birth.setText(birthday);
                setMyBirthDay(birthday);
            }
        });
        dialog.show();
    }

    private void setMyBirthDay(final String birthday) {

        Log.i("AAA","设置生日 "+birthday);

        // The profile birthday is sent as whole seconds since the epoch, not as the display
        // string.
        TIMFriendshipManager.getInstance().setBirthday(getSecondsFromDate(birthday), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                Log.i("AAA"," 设置生日成功 "+getSecondsFromDate(birthday));
            }
        });
    }

    //将时间转换为秒数  00：00：00
    public static   long   getSecondsFromDate(String   expireDate){
        // Null or blank input returns 0, and so does any string that fails to parse as
        // "yyyy-MM-dd".
        long   seconds   =   0;
        if(expireDate   !=   null   &&   !expireDate.trim().equals("")){
            SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing uses the device's default time zone, so the result is local midnight.
                // For example, "1970-01-02" in UTC+8 gives 86400 - 28800 = 57600 seconds.
                Date   alertDate   =   formatter.parse(expireDate);
                // Integer division drops the milliseconds; a parsed midnight has none, so nothing
                // is lost.
                seconds   =   alertDate.getTime()/1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return   seconds;
    }
}
