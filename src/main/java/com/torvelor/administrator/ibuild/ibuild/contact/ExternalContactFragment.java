/*
 * Shows the signed-in user's friends, fetched through TIMFriendshipManager, and a list of pending
 * friend requests, and lets the user accept or reject a request or open a friend's detail page.
 * onCreateView drives everything: it binds the views and navigation buttons, starts the
 * friend-list fetch, logs pending entries, attaches the two adapters, and finally copies the
 * friend requests buffered in MainActivity into the request list. Much state is shared with the
 * host: its requestBeanList buffer, its fragments fg_home, fg_contact and fg_contactdetail, and
 * its switchFragment navigation. Accepting a request refetches the friend list when the server
 * call succeeds, so the new friend shows up in lv_myFriend.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.adapter.FriendRequestAdapterA;
import com.torvelor.administrator.ibuild.adapter.MyExternalUserAdapter;
import com.torvelor.administrator.ibuild.adapter.MyFriendAdapter;
import com.torvelor.administrator.ibuild.bean.FriendRequestBean;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.ibuild.ContactFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMProfileSystemElem;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact screen listing external friends (lv_myFriend) and pending friend requests
 * (lv_friendRequest). It works only inside MainActivity, whose shared state it reads and writes
 * throughout.
 */
public class ExternalContactFragment extends Fragment {

    private View view;

    /**
     * Set in onAttach by casting the host activity. Every listener in this class dereferences it,
     * so the fragment cannot run before attachment or under a host of another type.
     */
    public MainActivity main;

    private FragmentManager fragmentManager;

    private FriendRequestBean requestBean, requestBean1;
    /**
     * Backing list of friendRequestAdapterA. It is mutated in place and followed by
     * notifyDataSetChanged, so the adapter keeps the same instance for the fragment's lifetime.
     */
    private List<FriendRequestBean> friendBeanList = new ArrayList<>();
    /**
     * Backing list of myExternalUserAdapter, cleared and refilled by getfriendlist.
     */
    private List<ExternalUserBean> externalUserBeanList = new ArrayList<>();
    private List<FriendRequestBean> requestList = new ArrayList<>();
    private ExternalUserBean externalUserBean;
    private MyFriendAdapter adapter;
    /**
     * Identifier and nickname of the friend last tapped in lv_myFriend. Both are written just
     * before the detail fragment is shown.
     */
    public String uid;
    public String name;
    private MyExternalUserAdapter myExternalUserAdapter;
    private FriendRequestAdapterA friendRequestAdapterA;
    private TIMMessage msg;
    private String sender;
    private ListView lv_friendRequest, lv_myFriend, lv_waitRequest;

    public ExternalContactFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity fails here with a ClassCastException.
        main = (MainActivity) activity;

    }

    private ArrayList friendList = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_external_contact, container, false);
        initView();
        initData();
        getFuture();
        // The adapter wraps the same list instance that getfriendlist clears and refills, so a
        // later fetch needs only notifyDataSetChanged, not a new adapter.
        myExternalUserAdapter = new MyExternalUserAdapter(externalUserBeanList, getActivity());
        lv_myFriend.setAdapter(myExternalUserAdapter);
        lv_myFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   // Both fields are taken from the tapped row before
                                                   // switching. Whatever the detail fragment reads from
                                                   // them therefore refers to this friend.
                                                   name = externalUserBeanList.get(position).getName();
                                                   uid = externalUserBeanList.get(position).getUid();
                                                   main.switchFragment(main.mContent, main.contactList.get(main.int_contactdetail));
                                                   // initData is called only on a detail fragment that
                                                   // is already added. On one not yet added, this call
                                                   // is skipped.
                                                   if (main.fg_contactdetail.isAdded()) {
                                                       main.fg_contactdetail.initData();
                                                   }
                                               }
                                           }
        );

        // As with the friend list, the adapter is bound to friendBeanList itself. The add and
        // remove calls below show up after notifyDataSetChanged.
        friendRequestAdapterA = new FriendRequestAdapterA(friendBeanList, getActivity());
        lv_friendRequest.setAdapter(friendRequestAdapterA);
        friendRequestAdapterA.setOnRejectListener(new FriendRequestAdapterA.onRejectListener() {


            @Override
            public void onReject(int i) {
                // Builds a Reject response for the request at row i and sends it asynchronously.
                // The red-dot indicators on the home and contact fragments are hidden first.
                TIMFriendAddResponse rejectResponse = new TIMFriendAddResponse();
                main.fg_home.hideNewMessage();
                main.fg_contact.hideFriendRequestRedpoint();
                rejectResponse.setType(TIMFriendResponseType.Reject);
                // The request is identified by the bean's num value, which getRequest copies from
                // the host buffer.
                rejectResponse.setIdentifier(friendBeanList.get(i).getNum());
                TIMFriendshipManager.getInstance().addFriendResponse(rejectResponse, new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.i("AAA", " reject error " + i + "String  " + s);
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        Log.i("AAA", "rejcet success ");
                    }
                });

                Log.i("AAA", friendBeanList.get(i).getName() + " agree error " + i);

                // This empties the whole host buffer, not only the handled entry. A later
                // getRequest then finds size 0 and leaves friendBeanList as it is.
                main.requestBeanList.clear();

                // The row is removed right away, before the asynchronous reply arrives, so it
                // leaves the screen whether or not the server accepts the reject. i is the
                // position captured when the row was bound.
                friendBeanList.remove(i);
                friendRequestAdapterA.notifyDataSetChanged();

            }
        });
        friendRequestAdapterA.setOnAgreeListener(new FriendRequestAdapterA.onAgreeListener() {
            @Override
            public void onAgree(int i) {
                main.fg_home.hideNewMessage();
                main.fg_contact.hideFriendRequestRedpoint();
                // Same flow as reject, but with AgreeAndAdd, so accepting also adds the requester
                // as a friend.
                TIMFriendAddResponse agreeResponse = new TIMFriendAddResponse();
                agreeResponse.setIdentifier(friendBeanList.get(i).getNum());
                agreeResponse.setType(TIMFriendResponseType.AgreeAndAdd);
                Log.i("AAA", " agree error " + i+"String  "+friendBeanList.get(i).getName());

                TIMFriendshipManager.getInstance().addFriendResponse(agreeResponse, new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.i("AAA", " agree error " + i + "String  " + s);
                        Toast.makeText(getActivity(), "操作失败 " + s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        // Refetches the friend list only on success, so lv_myFriend gains the new
                        // friend. On error a toast reports the SDK message instead.
                        getfriendlist();
                        Log.i("AAA", "agree success ");

                    }
                });

                // As in onReject, the whole buffer is cleared and the row is removed immediately,
                // independent of the outcome of the call above.
                main.requestBeanList.clear();
                friendBeanList.remove(i);
                friendRequestAdapterA.notifyDataSetChanged();

            }
        });
        // Must run after friendRequestAdapterA is created, because getRequest calls
        // notifyDataSetChanged on it whenever the buffer is non-empty.
        getRequest();

        return view;
    }

    private void sendReplyMsg() {

        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eid", 4097);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        elem.setData(jsonObject.toString().getBytes());
        if (msg.addElement(elem) != 0) {
            Log.i("AAA", "addElement failed 点赞消息  加进去  ");
        } else {
            TIMConversation con =
                    TIMManager.getInstance().getConversation(TIMConversationType.C2C, main.sender);
            con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    Log.i("AAA", " 邀请失败 ");
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        }

    }



    private void getFuture() {
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        // Asks the SDK for pending friend entries with an empty meta and no identifier list. Each
        // returned item's type and identifier are only logged, so nothing here reaches the lists
        // or adapters.
        TIMFriendshipManager.getInstance().getFutureFriends(1L,
                1L,
                null,
                meta, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.i("AAA", code + " 未决消息失败了 " + desc);
                    }

                    @Override
                    public void onSuccess(TIMGetFriendFutureListSucc result) {
                        for (int i = 0; i < result.getItems().size(); i++) {

                            Log.i("AAA", result.getItems().get(i).getType() + " 未决消息成功了 " + result.getItems().get(i).getIdentifier());

                        }
                    }
                });
    }

    public void getFutureFriends(long seq, long type, @Nullable List<String> identifyList, @NonNull TIMFriendFutureMeta meta, TIMValueCallBack<TIMGetFriendFutureListSucc> callBack) {
    }

    /**
     * Registers a message listener. Every message of each batch is inspected, and the sender of
     * the last one is left in the field sender.
     */
    private void initmessage() {

        Log.i("AAA", "initmessage ");
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {//收到新消息
                // A batch of several messages, or none, is handled one message at a time.
                if (msgs.size() != 1) {
                    for (TIMMessage m : msgs) {
                        onNewMessages(Collections.singletonList(m));
                    }
                    return false;
                }
                TIMMessage msg = null;
                for (int i = 0; i < msgs.size(); i++) {
                    msg = msgs.get(i);
                }
                sender = msg.getSender();
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);

                    //获取当前元素的类型
                    TIMElemType elemType = elem.getType();

                    if (elemType == TIMElemType.Custom) {

                        Log.i("AAA", "收到的消息是：" + elem + " sender  " + sender);


                    } else if (elemType == TIMElemType.ProfileTips) {
                        TIMProfileSystemElem elem0 = (TIMProfileSystemElem) elem;
                        elem0.getFromUser();

                    } else if (elemType == TIMElemType.SNSTips) {
                        TIMSNSSystemElem elem0 = (TIMSNSSystemElem) elem;

                        Log.i("AAA", elem0.getSubType().getValue() + " 看看可以得到什么  " + elem0.getSubType().toString() + " 有多长  " + i);

                        for (int m = 0; m < elem0.getChangeInfoList().size(); m++) {
                            String source = elem0.getChangeInfoList().get(m).getSource();
                            String wording = elem0.getChangeInfoList().get(m).getWording();
                            String num = elem0.getChangeInfoList().get(m).getIdentifier();
                            String name = elem0.getChangeInfoList().get(m).getNickName();
                            String remark = elem0.getChangeInfoList().get(m).getRemark();
                            Log.i("AAA", wording + "  你到底是  pu 什么类型的啊 -" + name + " 0.0  " + remark
                                    + "  source " + source + "   " + num);


                            if (source.equals("AddSource_Type_Unknow")) {

                                requestBean = new FriendRequestBean(num, name);
                                friendBeanList.add(requestBean);
                                friendRequestAdapterA.notifyDataSetChanged();
                            }
                        }

                    } else {
                        Log.i("AAA", "  你到底是什么类型的啊  我的哥 " + elem.getType().toString());

                    }
                }

                return false;
            }
        });
    }

    private void initData() {
        getfriendlist();
    }


    private void initBroad() {

        Log.i("AAA", "exter  initBroad 你好啊大哥 ");
        //        1.实例化广播管理者
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        //        2.实例化intentFilter对象
        IntentFilter filter = new IntentFilter();
//        3.添加接收的广播Action
        filter.addAction("add");

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNew = intent.getBooleanExtra("isnew", false);
                Log.i("AAA", " initBroad 你好啊大哥 " + isNew);
                Log.i("AAA", " 你好啊大哥 " + intent.getStringExtra("num"));
                Log.i("AAA", intent.getStringExtra("name"));
            }
        };
//        4.注册监听者
        manager.registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Copies the requests buffered in main into this fragment's list, in place of the rows copied
     * before. An empty buffer leaves the list and adapter untouched.
     */
    private void getRequest() {

        Log.i("AAA", " 你好 getRequest");
        Log.i("AAA", " 长度是多少？ " + main.requestBeanList.size());
        if (main.requestBeanList.size() == 0) {

            return;

        } else {
            main.requestBeanList.size();
            // Clearing first makes repeated calls replace the list instead of appending. With 2
            // buffered requests, two calls still leave 2 rows, not 4.
            friendBeanList.clear();
            for (int i = 0; i < main.requestBeanList.size(); i++) {
                // Each row is a new bean built from the buffer entry's num and name. Because
                // friendBeanList is a separate list, the host's requestBeanList.clear() in onAgree
                // and onReject does not empty the rows on screen.
                requestBean = new FriendRequestBean(main.requestBeanList.get(i).getNum(), main.requestBeanList.get(i).getName());
                friendBeanList.add(requestBean);


            }
            friendRequestAdapterA.notifyDataSetChanged();

        }


    }

    /**
     * Replaces the visible list when the async fetch succeeds. On error it keeps its rows.
     */
    public void getfriendlist() {
        //拉取好友列表
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.i("AAA", "error " + i + "String " + s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                // Clearing before refilling makes each successful fetch replace the rows. With 3
                // friends first and 4 later, the list ends with 4 rows, not 7.
                externalUserBeanList.clear();
                for (int i = 0; i < result.size(); i++) {

                    String uid = result.get(i).getIdentifier();
                    String name = result.get(i).getNickName();
                    // One bean per profile, holding its identifier and nickname. The tap listener
                    // later reads these back as uid and name.
                    externalUserBean = new ExternalUserBean(uid, name);


                    externalUserBeanList.add(externalUserBean);
                }
                // One notify after the loop redraws all rows at once rather than once per profile.
                myExternalUserAdapter.notifyDataSetChanged();

                // friendList receives three strings per profile, in the order identifier,
                // nickname, remark. With 2 friends, one success appends 6 entries, and nothing in
                // this method clears it.
                for (TIMUserProfile res : result) {
                    friendList.add(res.getIdentifier());
                    friendList.add(res.getNickName());
                    friendList.add(res.getRemark());
                }
            }

        });
    }

    private void initView() {
        // Only the two list views used by onCreateView are looked up. The adapters are attached
        // later in onCreateView.
        lv_friendRequest = (ListView) view.findViewById(R.id.lv_friendRequest);
        lv_myFriend = (ListView) view.findViewById(R.id.lv_myFriends);


        view.findViewById(R.id.im_add_external).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new AddexternalContactFragment and shows it in place of the
                // current content.
                main.switchFragment(main.mContent, new AddexternalContactFragment());
            }
        });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the host's contact fragment through the same switchFragment
                // call.
                main.switchFragment(main.mContent, main.fg_contact);
            }
        });

    }


}
