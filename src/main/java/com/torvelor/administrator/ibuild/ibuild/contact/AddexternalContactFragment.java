/*
 * Looks up an instant-messaging user by the identifier typed into the phone field and sends that
 * user a friend request. The confirm button sends the single typed value to the SDK's profile
 * lookup. A lookup error switches the screen to a not-found and invite state. A successful lookup
 * shows the invite panel and the nickname, then binds the add button to a friend request for the
 * typed identifier. When every result comes back as sent or pending, the fragment returns to the
 * external contact list. A tap on the background hides the soft keyboard.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class AddexternalContactFragment extends Fragment {
    private View view;
    /**
     * Set in onAttach; later used for switching fragments back to main.contactList at index
     * main.int_externalcontact.
     */
    public MainActivity main;
    private EditText ex_phoneNum;
    private LinearLayout ll_confirm,ll_addcontact;
    private LinearLayout ll_searchUser;
    private RelativeLayout rl_invite;
    private TextView tv_reminder,tv_userName,tv_notfinduser,userNamea,searchorinvite;
    /**
     * phonelist holds the one identifier being searched. userlist gets an identifier and a
     * nickname for each profile in the last successful lookup.
     */
    private List<String> phonelist,userlist;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_addexternal_contact, container, false);
        initView();
        return view;
    }
    private void initView() {
        ll_confirm = (LinearLayout) view.findViewById(R.id.ll_confirm);
        ll_addcontact = (LinearLayout) view.findViewById(R.id.ll_addcontact);
        ll_searchUser = (LinearLayout) view.findViewById(R.id.ll_searchUser);
        rl_invite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
        tv_userName = (TextView) view.findViewById(R.id.tv_username);
        tv_notfinduser = (TextView) view.findViewById(R.id.tv_notfinduser);
        // Both fields look up R.id.tv_username, so they refer to the same TextView.
        userNamea = (TextView) view.findViewById(R.id.tv_username);
        ex_phoneNum = (EditText) view.findViewById(R.id.et_phoneNum);
        searchorinvite = (TextView) view.findViewById(R.id.searchorinvite);

        // Tapping the root layout hides the keyboard, using the window token of the tapped view.
        view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard(v);
            }
        });
        // The button label starts as the search text whenever the phone field can take focus.
        if (ex_phoneNum.isFocusable()) {
            searchorinvite.setText("搜索");
        }
        // Created once per view. Each confirm replaces its content with the typed text, and the
        // list is passed to getUsersProfile.
        phonelist = new ArrayList<>();
        view.findViewById(R.id.ll_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum=ex_phoneNum.getText().toString();
                Log.i("AAA","电话号码  "+phoneNum);
                // An empty field shows a prompt and makes no lookup.
                if(!TextUtils.isEmpty(phoneNum)){
                    phonelist.clear();
                    phonelist.add(phoneNum);
                    // The final copy lets the inner callbacks reach the typed text. addFriend
                    // sends its request to this value, not to the identifier that the lookup
                    // returned.
                    final String finalPhoneNum = phoneNum;
                    TIMFriendshipManager.getInstance().getUsersProfile(phonelist, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {
                            ll_searchUser.setVisibility(View.VISIBLE);
                            rl_invite.setVisibility(View.INVISIBLE);
                            tv_notfinduser.setText(R.string.notfinduser);
                            tv_reminder.setText(R.string.invite_str);
                            searchorinvite.setText("邀请");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            Log.i("AAA"," 获取资料  sucess   ");
                            ll_searchUser.setVisibility(View.INVISIBLE);
                            rl_invite.setVisibility(View.VISIBLE);
                            String userName = "";
                            // Made new on each success, so one profile gives a list like
                            // [identifier, nickname].
                            userlist=new ArrayList();
                            for (TIMUserProfile res : result) {
                                Log.i("AAA", "identifier: " + res.getIdentifier() + " nickName: " + res.getNickName() + " remark: " + res.getRemark());
                                userlist.add(res.getIdentifier());
                                userlist.add(res.getNickName());
                                // With several profiles the last nickname wins. An empty result
                                // leaves the name as "".
                                userName=res.getNickName();
                                tv_userName.setText(res.getNickName());
                            }
                            Log.i("AAA"," 联系人姓名 "+userName);
                            userNamea.setText(userName);
                            Log.i("AAA","获取资料---list"+userlist.toString());
                            final String finalUserName = userName;
                            // Bound again on every successful search, so the add button always
                            // uses the latest nickname. This code sets no listener on it before
                            // the first success.
                            view.findViewById(R.id.ll_addcontact).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addFriend(finalUserName);
                                }
                            });
                        }
                        private void addFriend(String name){
                            // Sends a single request. The name argument is only used to refresh
                            // the shown nickname.
                            List<TIMAddFriendRequest> addList = new ArrayList<TIMAddFriendRequest>();
                            TIMAddFriendRequest addRequest = new TIMAddFriendRequest();
                            addRequest.setIdentifier(finalPhoneNum);
                            addList.add(addRequest);
                            tv_userName.setText(name);
                            Log.i("AAA","list --- "+addList.toArray().toString());
                            TIMFriendshipManager.getInstance().addFriend(addList, new TIMValueCallBack<List<TIMFriendResult>>() {
                                        @Override
                                        public void onError(int i, String s) {
                                            // The SDK's error text is appended to the failure
                                            // toast, and the screen stays.
                                            Toast.makeText(getActivity()," 好友请求发送失败 "+s,Toast.LENGTH_SHORT).show();
                                        }
                                        @Override
                                        public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                            // A status other than sent or pending (e.g. already a
                                            // friend) is a failure: the screen stays.
                                            for(int i=0;i<timFriendResults.size();i++) {
                                                String identifier = timFriendResults.get(i).getIdentifer();
                                                TIMFriendStatus state = timFriendResults.get(i).getStatus();
                                                Log.i("AAA",state +" 发送好友请求  "+ identifier);
                                                if(state!=TIMFriendStatus.TIM_FRIEND_STATUS_SUCC&&state!=TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING){
                                                    Toast.makeText(getActivity()," 好友请求发送失败 ",Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                }
                                            // Reached only when every result was sent or pending,
                                            // which includes an empty result list.
                                            Toast.makeText(getActivity()," 好友请求发送成功 ",Toast.LENGTH_SHORT).show();
                                            main.switchFragment(main.mContent,main.contactList.get(main.int_externalcontact) );
                                        }
                                    }
                            );

                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"请输入用户名",Toast.LENGTH_SHORT).show();
                }

            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without sending anything, returning to the external contact list.
                main.switchFragment(main.mContent,main.contactList.get(main.int_externalcontact) );
            }
        });
    }

    protected void hideInputKeyboard(View v) {
        Log.i("AAA"," hideInputKeyboard 隐====藏软键盘 ");
        // Flag 0 hides the keyboard without extra conditions.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }





}
