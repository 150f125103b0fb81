/*
 * Feeds MessageBean items to a ListView, one row each with the sender and the text. Rows are
 * reused through a view holder stored in the row's tag. The list is held by reference, so the
 * caller appends to it and calls notifyDataSetChanged to show new lines. MeetRightAdapter and
 * OrderMeetMemeberAdapter reuse this class as it is.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.MessageBean;

import java.util.List;

/**
 * ListView adapter for the chat lines of a call or live room: sender and message.
 */
public class CallmessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MessageBean> messageList;

    public CallmessageAdapter(Context context, List<MessageBean> messageList) {
        this.context = context;
        this.messageList = messageList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewholder viewholder;
        // The layout is inflated and the two TextViews are looked up only once per row view; a
        // recycled view brings its holder back through the tag, which saves repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_callmessage, parent, false);
            viewholder = new MyViewholder(convertView);
            convertView.setTag(viewholder);
        } else
            viewholder = (MyViewholder) convertView.getTag();
        viewholder.sender.setText(messageList.get(position).getSender());
        viewholder.message.setText(messageList.get(position).getMessage());
        return convertView;
    }

    class MyViewholder {
        private TextView sender;
        private TextView message;

        public MyViewholder(View view) {
            sender = (TextView) view.findViewById(R.id.tv_msgsender);
            message = (TextView) view.findViewById(R.id.tv_msgcontent);
        }
    }
}
