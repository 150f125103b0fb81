/*
 * Shows pending friend requests in a ListView, each with a name, a number and agree and reject
 * buttons. Each tap is passed to the matching listener as the row position. The position indexes
 * the list given to the constructor. Both click handlers call their listener with no null check,
 * so both setters must be called before rows can be tapped.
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
import com.torvelor.administrator.ibuild.bean.FriendRequestBean;

import java.util.List;

/**
 * Rows for friend requests. Agree and reject taps are passed to the listeners with the row position.
 */
public class FriendRequestAdapterA extends BaseAdapter {
    /**
     * Set through setOnRejectListener and read only when a reject button is tapped.
     */
    private onRejectListener rejectListener;
    private onAgreeListener agreeListener;
    private List<FriendRequestBean> requestList;
    private Context context;
    private LayoutInflater inflater;

    public FriendRequestAdapterA(List<FriendRequestBean> requestList, Context context) {
        this.requestList = requestList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return requestList.size();
    }

    @Override
    public Object getItem(int position) {
        return requestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friendrequest, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else
            myViewHolder = (MyViewHolder) convertView.getTag();
        myViewHolder.name.setText(requestList.get(position).getName());
        myViewHolder.num.setText(requestList.get(position).getNum());
        // Click listeners are replaced on every getView call, so a recycled row reports its
        // current position and not the one it was first built for.
        myViewHolder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeListener.onAgree(position);
            }
        });
        myViewHolder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectListener.onReject(position);
            }
        });
        return convertView;
    }

    /**
     * Must be called before the first agree tap, because the click handler calls agreeListener
     * directly.
     */
    public void setOnAgreeListener(onAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Must be called before the first reject tap, for the same reason as setOnAgreeListener.
     */
    public void setOnRejectListener(onRejectListener rejectListener) {
        this.rejectListener = rejectListener;
    }

    /**
     * Receives the row position, which the caller uses to find the request in its own list.
     */
    public interface onAgreeListener {
        void onAgree(int i);
    }

    public interface onRejectListener {
        void onReject(int i);
    }

    /**
     * Holds the four child views, looked up once when a row is inflated.
     */
    class MyViewHolder {
        private TextView name, num;
        private Button agree, reject;

        public MyViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_requestname);
            num = (TextView) view.findViewById(R.id.tv_requestnum);
            agree = (Button) view.findViewById(R.id.btn_agreefriend);
            reject = (Button) view.findViewById(R.id.btn_rejectfriend);
        }
    }
}
