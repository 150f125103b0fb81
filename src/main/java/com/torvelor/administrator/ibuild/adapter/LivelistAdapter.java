/*
 * Binds a list of live rooms to RecyclerView rows, each showing the room's uid, a title built from
 * its info, the member count, and a lock or open icon chosen by the encryption flag.
 * onCreateViewHolder inflates one row layout and wraps it in MyViewholder, which caches the child
 * views. onBindViewHolder then reads the bean at the given position and fills those views. A tap
 * on the icon area goes to the OnItemClickListener registered beforehand, along with the bound
 * position.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.live.RoomListBean;

import java.util.List;

public class LivelistAdapter extends RecycleViewBaseApdater {
    private Context context;
    private LayoutInflater inflater;
    private String token;
    private String phone;
    /**
     * hostId and groupId are overwritten on every bind, so they hold the uid and group id of the
     * row bound most recently.
     */
    private String hostId;
    private String groupId;
    private OnItemClickListener listener;
    private List<RoomListBean.DataBean.RoomsBean> dataList;

    /**
     * The same list reference goes to the base class and to dataList, so both see any later change
     * the caller makes to it.
     */
    public LivelistAdapter(Context context, List<RoomListBean.DataBean.RoomsBean> dataList, String token, String phone) {
        super(context, dataList);
        this.context = context;
        this.dataList = dataList;
        this.token = token;
        this.phone = phone;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Set this before rows are bound: onBindViewHolder attaches a click handler only when a
     * listener already exists, so rows bound earlier get none until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself while the parent's layout
        // params still apply.
        View view = inflater.inflate(R.layout.item_rv_liveicon, parent, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewholder viewHolder = (MyViewholder) holder;
        viewHolder.userNum.setText(dataList.get(position).getUid());
        // getInfo() is dereferenced several times, so a room without info throws a
        // NullPointerException on this line.
        viewHolder.userTitle.setText(dataList.get(position).getInfo().getTitle() + "的会议");
        viewHolder.meetNum.setText(dataList.get(position).getInfo().getMemsize() + "人");
        groupId = dataList.get(position).getInfo().getGroupid();
        hostId = dataList.get(position).getUid();
        // Only the exact string "1" selects the lock image; any other value shows the normal live
        // icon, and a null flag throws.
        if (dataList.get(position).getInfo().getIsencrypt().equals("1")) {
            viewHolder.iconImg.setBackgroundResource(R.mipmap.img_livelock);
        } else
            viewHolder.iconImg.setBackgroundResource(R.mipmap.liveicon);


        // The handler captures this bind's final position and reports the whole row view, not the
        // icon area that was tapped.
        if (listener != null) {
            viewHolder.rl_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewHolder.itemView, position);
                }
            });


        }
        Log.i("AAA", "adapter " + dataList.toString());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the five child views once per inflated row, so later binds avoid repeated
     * findViewById calls.
     */
    class MyViewholder extends RecyclerView.ViewHolder {
        private TextView userNum;
        private TextView userTitle;
        private TextView meetNum;
        private RelativeLayout rl_icon;
        private ImageView iconImg;

        public MyViewholder(View itemView) {
            super(itemView);
            userNum = (TextView) itemView.findViewById(R.id.userNum);
            userTitle = (TextView) itemView.findViewById(R.id.userTitle);
            meetNum = (TextView) itemView.findViewById(R.id.meetNum);
            rl_icon = (RelativeLayout) itemView.findViewById(R.id.rl_icon);
            iconImg = (ImageView) itemView.findViewById(R.id.img_liveback);


        }
    }

    /**
     * Position is the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
