/*
 * Shows the current company's departments and members, and lets the user invite a member, create a
 * department or move to sibling screens hosted by MainActivity. onCreateView reads the token,
 * phone and cid from the "main" preferences and looks up the views. When MainActivity holds a cid,
 * it then asks the server for the company through incompany. That reply fills the department list
 * directly and the member list in two steps: server uids first, then nicknames fetched through
 * TIMFriendshipManager into meminfolist. Navigation goes through mainActivity.switchFragment, with
 * public fields such as chosenDid and userPhone set just before each switch, and a local broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.torvelor.administrator.ibuild.ibuild;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.ContactDepartmentAdapter;
import com.torvelor.administrator.ibuild.adapter.ContactMemberAdapter;
import com.torvelor.administrator.ibuild.bean.AddsondepartmentBean;
import com.torvelor.administrator.ibuild.bean.ContactCpdetailBean;
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;
import com.torvelor.administrator.ibuild.utils.NoScrollListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
    用于公司
 */
public class ContactFragment extends Fragment {

    /**
     * Set in onAttach(Context); initPopupWindow uses it only to reach the LAYOUT_INFLATER_SERVICE
     * constant.
     */
    private Context context;
    private View view;
    private TextView tv_cpname;
    private TextView tv_memberNum;
    /**
     * token and user come from the "main" preferences in onCreateView, user being the stored
     * "phone" value; user is sent as the uid in invite and create-department requests.
     */
    private String token;
    private String user;
    /**
     * Also read from preferences, but every request sends mainActivity.cid instead; this field
     * only appears in log lines.
     */
    private String cid;
    //跟换公司
    private String dName;
    /**
     * dName, eid, cName and cid1 are filled only by readInviteStr, and only from a four-field
     * invite string; otherwise they stay null.
     */
    private String eid;
    private String cName;
    private String cid1;
    /**
     * Overwritten by every incompany reply; getUserInfo compares each member uid against it to
     * mark the creator.
     */
    public String creater;
    /**
     * These lists are cleared and refilled in place and never replaced, so the adapters built on
     * them in onCreateView keep seeing current contents; datalist backs the department adapter,
     * memlist holds the server's raw members, and meminfolist backs memAdapter.
     */
    private List<ContactCpdetailBean.DataBean.DepartmentsBean> datalist = new ArrayList<>();
    private List<ContactCpdetailBean.DataBean.MembersBean> memlist = new ArrayList<>();
    private List<AddFromContactBean> meminfolist = new ArrayList<>();
    private List<String> chooseList = new ArrayList<>();
    private NoScrollListView lv_cpdetail;
    private NoScrollListView lv_member;
    private ContactDepartmentAdapter adapter;
    private ContactMemberAdapter memAdapter;
    /**
     * Holds the did returned by a successful createdepartment request.
     */
    private String did;
    private TextView pop_addmember;
    private TextView pop_addnewsection;
    private TextView pop_batchmove;
    private TextView pop_cancel;
    private Button dialog_cancel;
    private Button dialog_save;
    private LinearLayout ll_reminder;
    private LinearLayout ll_cpdetail;
    private RelativeLayout rl_addmember;
    /**
     * The trimmed text from the add-member dialog; inviteMember sends it in the members array and
     * sendInviteMessage uses it as the chat peer.
     */
    private String member;//邀请成员
    MainActivity mainActivity;
    public String chosenDid;
    public String chosenDepartmentName;
    public String strCpName;
    private ImageView img_redpoint;
    private ImageView img_redpointa;
    private String inviteStr;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver mReceiver;
    private IntentFilter intentFilter;
    public String userPhone;//存储的是uid
    public String userState;//成员的状态

    /**
     * Keeps the Context for later use; the superclass call also leads the support Fragment to call
     * onAttach(Activity) when the host is an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is MainActivity, and every navigation
        // call below depends on this reference.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AAA", " 收到广播 onCreate ");
        // The receiver matches only the "helloworld" action and only logs; registration here is
        // paired with unregisterReceiver in onDestroy, so both stay tied to the fragment's create
        // and destroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("helloworld");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("AAA", " 收到广播 ContactFragment ");

            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);

    }


    //store members uid
    final List<String> users = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("AAA", " 欢迎来到 onCreateView");
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        // The preferences are read on every view creation, so a new token or phone saved elsewhere
        // is picked up the next time the view is rebuilt.
        SharedPreferences sp = getActivity().getSharedPreferences("main", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        user = sp.getString("phone", "");
        cid = sp.getString("cid", "");
        // initView must run first because isEmptyCid and readInviteStr both touch views it looks up.
        initView();
        isEmptyCid();
        readInviteStr();
        // Built after initView, because lv_cpdetail is null until initView has looked it up.
        adapter = new ContactDepartmentAdapter(datalist, getActivity());
        lv_cpdetail.setAdapter(adapter);
        lv_cpdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes datalist directly, which matches the adapter
                // because both share the same list.
                chosenDid = datalist.get(position).getDid();
                chosenDepartmentName = datalist.get(position).getName();
                // The chosen department is stored before the switch, and initData is called only
                // on a department fragment that is already added.
                mainActivity.switchFragment(mainActivity.mContent, mainActivity.contactList.get(mainActivity.int_department));
                if (mainActivity.fg_department.isAdded()) {
                    mainActivity.fg_department.initData();
                }


            }
        });


        // creater is usually still null at this point; the adapter does not use it, as the
        // creator's row is marked by state "2".
        memAdapter = new ContactMemberAdapter(meminfolist, getActivity(), creater);
        lv_member.setAdapter(memAdapter);
        lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The member's state and uid are stored in the public userState and userPhone
                // fields before switching to the member detail screen.
                userState = meminfolist.get(position).getState();
                userPhone = meminfolist.get(position).getUid();
                mainActivity.switchFragment(mainActivity.mContent, mainActivity.contactList.get(mainActivity.int_cpmemberdetail));
                if (mainActivity.fg_cpmemberdetail.isAdded()) {
                    mainActivity.fg_cpmemberdetail.initData();
                }
            }
        });

        return view;
    }

    //判断是否现在在公司
    public void isEmptyCid() {
        // Only a non-empty MainActivity cid starts the incompany request; otherwise the reminder
        // panel is shown and no request is made.
        if (!TextUtils.isEmpty(mainActivity.cid)) {
            Log.i("AAA", " incompany有值没有 " + mainActivity.cid);
            ll_reminder.setVisibility(View.INVISIBLE);
            ll_cpdetail.setVisibility(View.VISIBLE);
            incompany();
        } else {
            Log.i("AAA", " 有值没有 " + mainActivity.cid);
            ll_reminder.setVisibility(View.VISIBLE);
            ll_cpdetail.setVisibility(View.INVISIBLE);
        }
    }

    //显示小红点
    public void showRedpoint() {
        // img_redpoint is the same view readInviteStr sets from the invite string, while
        // img_redpointa is toggled only by the two friend-request methods.
        img_redpoint.setVisibility(View.VISIBLE);
    }

    //隐藏小红点
    public void hideRedpoint() {
        img_redpoint.setVisibility(View.INVISIBLE);
    }

    public void showFriendRequestRedpoint() {
        Log.i("AAA", " 你好a ");
        img_redpointa.setVisibility(View.VISIBLE);
    }

    public void hideFriendRequestRedpoint() {
        img_redpointa.setVisibility(View.INVISIBLE);
    }


    /**
     * Reads MainActivity's invite string once per view creation, so a later change there shows
     * only after showRedpoint, hideRedpoint or a rebuilt view.
     */
    private void readInviteStr() {
        inviteStr = mainActivity.inviteStr;
        Log.i("AAA", " 你有多长 " + inviteStr);
        if (TextUtils.isEmpty(inviteStr)) {
            img_redpoint.setVisibility(View.INVISIBLE);
        } else {
            Log.i("AAA", " 邀请进入公司 " + inviteStr);
            // The invite string is expected as exactly four comma-separated fields: dName, eid,
            // cName, cid1. For example "a,b,c,d" gives fields.length 4. Any other count leaves the
            // red point hidden and the four fields unchanged.
            String fields[] = inviteStr.split(",");
            if (fields.length == 4) {
                img_redpoint.setVisibility(View.VISIBLE);
                dName = fields[0];
                eid = fields[1];
                cName = fields[2];
                cid1 = fields[3];

            }

            Log.i("AAA", " 邀请进入1212公司 " + dName + "  " + eid + "  " + cName + " " + cid);
        }

    }

    /**
     * Every clickable view here shares one Myclicklistener, which dispatches on the view id.
     */
    private void initView() {
        Myclicklistener click = new Myclicklistener();
        view.findViewById(R.id.addcontact).setOnClickListener(click);
        lv_cpdetail = (NoScrollListView) view.findViewById(R.id.lv_cpdetail);
        lv_member = (NoScrollListView) view.findViewById(R.id.lv_cpmember);
        ll_reminder = (LinearLayout) view.findViewById(R.id.ll_remider);
        ll_cpdetail = (LinearLayout) view.findViewById(R.id.ll_cpdetail);
        tv_cpname = (TextView) view.findViewById(R.id.tv_cpname);
        rl_addmember = (RelativeLayout) view.findViewById(R.id.rl_addmember);
        rl_addmember.setOnClickListener(click);
        view.findViewById(R.id.rl_contactexternal).setOnClickListener(click);
        view.findViewById(R.id.userswitchcony).setOnClickListener(click);
        tv_memberNum = (TextView) view.findViewById(R.id.tv_memberNum);
        view.findViewById(R.id.rl_back).setOnClickListener(click);
        img_redpoint = (ImageView) view.findViewById(R.id.img_redpoint);
        img_redpointa = (ImageView) view.findViewById(R.id.img_redpointa);
    }

    //进入主公司。 获取公司下所有部门的信息
    public void incompany() {
        // Both lists are emptied and refilled where the reply is read, so a failed request
        // leaves them as they were.
        Log.i("AAA", " contactFg incompany cid " + mainActivity.cid);
        String url = AppUrl.getAddress("index.php?svc=newcompany&cmd=incompany");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            // new Integer parses cid as a decimal number, and the catch covers JSONException only,
            // so a non-numeric cid throws NumberFormatException out of this method before any
            // request is sent.
            json.put("cid", new Integer(mainActivity.cid));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", " 获取公司部门的东西 " + mainActivity.cid);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        // The xUtils post is asynchronous; callers such as inviteMember and the create-department
        // callback continue before this reply arrives.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA", "incompany " + result);
                Gson gson = new Gson();
                // Gson maps the whole reply into ContactCpdetailBean; getData() is dereferenced
                // without a check on every following line.
                ContactCpdetailBean bean = gson.fromJson(result, ContactCpdetailBean.class);
                datalist.clear();
                memlist.clear();
                datalist.addAll(bean.getData().getDepartments());
                memlist.addAll(bean.getData().getMembers());
                creater = bean.getData().getCreater();
                // A non-empty creator is the sign that the company loaded: only then does the
                // department adapter get notified and the member steps run.
                if (!TextUtils.isEmpty(bean.getData().getCreater())) {
                    ll_reminder.setVisibility(View.INVISIBLE);
                    ll_cpdetail.setVisibility(View.VISIBLE);
                    strCpName = bean.getData().getCompanyName();
                    mainActivity.strCompanyName = strCpName;
                    tv_cpname.setText(bean.getData().getCompanyName());
                    adapter.notifyDataSetChanged();
                    // getUserInfo must follow the memlist refill above, since it builds its uid
                    // list from memlist.
                    getUserInfo();
                    initMember();

                } else {
                    Log.i("AAA", "  有没有值啊  " + cid);
                    ll_reminder.setVisibility(View.VISIBLE);
                    ll_cpdetail.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show a toast, and the views keep whatever they showed
                // before.
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    //get user info
    //showMember
    private void getUserInfo() {
        // The shared users list is cleared first so repeated calls do not send uids from an
        // earlier company.
        users.clear();
        for (int i = 0; i < memlist.size(); i++) {
            users.add(memlist.get(i).getUid());
        }
        // The profile request is asynchronous; until it answers, meminfolist still holds the
        // previous member rows.
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                Log.i("AAA", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Clearing and notifying at once empties the member list view before it is
                // refilled row by row.
                meminfolist.clear();
                memAdapter.notifyDataSetChanged();
                // Rows follow memlist order, not the order of the profiles: for memlist [a, b, c]
                // and profiles [c, a], meminfolist becomes a then c, and b is left out because it
                // has no profile.
                for (int i = 0; i < memlist.size(); i++) {
                    for (int j = 0; j < result.size(); j++) {
                        if (memlist.get(i).getUid().equals(result.get(j).getIdentifier())) {
                            String uid = memlist.get(i).getUid();
                            String name = result.get(j).getNickName();
                            String state = memlist.get(i).getState();
                            //创建者的状态是2
                            if (creater.equals(uid)) {
                                state = "2";
                            }
                            AddFromContactBean bean = new AddFromContactBean(uid, name, state);
                            meminfolist.add(bean);
                            memAdapter.notifyDataSetChanged();
                        }
                    }
                }
                for (int i = 0; i < users.size(); i++) {
                    Log.i("AAA", " hello " + users.get(i).toString());
                }
            }
        });

    }

    //initmembernum
    private void initMember() {
        Log.i("AAA", " 有多少人a啊 " + memlist.size());
        // Counts memlist, so members without a returned profile still count: five server members
        // give "共5人" even if fewer rows are listed.
        tv_memberNum.setText("共" + memlist.size() + "人");
    }

    //add member
    private void dialogAddmember() {
        // The dialog is shown before its buttons are looked up, because an AlertDialog builds its
        // content view only when first shown.
        final AlertDialog dialog = addAlertdialog();
        dialog.show();
        final EditText et_member = (EditText) dialog.findViewById(R.id.add_phoneMember);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at the moment of saving; an empty field is still sent as an empty members
                // entry.
                member = et_member.getText().toString().trim();
                inviteMember();
                hideInputKeyboard(v);
                dialog.dismiss();

            }
        });


    }

    //网络接口，邀请加入公司
    public void inviteMember() {
        // Sends the invited phone and the current user together in members, with did 0 and the cid
        // as an integer.
        String url = AppUrl.getAddress("index.php?svc=newcompany&cmd=adddepartment");
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        JSONArray jsonMembers = new JSONArray();
        // The array always has two entries, the invitee first and then the current user.
        jsonMembers.put(member);
        jsonMembers.put(user);
        try {
            json.put("token", token);
            json.put("members", jsonMembers);
            json.put("uid", user);
            json.put("did", 0);
            json.put("cid", new Integer(mainActivity.cid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA", " 邀请成员数据 " + jsonMembers.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // incompany only starts its request here, so the adapter rebuilt below at first
                // shows the old rows until the refill and profile lookup finish.
                incompany();
                sendInviteMessage();
                Log.i("AAA", " 邀请成员结果 " + result);
                // The new adapter wraps the same meminfolist, so the refill from incompany appears
                // in it.
                memAdapter = new ContactMemberAdapter(meminfolist, getActivity(), creater);
                memAdapter.notifyDataSetChanged();
                lv_member.setAdapter(memAdapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*
            此方法用于邀请成员进入公司
     */
    private void sendInviteMessage() {
        // The invite is a custom-element message whose bytes are the JSON text, using the platform
        // default charset of getBytes().
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json = new JSONObject();
        try {
            // dName and cName both carry the current company name, in the same key order that
            // readInviteStr expects when it splits a string into four fields.
            json.put("dName", strCpName);
            // eid is a fixed value here, unlike the field of the same name that readInviteStr
            // reads.
            json.put("eid", 4096);
            json.put("cName", strCpName);
            // cid is put as the raw string here, while the server requests put it as an Integer.
            json.put("cid", mainActivity.cid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        elem.setData(json.toString().getBytes());
        // A non-zero return from addElement means the element was not added, and the message is
        // then not sent.
        if (message.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed 点赞消息  加进去  ");
        } else {


            // A one-to-one conversation keyed by the typed member text; success and failure are
            // only logged.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, member);
            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    Log.i("AAA", " 邀请失败 ");
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Log.i("AAA", " 邀请成功 ");
                }
            });

        }
    }

    private void initPopupWindow() {
        // Each call inflates a new popup, so listeners and field references point at the latest
        // popup only.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View convertview = inflater.inflate(R.layout.pop_contact_addmember, null, false);
        final PopupWindow mainpop = getPopupwindow(convertview);
        // Anchored at the bottom of the window with no offset; getPopupwindow makes it full width
        // and as tall as its content.
        mainpop.showAtLocation(convertview, Gravity.BOTTOM, 0, 0);
        //从通讯录添加
        convertview.findViewById(R.id.pop_addmember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding from contacts is refused while cid is empty or "0", and the popup then
                // stays open.
                if (TextUtils.isEmpty(mainActivity.cid) || mainActivity.cid.equals("0")) {
                    Toast.makeText(getActivity(), "请选择企业", Toast.LENGTH_SHORT).show();
                } else {
                    addfromContact();
                    mainpop.dismiss();
                }


            }
        });
        //新加部门
        pop_addnewsection = (TextView) convertview.findViewById(R.id.pop_addnewsection);
        pop_addnewsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the dialog opens, so the dialog is the only focusable
                // window.
                mainpop.dismiss();
                final AlertDialog dialog = showAlertdialog();
                dialog.show();
                dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog_save = (Button) dialog.findViewById(R.id.dialog_save);
                dialog_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText addsondepartment = (EditText) dialog.findViewById(R.id.addsondepartment);
                        // The name is sent as typed, with no trim or empty check.
                        String sondepartment = addsondepartment.getText().toString();
                        Log.i("AAA", "sondeparement---");
                        String url = AppUrl.getAddress("index.php?svc=newcompany&cmd=createdepartment");
                        RequestParams param = new RequestParams(url);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("token", token);
                            json.put("uid", user);
                            json.put("name", sondepartment);
                            // pid 0 creates the department at the top level of the company.
                            json.put("cid", new Integer(mainActivity.cid));
                            json.put("pid", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("AAA", "sondepartment   " + sondepartment);
                        param.setAsJsonContent(true);
                        param.setBodyContent(json.toString());
                        x.http().post(param, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.i("AAA", "addson   " + result.toString());
                                Gson gson = new Gson();
                                AddsondepartmentBean bean = gson.fromJson(result, AddsondepartmentBean.class);
                                // The notify and the setAdapter run on every reply, before the
                                // error code is checked.
                                adapter.notifyDataSetChanged();
                                lv_cpdetail.setAdapter(adapter);
                                //错误码10086说明该部门已经存在，为0时刷新部门信息
                                int code = bean.getErrorCode();
                                // Error codes other than 10086 and 0 produce no toast and no
                                // refresh.
                                if (code == 10086) {
                                    Toast.makeText(getActivity(), "该部门已经存在", Toast.LENGTH_SHORT).show();
                                } else if (code == 0) {
                                    incompany();
                                    did = bean.getData().getDid();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Log.i("AAA", "erro---==   " + ex.toString());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                        // The dialog closes as soon as the request is queued, without waiting for
                        // its reply.
                        dialog.dismiss();
                    }
                });

            }
        });


    }

    //add from contact
    private void addfromContact() {
        // Switches first, then calls initData only on a fragment that is already added, the same
        // pattern as the list item clicks.
        mainActivity.switchFragment(mainActivity.mContent, mainActivity.contactList.get(mainActivity.int_addfromcontact));
        if (mainActivity.fg_addfromcontact.isAdded()) {
            mainActivity.fg_addfromcontact.initData();
        }
    }

    protected void hideInputKeyboard(View v) {
        Log.i("AAA", " hideInputKeyboard 隐====藏软键盘 ");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not opened explicitly by the
        // user.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public PopupWindow getPopupwindow(View convertview) {
        // The popup is full width and as tall as its content.
        PopupWindow popupWindow = new PopupWindow(convertview, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside dismiss the popup; the background
        // drawable is set because older platform versions dismiss on outside touch only when a
        // PopupWindow has a background.
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        return popupWindow;
    }

    /**
     * Builds an unshown dialog around the new-section layout with no view spacing; addAlertdialog
     * is the same except for the layout it inflates.
     */
    public AlertDialog showAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_addnewsection, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }

    /**
     * Used by dialogAddmember; its layout supplies the add_phoneMember field and the dialog_cancel
     * and dialog_save buttons looked up there.
     */
    public AlertDialog addAlertdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_rladdmember, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setView(view, 0, 0, 0, 0);
        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the local broadcast manager would keep
        // a reference to this fragment's receiver.
        broadcastManager.unregisterReceiver(mReceiver);
    }

    class Myclicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any id not listed falls to default and does nothing.
            switch (v.getId()) {
                case R.id.addcontact:
                    initPopupWindow();
                    break;
                case R.id.rl_addmember:
                    dialogAddmember();
                    break;
                case R.id.rl_back:
                    // Goes to entry 1 of MainActivity's list_fragment rather than to a contactList
                    // entry.
                    mainActivity.switchFragment(mainActivity.mContent, mainActivity.list_fragment.get(1));

                    break;
                case R.id.rl_contactexternal:
                    // The new-message flag is cleared before switching to the external contacts
                    // screen.
                    mainActivity.isNewMessage=false;
                    mainActivity.switchFragment(mainActivity.mContent, mainActivity.contactList.get(mainActivity.int_externalcontact));
                    break;
                case R.id.userswitchcony:
                    // The company list and invite string are refreshed only on an already-added
                    // switch-company fragment, and the switch happens in either case.
                    if (mainActivity.fg_switchcompany.isAdded()) {
                        mainActivity.fg_switchcompany.getmyCompanyList();
                        mainActivity.fg_switchcompany.getInviteStr();
                    }
                    mainActivity.switchFragment(mainActivity.mContent, mainActivity.contactList.get(mainActivity.int_switchcompany));
                    break;
                default:
                    break;
            }
        }
    }

}
