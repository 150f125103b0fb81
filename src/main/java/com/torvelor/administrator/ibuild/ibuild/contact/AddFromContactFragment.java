/*
 * Shows the user's instant-messaging friends as a list of selectable rows and invites the chosen
 * ones. A tap on a row flips its state between "0" and "1". Confirm gathers the uids of rows in
 * state "1" into chosenUids. It then posts them with the session data held by MainActivity to the
 * server. When that post succeeds, it sends a custom message to each chosen friend. The rows live
 * in dataList, which the adapter shows. chosenUids is shared by the confirm handler, the server
 * request and the message sending.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.contact.AddFromContactAdapter;
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;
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

public class AddFromContactFragment extends Fragment {
    private View view;
    private String state = "0";
    private MainActivity main;
    private ListView lv_myfriends;
    /**
     * Rows shown by the list view; a state of "0" means not selected and "1" means selected.
     */
    private List<AddFromContactBean> dataList = new ArrayList<>();
    private AddFromContactAdapter adapter;
    /**
     * Rebuilt on each confirm. The request body and the message recipients both read it, so it
     * must be filled before inviteMembers runs.
     */
    public List<String> chosenUids = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, since the cast fails otherwise. main supplies the
        // token, phone, cid, fg_contact and switchFragment used later.
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_from_contact, container, false);
        initView();
        initData();
        adapter=new AddFromContactAdapter(dataList,getActivity());
        lv_myfriends.setAdapter(adapter);
        // Each tap toggles the row's state, so tapping a row twice brings it back to "0"; a state
        // other than "0" or "1" is left as it is.
        lv_myfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataList.get(position).getState().equals("0")) {
                    dataList.get(position).setState("1");
                } else if (dataList.get(position).getState().equals("1")) {
                    dataList.get(position).setState("0");
                }
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private void initView() {
        Myclick click = new Myclick();
        lv_myfriends= (ListView) view.findViewById(R.id.lv_myfriends);
        view.findViewById(R.id.back).setOnClickListener(click);
        view.findViewById(R.id.confirm).setOnClickListener(click);
    }
    public void initData() {
         getMyFriends();
    }

    private void getMyFriends() {
        // Asks the SDK for the friend list asynchronously. On error only a network toast is shown
        // and the current rows stay.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA","error " + i + "String " + s);
                Toast.makeText(getActivity(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Cleared where the reply is read, so a reload replaces the rows instead of
                // appending to them, and the shown rows stay until then.
                dataList.clear();
                adapter.notifyDataSetChanged();
                // Each profile becomes a row holding its identifier as uid, its nickname as name
                // and state "0". Three friends give three unselected rows, in reply order.
                for(int i=0;i<result.size();i++) {
                    String uid=result.get(i).getIdentifier();
                    String name=result.get(i).getNickName();
                    String state="0";
                    AddFromContactBean bean=new AddFromContactBean(uid,name,state);
                    dataList.add(bean);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handles both the back and the confirm buttons, told apart by view id.
     */
    class Myclick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // Cleared first so that a second confirm does not add uids twice. Rows with
                    // states 1, 0, 1 give the uids of the first and third rows.
                    chosenUids.clear();
                    for(int i=0;i<dataList.size();i++){
                        if(dataList.get(i).getState().equals("1")){
                            chosenUids.add(dataList.get(i).getUid());
                        }
                    }
                   // With nothing selected, a prompt is shown and no request is made.
                   if(chosenUids.size()==0){
                       Toast.makeText(getActivity(), "请选择联系人", Toast.LENGTH_SHORT).show();
                   }else {
                       inviteMembers();
                   }

                   break;
                case R.id.back:
                    // Puts the contact fragment back in place of the current content.
                    main.switchFragment(main.mContent,main.fg_contact);
                    break;
            }
        }
    }


    private void inviteMembers() {
        // The body carries token, members as a JSON array of the chosen uids, uid taken from
        // main.phone, did 0 and cid taken from main.cid.
        String url= AppUrl.getAddress("index.php?svc=newcompany&cmd=adddepartment");
        RequestParams params=new RequestParams(url);
        JSONObject json =new JSONObject();
       JSONArray jsonMembers=new JSONArray();
        for(int i=0;i<chosenUids.size();i++){
            jsonMembers.put(chosenUids.get(i));
        }
        // If a put throws, the exception is only printed, and the fields put before it are still
        // sent.
        try {
            json.put("token",main.token);
            json.put("members",jsonMembers);
            json.put("uid",main.phone);
            json.put("did",0);
            json.put("cid",new Integer(main.cid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("AAA"," 邀请成员数据 "+json.toString());
        // The JSON text is sent as the raw body of the POST, marked as JSON content.
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
               // Invite messages go out only after the server call succeeds. An error is shown;
               // cancel and finish do nothing.
               sendInviteMessage();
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

    private void sendInviteMessage() {
        // One message holding one custom element is built once and then sent to every chosen uid.
        final TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json =new JSONObject();
        try {
            // dName and cName both take fg_contact's strCpName, and cid comes from main.
            json.put("dName",main.fg_contact.strCpName);
            json.put("eid",4096);
            json.put("cName",main.fg_contact.strCpName);
            json.put("cid",main.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is the JSON text as bytes in the platform default charset, which is UTF-8 on
        // Android.
        elem.setData(json.toString().getBytes());
        // A nonzero return from addElement is logged and no message is sent to anyone.
        if(message.addElement(elem)!=0){
            Log.i("AAA","addElement failed 点赞消息  加进去  ");
        }else{
            for(int i=0;i<chosenUids.size();i++){
                // Each uid gets its own one-to-one conversation.
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chosenUids.get(i));
                conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        Log.i("AAA"," 邀请失败 ");
                    }
                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功
                        // Runs once for each successful send, so with three recipients the switch
                        // and incompany can run three times. A failed send is only logged.
                        main.switchFragment(main.mContent,main.fg_contact);
                        main.fg_contact.incompany();
                        Log.i("AAA"," 邀请成功 ");
                    }
                });
            }

        }
    }
}
