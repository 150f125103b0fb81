/*
 * Shows one external contact's name and uid and lets the user delete that friendship. The uid and
 * name are read from main.fg_externalcontact when the view is created, so they must be set there
 * before this fragment is switched in. Delete sends a both-sides removal through the SDK. On
 * success it starts a reload of the external list and returns to it. main is set in onAttach and
 * must be set before onCreateView reads it.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelor.administrator.ibuild.MainActivity;
import com.torvelor.administrator.ibuild.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailFragment extends Fragment {
    private View view;
    MainActivity main;
    private LinearLayout back, delete;
    private TextView name, phone;
    /**
     * Copied from fg_externalcontact on each view creation. userId is the identifier that delete
     * removes.
     */
    private String userId, userName;
    private List<String> deleteList;




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        main = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_detail, container, false);
        initView();
        initData();

        return view;
    }

    public void initData() {
        userId = main.fg_externalcontact.uid;
        userName = main.fg_externalcontact.name;
        // The "" + concatenation shows the text "null" if the source field is null.
        name.setText("" + userName);
        phone.setText("" + userId);

    }

    private void initView() {
        Myclicklistener click=new Myclicklistener();
        back = (LinearLayout) view.findViewById(R.id.back);
        delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        back.setOnClickListener(click);
        delete.setOnClickListener(click);
        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);

    }
    /**
     * Routes the delete and back buttons by view id.
     */
    class Myclicklistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_delete:
                    deleteFriend();
                    break;
                case R.id.back:
                    backto();
                    break;


            }
        }
    }
    private void backto(){
        // Returns to the external contact list held in main.contactList.
        main.switchFragment(main.mContent, main.contactList.get(main.int_externalcontact));

    }

    private void deleteFriend() {
        deleteList=new ArrayList<>();
        deleteList.add(userId);
        List<TIMAddFriendRequest> deleteRequests=new ArrayList<>();
        TIMAddFriendRequest addFriendRequest=new TIMAddFriendRequest();
        addFriendRequest.setIdentifier(userId);
        addFriendRequest.getIdentifier();
        deleteRequests.add(addFriendRequest);
        TIMAddFriendRequest request=new TIMAddFriendRequest();
        request.setIdentifier(userId);
        // Only deleteRequests is passed. The identifier to delete travels inside a
        // TIMAddFriendRequest.
        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, deleteRequests, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error description is shown, and the screen stays on this contact.
                Toast.makeText(getActivity(),"  删除失败  "+s,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // Starts reloading the external list; the deleted contact leaves it when that
                // asynchronous reply arrives.
                main.fg_externalcontact.getfriendlist();
                main.switchFragment(main.mContent, main.contactList.get(main.int_externalcontact));
                // backto repeats the same switch to the external contact list.
                backto();
                Toast.makeText(getActivity(),"  删除成功  ",Toast.LENGTH_SHORT).show();
                Log.i("AAA","  删除成功  "+userId);
            }
        });
    }


}
