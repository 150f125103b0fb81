/*
 * Shows the names of JoinMeetUserBean entries in a RecyclerView and reports a tap on a row to an
 * optional listener, together with its position. The list is held by reference, so the caller
 * edits it and notifies the adapter to refresh the grid.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.JoinMeetUserBean;

import java.util.List;

/**
 * Grid of the members chosen for a meeting; a tap reports the row to the listener.
 */
public class JoinUsernameAdapter extends RecycleViewBaseApdater {
    private LayoutInflater inflater;
    private List<JoinMeetUserBean> joinList;
    private OnItemClickListener listener;

    public JoinUsernameAdapter(Context context, List<JoinMeetUserBean> joinList) {
        super(context, joinList);
        this.joinList = joinList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_joinusername, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast works because onCreateViewHolder only ever returns MyViewHolder.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.userName.setText(joinList.get(position).getName());
        // A new listener is set on each bind and captures this position; if items move and the row
        // is not rebound, the reported index may no longer match the list.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until a listener is set.
                if (listener != null) {
                    listener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return joinList.size();
    }

    /**
     * Keeps the single name TextView so that binding needs no findViewById lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;

        public MyViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tv_joinname);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
