/*
 * Lists live-room members in a ListView. Each member's role string is mapped to a status label and
 * a button caption. A tap on the button is passed to the listener with the row position, so the
 * caller decides what that tap means for the member at that index. Rows are recycled through a
 * view holder in the tag.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.live.RoomUserBean;

import java.util.List;

/**
 * ListView adapter for the live room's members: name, mic role ("2" on mic, "4" invited) and a
 * button whose tap is passed to the listener with the row position.
 */
public class JoinuserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RoomUserBean> userList;
    private onItemDeleteListener mOnItemDeleteListener;

    public JoinuserAdapter(Context context, List<RoomUserBean> userList) {
        this.context = context;
        this.userList = userList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewholder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_joinuser, parent, false);
            viewholder = new MyViewholder(convertView);
            convertView.setTag(viewholder);
        } else
            viewholder = (MyViewholder) convertView.getTag();
        // The role is compared with the constant first, so a null role does not throw; any role
        // other than "2" or "4", including null, gets the third text of each choice.
        String role = userList.get(position).getRole();
        viewholder.userName.setText(userList.get(position).getName());
        viewholder.userRole.setText("2".equals(role) ? "已上麦" : "4".equals(role) ? "已邀请" : "观众");
        // The caption uses the same three-way choice as the label, so the label and the button of
        // a row always match.
        viewholder.operate.setText("2".equals(role) ? "下麦" : "4".equals(role) ? "取消邀请" : "邀请上麦");
        // Reset on every getView call, so a recycled row reports its current position.
        viewholder.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener with no null check, so setOnItemDeleteClickListener must be
                // called before the first tap.
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Called for a button tap in any role; the argument is the row position in the list passed to
     * the constructor.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int i);
    }

    class MyViewholder {
        private TextView userName;
        private TextView userRole;
        private Button operate;

        public MyViewholder(View view) {
            userName = (TextView) view.findViewById(R.id.tv_joinusername);
            userRole = (TextView) view.findViewById(R.id.tv_joinuserrole);
            operate = (Button) view.findViewById(R.id.btn_joinuser);
        }
    }
}
