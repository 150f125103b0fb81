/*
 * Sets up a meeting before it starts. It reads the host's name, phone and token from the "main"
 * preferences, and lets the user flip the public, password and invite switches. Invitees come from
 * two sources: recent contacts fetched by an HTTP POST, and the IM friend list shown in a popup.
 * Both sources append to the same selection lists and bump the member count, and tapping a chosen
 * member removes it. onAttach must run first because initData reads main.cid. In onCreateView,
 * initView must run before initData and initAdapter, because those write into the views it binds.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.CallRecentAdapter;
import com.torvelor.administrator.ibuild.adapter.JoinUsernameAdapter;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.bean.JoinMeetUserBean;
import com.torvelor.administrator.ibuild.bean.NearuserBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.bean.live.ItemClickBean;
import com.torvelor.administrator.ibuild.ibuild.live.LiveActivity;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Meeting setup screen. It holds the public, password and invite switches and collects the invited
 * uids. chosenUids and joinList hold the same uids in the same order, and memberNum follows their
 * size.
 */
public class LiveFragment extends Fragment {


    private LinearLayout ll_begin;
    private TextView tv_meetTitle;
    private ImageView img_ispublic; //是否公开 切换
    private ImageView img_isinvite; //是否可邀请 切换
    private ImageView img_setpsw;   //是否设置密码 切换
    private EditText et_psw;
    private LinearLayout ll_isInvite;
    private RecyclerView rv_recent;
    private RecyclerView rv_join;
    /**
     * The three switch flags are the state that the start handler reads; the switch images are
     * only their display.
     */
    private boolean bisPublic = false;
    private boolean bisInvite = false;
    private boolean bisSetpsw= false;
    private boolean bisHavepsw = false;
    private ImageView img_addmember;//添加会议成员 按钮
    private CallRecentAdapter adapter;
    private JoinUsernameAdapter joinAdapter;
    private SharedPreferences sp;
    private String title;
    private String hostId;
    private String token;
    private List<String> chosenUids = new ArrayList<>(); //点击选择某个item后 把添加的uid保存
    /**
     * Recent contacts from the last nearlinkman reply. Index i here and index i in
     * itemClickBeanList describe the same person, because both are filled in one loop.
     */
    private List<NearuserBean.DataBean.NearusersBean> dataList = new ArrayList<>();
    private List<ItemClickBean> itemClickBeanList = new ArrayList<>();
    /**
     * Appended on every successful nearlinkman reply and never cleared, so it can hold uids from
     * earlier fetches too.
     */
    private List<String> recentUids = new ArrayList<>();
    /**
     * Chosen members as shown in rv_join. Positions reported by joinAdapter index this list.
     */
    private List<JoinMeetUserBean> joinList = new ArrayList<>();
    private ItemClickBean itemClickBean;
    private TextView tv_memberNum;
    private int memberNum = 0;
    private MyExternalUserAdapter myExternalUserAdapter;
    private ListView lv_myFriends;
    /**
     * Friend list for the add-member popup. getMyFriends fills it, and the popup's back and sure
     * buttons empty it.
     */
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    private MainActivity main;
    private View view;
    /**
     * Uids sent to LiveActivity. The start handler rebuilds it on every tap.
     */
    private ArrayList<String> nums = new ArrayList<>();
    /**
     * An empty string means no company is known, and "0" is what gets sent in that case or when
     * the meeting is public.
     */
    private String cid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not MainActivity. This fragment needs
        // main for cid and for switching fragments.
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_live,container,false);
        x.view().inject(getActivity());
        initView();
        initData();
        initAdapter();
        // With no company id, the public switch is drawn in its on state. Tapping it is then
        // refused by the click handler, which shows a toast while cid is empty.
        if(TextUtils.isEmpty(cid)){
            img_ispublic.setBackgroundResource(R.mipmap.ios_on);
        }
        return view;
    }

    private void initView() {
        Log.i("AAA", " initView ");
        // A single listener instance handles every clickable view and dispatches on the view id.
        MyclickListener click = new MyclickListener();
        ll_begin = (LinearLayout) view.findViewById(R.id.ll_bejinlive);
        ll_begin.setOnClickListener(click);
        view.findViewById(R.id.back).setOnClickListener(click);
        tv_meetTitle = (TextView) view.findViewById(R.id.userMeeting);
        view.findViewById(R.id.img_livelist).setOnClickListener(click);
        view.findViewById(R.id.rl_meetTitle).setOnClickListener(click);
        img_ispublic = (ImageView) view.findViewById(R.id.img_ispublic);
        img_setpsw = (ImageView) view.findViewById(R.id.img_setpsw);
        img_isinvite = (ImageView) view.findViewById(R.id.img_isinvite);
        img_ispublic.setOnClickListener(click);
        img_setpsw.setOnClickListener(click);
        img_isinvite.setOnClickListener(click);
        ll_isInvite = (LinearLayout) view.findViewById(R.id.ll_isinvite);
        rv_recent = (RecyclerView) view.findViewById(R.id.rv_recentuser);
        rv_join = (RecyclerView) view.findViewById(R.id.rv_joinmeetuser);
        tv_memberNum = (TextView) view.findViewById(R.id.textB);
        img_addmember = (ImageView) view.findViewById(R.id.add_member);
        img_addmember.setOnClickListener(click);
        et_psw = (EditText) view.findViewById(R.id.et_password);
        // The password field stays disabled until setPassword turns the password switch on.
        et_psw.setEnabled(false);
        view.findViewById(R.id.ll_main).setOnClickListener(click);
    }

    private void initData() {
        Log.i("AAA", " initData ");
        sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        title = sp.getString("name", "");
        // title keeps only the stored name, and the suffix exists only on screen. Unless the user
        // edits the title, the start handler sends the bare name.
        tv_meetTitle.setText(title + "的会议");
        hostId = sp.getString("phone", "");
        token = sp.getString("token", "");
        // This is a copy taken when the view is created. Later changes to main.cid are only picked
        // up when isPublic switches back off. The server's "0" means no company.
        cid = "0".equals(main.cid) ? "" : main.cid;
    }

    private void isPublic() {
        // Example: with main.cid "12", the first tap sets cid to "0" (public) and the next tap
        // restores "12".
        if (bisPublic) {
            img_ispublic.setBackgroundResource(R.mipmap.ios_off);
            bisPublic = false;
            cid = main.cid;
        }else{
            img_ispublic.setBackgroundResource(R.mipmap.ios_on);
            cid = "0";
            bisPublic = true;
        }
    }

    private void setPassword() {
        // Turning the switch off wipes and disables the field, so a password typed earlier is not
        // sent. The start handler checks bisSetpsw, not the field.
        if(bisSetpsw){
            bisHavepsw = true;
            img_setpsw.setBackgroundResource(R.mipmap.ios_off);
            bisSetpsw = false;
            et_psw.setText(null);
            et_psw.setEnabled(false);
        }else{
            img_setpsw.setBackgroundResource(R.mipmap.ios_on);
            InputMethodManager imm = (InputMethodManager)et_psw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden, so the user can type the
            // password right after switching on.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            et_psw.setEnabled(true);
            et_psw.requestFocus();
            bisSetpsw = true;
        }
    }

    /**
     * Switching off clears only the recent-contact lists, not joinList or recentUids. Switching
     * on fetches again, and the reply replaces the recent-contact lists. The grids use 5 columns
     * for recent contacts and 4 for chosen members.
     */
    private void isInvite() {
        if (bisInvite){
            dataList.clear();
            itemClickBeanList.clear();
            img_isinvite.setBackgroundResource(R.mipmap.ios_off);
            ll_isInvite.setVisibility(View.INVISIBLE);
            bisInvite = false;
        }else{
            img_isinvite.setBackgroundResource(R.mipmap.ios_on);
            ll_isInvite.setVisibility(View.VISIBLE);
            // nearlinkman returns at once, and its reply fills the lists later. The adapters are
            // attached below, so the reply's notify reaches them.
            nearlinkman();
            GridLayoutManager manager = new GridLayoutManager(getActivity(),5);
            rv_recent.setLayoutManager(manager);
            rv_recent.setAdapter(adapter);
            GridLayoutManager joinManager = new GridLayoutManager(getActivity(),4);
            rv_join.setLayoutManager(joinManager);
            rv_join.setAdapter(joinAdapter);
            bisInvite = true;
        }
    }



    /**
     * Creates both grid adapters over the shared lists and wires two taps: a recent-contact tap
     * adds that person, and a chosen-member tap removes them.
     */
    private void initAdapter() {
        Log.i("AAA", " initAdapter ");
        adapter = new CallRecentAdapter(getActivity(), itemClickBeanList);
        joinAdapter = new JoinUsernameAdapter(getActivity(), joinList);
        this.adapter.setOnItemClickListener(new CallRecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes dataList and itemClickBeanList together, since nearlinkman
                // fills both in the same order.
                String uid = dataList.get(position).getUid();
                if (dataList.size() > 0) {
                    // The check uses chosenUids, so a person already added from the friend popup
                    // is also refused here.
                    if (chosenUids.contains(uid)) {
                        Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                    } else {
                        // The selected mark lives on the ItemClickBean. Notifying the adapter
                        // redraws the recent grid with that item marked.
                        itemClickBeanList.get(position).setIsclick(true);
                        adapter.notifyDataSetChanged();
                        chosenUids.add(dataList.get(position).getUid());
                        joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                        joinAdapter.notifyDataSetChanged();
                        memberNum = memberNum + 1;
                        tv_memberNum.setText("" + memberNum);
                        for (int i = 0; i < joinList.size(); i++) {
                            Log.i("AAA", " 我真是天才啊 " + joinList.get(i).getUid());
                        }
                    }
                } else {
                    itemClickBeanList.get(position).setIsclick(true);
                    adapter.notifyDataSetChanged();
                    chosenUids.add(dataList.get(position).getUid());
                    joinList.add(new JoinMeetUserBean(dataList.get(position).getUid(), dataList.get(position).getNick()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum = memberNum + 1;
                    tv_memberNum.setText("" + memberNum);
                }
            }
        });


        joinAdapter.setOnItemClickListener(new JoinUsernameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only members who appear among recent contacts have a mark to clear. Friends
                // added from the popup skip straight to removal.
                if (recentUids.contains(joinList.get(position).getUid())) {
                    for (ItemClickBean bean : itemClickBeanList) {
                        if (joinList.get(position).getUid().equals(bean.getId())) {
                            bean.setIsclick(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // This removes by value (String) from chosenUids but by index (int) from joinList,
                // which are two different List.remove overloads.
                chosenUids.remove(joinList.get(position).getUid());
                joinList.remove(position);
                // Example: with 3 members, one tap removes that position from joinList, leaving 2,
                // and the label shows 2.
                memberNum = memberNum - 1;
                tv_memberNum.setText("" + memberNum);
                joinAdapter.notifyDataSetChanged();
            }
        });

    }

    private void nearlinkman() {
        // Posts {"token": token, "uid": hostId} as a JSON body to the nearlinkman endpoint. The
        // reply's data.nearusers becomes the recent-contact grid.
        String url = AppUrl.getAddress("index.php?svc=company&cmd=nearlinkman");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uid", hostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Log.i("AAA", " 获取最近联系人 " + result);
                NearuserBean bean = gson.fromJson(result, NearuserBean.class);
                // Both lists are cleared before refilling, so each reply replaces the grid rather
                // than adding to it. Example: a reply with three near users gives three unselected
                // ItemClickBeans.
                dataList.clear();
                itemClickBeanList.clear();
                dataList.addAll(bean.getData().getNearusers());
                if (dataList.size() != 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        itemClickBean = new ItemClickBean(dataList.get(i).getUid(), dataList.get(i).getNick(), false);
                        itemClickBeanList.add(itemClickBean);
                        // Each recent uid is also kept in recentUids. The member-removal
                        // handler checks it to decide whether to clear a recent item's selected
                        // state.
                        recentUids.add(dataList.get(i).getUid());
                    }
                    adapter.notifyDataSetChanged();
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

    //获取联系人
    private void getMyFriends() {
        // The list is emptied before each fetch, so reopening the popup does not repeat friends.
        // The callback notifies myExternalUserAdapter, which the click handler assigns by calling
        // addMembers right after this method.
        externalUserBeanList.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(getActivity(), "网络出现异常!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for (int i = 0; i < timUserProfiles.size(); i++) {
                    // Each friend profile becomes an ExternalUserBean of its identifier and
                    // nickname.
                    String uid = timUserProfiles.get(i).getIdentifier();
                    String name = timUserProfiles.get(i).getNickName();
                    ExternalUserBean externalUserBean = new ExternalUserBean(uid, name);
                    externalUserBeanList.add(externalUserBean);
                }
                myExternalUserAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addMembers() {
        // A new adapter is built each time the popup opens, over the same externalUserBeanList
        // that getMyFriends fills.
        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList, getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertview = inflater.inflate(R.layout.popup_calladduser, null, false);
        final PopupWindow popupWindow = getPopupwindow(convertview);
        lv_myFriends = (ListView) convertview.findViewById(R.id.lv_myfriends);
        lv_myFriends.setAdapter(myExternalUserAdapter);
        lv_myFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("AAA", " 点击之前 externalUserBeanList的长度 " + externalUserBeanList.size());
                // i indexes externalUserBeanList in list order.
                String uid = externalUserBeanList.get(i).getUid();
                // An empty selection cannot hold a duplicate, so the contains check is only needed
                // when chosenUids has entries.
                if (chosenUids.size() > 0) {
                    Log.i("AAA", "addMembers  长度是多少呢 " + joinList.size());
                    if (chosenUids.contains(uid)) {
                        Toast.makeText(getActivity(), "您已选择该联系人", Toast.LENGTH_SHORT).show();
                    } else {
                        // Friends added here get no recent-contact mark, even if the same uid also
                        // appears in the recent grid.
                        chosenUids.add(externalUserBeanList.get(i).getUid());
                        joinList.add(new JoinMeetUserBean(externalUserBeanList.get(i).getUid(), externalUserBeanList.get(i).getName()));
                        joinAdapter.notifyDataSetChanged();
                        memberNum = memberNum + 1;
                        tv_memberNum.setText("" + memberNum);
                        for (int k = 0; k < joinList.size(); k++) {
                            Log.i("AAA", " 我真是天才啊 " + joinList.get(k).getUid());
                        }
                    }
                } else {
                    chosenUids.add(externalUserBeanList.get(i).getUid());
                    joinList.add(new JoinMeetUserBean(externalUserBeanList.get(i).getUid(), externalUserBeanList.get(i).getName()));
                    joinAdapter.notifyDataSetChanged();
                    memberNum = memberNum + 1;
                    tv_memberNum.setText("" + memberNum);
                }
            }
        });


        convertview.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back drops the whole selection, including members picked from recent contacts
                // and their marks, not only those added in this popup.
                joinList.clear();
                chosenUids.clear();
                memberNum = 0;
                tv_memberNum.setText("" + memberNum);
                joinAdapter.notifyDataSetChanged();
                for (ItemClickBean bean : itemClickBeanList) {
                    bean.setIsclick(false);
                }
                adapter.notifyDataSetChanged();
                externalUserBeanList.clear();
                myExternalUserAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });


        convertview.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming keeps the selection and only empties the popup's list before closing.
                externalUserBeanList.clear();
                myExternalUserAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // These override the true values set in getPopupwindow, so outside taps do not dismiss
        // this popup. It closes through its back or sure button.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Anchored below the invite switch, at full screen width.
        popupWindow.showAsDropDown(img_isinvite);

    }


    //编辑标题
    private void editTitle() {
        final AlertDialog dialog = showAlertdialog();
        dialog.show();
        // Looked up after show(), because the dialog's content views exist only once it has been
        // shown.
        final EditText et_title = (EditText) dialog.findViewById(R.id.meettitle);
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = et_title.getText().toString().trim();
                // title is overwritten even when the input is empty. Example: "   " trims to "",
                // the label stays unchanged, and the start handler then sends no title extra.
                if (!TextUtils.isEmpty(title)) {
                    tv_meetTitle.setText(title);
                }

                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyboard(view);
                dialog.dismiss();
            }
        });
    }


    public PopupWindow getPopupwindow(View convertview) {
        // Full width and content height. The plain ColorDrawable gives the window a transparent
        // background, so outside touches and back presses reach the popup.
        PopupWindow popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_addmeettitle, null);
        // Touches outside the dialog do not close it, so save or cancel must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        // Zero spacing lets the inflated layout fill the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }


    class MyclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Asks MainActivity to swap from the current fragment to the home entry of its
                    // fragment list.
                    main.switchFragment(main.mContent, main.list_fragment.get(main.int_home));
                    break;
                case R.id.ll_bejinlive: //开始会议
                    Intent intent = new Intent(getActivity(),LiveActivity.class);
                    int isEncrypt = 0;
                    String psw = null;
                    if(TextUtils.isEmpty(cid)){
                        // An empty cid is sent as "0".
                        cid = "0";
                    }
                    if(bisSetpsw){
                        isEncrypt = 1;
                        psw =  et_psw.getText().toString().trim();
                        // break leaves the switch, so no meeting starts. Example: "123" gives a
                        // toast, and "1234" goes on with isEncrypt 1.
                        if(psw.length()!=4){
                            Toast.makeText(getActivity(),"请输入四位数密码",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    nums.clear();
                    // Members are sent only while the invite switch is on. Otherwise nums goes out
                    // empty even if members were chosen.
                    if(bisInvite){
                        if(joinList.size() != 0){
                            for(int i=0;i<joinList.size();i++){
                                nums.add(joinList.get(i).getUid());
                            }
                        }
                    }
                    // A blank title adds no "title" extra, so LiveActivity gets none.
                    if(!TextUtils.isEmpty(title.trim())){
                        intent.putExtra("title",title);
                    }
                    intent.putExtra("isencrypy",isEncrypt);
                    intent.putExtra("cid",cid);
                    // psw stays null and isEncrypt stays 0 when no password is set. Otherwise
                    // isEncrypt is 1.
                    intent.putExtra("psw",psw);
                    intent.putStringArrayListExtra("nums",nums);
                    startActivity(intent);
                    break;
                case R.id.rl_meetTitle:
                    editTitle();
                    break;
                case R.id.img_ispublic:  //公开 切换
                    // Without a company the public switch cannot change, and the user is prompted
                    // instead.
                    if(TextUtils.isEmpty(cid)){
                        Toast.makeText(getActivity(),"请您选择公司",Toast.LENGTH_SHORT).show();
                    }else{
                        isPublic();
                    }

                    break;
                case R.id.img_setpsw:  //密码 切换
                    setPassword();
                    break;
                case R.id.img_isinvite: //可邀请 切换
                    isInvite();
                    break;
                case R.id.add_member:  //添加会议成员 按钮
                    // The friend request is sent first and the popup is built right after, so the
                    // adapter exists before the friend list arrives.
                    getMyFriends(); //获取外呼联系人
                    addMembers(); //添加按钮被点击
                    break;
                case R.id.ll_main: //点击主界面 隐藏软键盘
                    // Passes the fragment's root view, whose window token is enough to close the
                    // keyboard.
                    hideInputKeyboard(view);
                    break;
                case R.id.img_livelist://跳转到会议列表
                    // Opens the list of meetings in its own activity.
                    startActivity(new Intent(getActivity(),LiveListActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    //隐藏软键盘
    protected void hideInputKeyboard(View v) {
        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
        // Any attached view in the same window works here, since only its window token is used.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //弹出软键盘
    protected void showInputKeyboard(View v) {
        Log.i("AAA", " showInputKeyboard  显示软键盘 " + v.getId());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 ask for the keyboard without forcing it. v should be the view that takes input,
        // because the keyboard attaches to it.
        imm.showSoftInput(v, 0);
    }

}
