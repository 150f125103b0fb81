/*
 * Shows ItemClickBean names in a RecyclerView, tints the selected ones and passes row taps to an
 * optional listener. The adapter keeps the caller's list by reference and never changes isclick
 * itself. The caller updates its own beans and then notifies the adapter so the highlight is
 * redrawn.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.live.ItemClickBean;

import java.util.List;

/**
 * Grid of recent contacts; chosen ones (isclick) are highlighted.
 */
public class CallRecentAdapter extends RecycleViewBaseApdater {
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in, so the caller's changes show up after a notify
     * call.
     */
    private List<ItemClickBean> dataList;
    private OnItemClickListener listener;

    public CallRecentAdapter(Context context, List<ItemClickBean> dataList) {
        super(context, dataList);
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_recentuser, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        ItemClickBean bean = dataList.get(position);
        viewHolder.userName.setText(bean.getName());
        // Both branches set a colour because holders are reused; without the TRANSPARENT branch, a
        // recycled row would keep another row's highlight.
        viewHolder.userName.setBackgroundColor(bean.isIsclick() ? Color.parseColor("#8FC3F7") : Color.TRANSPARENT);
        // A new listener is attached on each bind and captures this position; after inserts or
        // removals with no rebind, the index it reports can be stale.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnItemClickListener are ignored.
                if (listener != null) {
                    listener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;

        public MyViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tv_recentname);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
