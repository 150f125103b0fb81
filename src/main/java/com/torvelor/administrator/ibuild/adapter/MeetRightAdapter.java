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
 * ListView adapter for a saved meeting note: each line's sender and message.
 */
public class MeetRightAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MessageBean> messageList;

    public MeetRightAdapter(List<MessageBean> messageList, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewholder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meetright, parent, false);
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
            sender = (TextView) view.findViewById(R.id.tv_notesender);
            message = (TextView) view.findViewById(R.id.tv_notecontent);
        }
    }
}
