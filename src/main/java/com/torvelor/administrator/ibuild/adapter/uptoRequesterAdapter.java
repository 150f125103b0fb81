/*
 * Feeds a ListView of pending requests, handing taps on each row's agree or reject image to one of
 * two listeners. getView reuses recycled rows through the holder stored in the view tag. On every
 * call it installs fresh click handlers that capture the current position, so a recycled row
 * reports its new position. Both listeners must be set through their setters before a button is
 * tapped, since the handlers call them without a null check.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.live.UptoRequestBean;

import java.util.List;

/**
 * ListView adapter for pending requests. Each row shows the requester's nickname and uid, with agree and
 * reject buttons.
 */
public class uptoRequesterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UptoRequestBean> requestList;
    /**
     * Receives agree taps through onDeleteClick.
     */
    private onItemDeleteListener mOnItemDeleteListener;
    private onRejectListener onRejectListener;

    public uptoRequesterAdapter(Context context, List<UptoRequestBean> requestList) {
        this.context = context;
        this.requestList = requestList;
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
        MyViewholder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_decide_upto, parent, false);
            viewholder = new MyViewholder(convertView);
            convertView.setTag(viewholder);
        } else
            viewholder = (MyViewholder) convertView.getTag();
        viewholder.userName.setText(requestList.get(position).getNickName());
        viewholder.userNum.setText(requestList.get(position).getUid());
        // Each call replaces the handler left by the row this view showed before; with no listener
        // set, a tap throws NullPointerException.
        viewholder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        viewholder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the index into requestList at bind time. After an entry is
                // removed, rows keep their old indexes until the ListView asks for their views
                // again.
                onRejectListener.onReject(position);
            }
        });


        return convertView;
    }

    /**
     * The handler is read only when a tap happens, so setting it after rows are shown still takes
     * effect.
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    public void setOnRejectListener(onRejectListener onRejectListener) {
        this.onRejectListener = onRejectListener;
    }

    /**
     * Called with the row's position when its reject image is tapped.
     */
    public interface onRejectListener {
        void onReject(int position);
    }


    /**
     * Called with the row's position when its agree image is tapped.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int i);
    }


    class MyViewholder {
        private TextView userName;
        private TextView userNum;
        private ImageView agree;
        private ImageView reject;



        public MyViewholder(View view) {
            userName = (TextView) view.findViewById(R.id.userName);
            userNum = (TextView) view.findViewById(R.id.userNum);
            agree = (ImageView) view.findViewById(R.id.iv_agree);
            reject = (ImageView) view.findViewById(R.id.iv_reject);



        }
    }
}
