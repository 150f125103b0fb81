/*
 * Adapter for a list of InviteJoinCpBean rows. Each row shows two name fields and agree/reject
 * buttons. Taps are forwarded as the row position to the listeners registered with
 * setOnAgreeListener and setOnRejectListener, and the caller acts on that index in its own list.
 */
package com.torvelor.administrator.ibuild.ibuild.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.InviteJoinCpBean;

import java.util.List;

public class InviteJoinAdapter extends BaseAdapter {

    /**
     * Both listeners are dereferenced without a check when a button is tapped, so each must be set
     * before its button can be pressed.
     */
    private onRejectListener rejectListener;
    private onAgreeListener agreeListener;
    private Context context;
    private List<InviteJoinCpBean> joinList;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Reads the list held by reference, so the caller changes the list and then calls
        // notifyDataSetChanged to refresh rows.
        return joinList.size();
    }

    public InviteJoinAdapter(Context context, List<InviteJoinCpBean> joinList) {
        this.context = context;
        this.joinList = joinList;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public Object getItem(int position) {
        return joinList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A fresh row is inflated only when no recycled view is offered. Otherwise the holder
        // stored in its tag is reused and findViewById is skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invitejoincp, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // inviteName is reset on every bind rather than filled from the bean, so a recycled row
        // never keeps text from its previous position.
        myViewHolder.inviteName.setText("");
        myViewHolder.cName.setText(joinList.get(position).getCName());
        myViewHolder.dName.setText(joinList.get(position).getDName());
        // The listeners are rebound on each getView because a recycled row must report its new
        // position, not the one it was first built for.
        myViewHolder.ll_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeListener.onAgree(position);
            }
        });
        myViewHolder.ll_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectListener.onReject(position);
            }
        });
        return convertView;
    }



    public void setOnAgreeListener(InviteJoinAdapter.onAgreeListener agreeListener) {
        this.agreeListener = agreeListener;

    }

    public void setOnRejectListener(InviteJoinAdapter.onRejectListener rejectListener) {
        this.rejectListener = rejectListener;
    }

    public interface onAgreeListener {
        void onAgree(int i);
    }



    public interface onRejectListener {
        void onReject(int i);
    }


    /**
     * Caches the row's five child views so they are looked up once per inflated row.
     */
    class MyViewHolder {
        private TextView inviteName,cName,dName;
        private LinearLayout ll_agree,ll_reject;

        public MyViewHolder(View view) {
            inviteName= (TextView) view.findViewById(R.id.tv_inviteid);
            cName= (TextView) view.findViewById(R.id.tv_cName);
            dName= (TextView) view.findViewById(R.id.tv_dName);
            ll_agree= (LinearLayout) view.findViewById(R.id.img_agreejoin);
            ll_reject= (LinearLayout) view.findViewById(R.id.img_rejectjoin);

        }

    }
}
