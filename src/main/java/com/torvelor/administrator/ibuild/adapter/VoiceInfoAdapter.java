/*
 * RecyclerView adapter listing members, each row showing a name and a microphone icon chosen from
 * the member's state string. onCreateViewHolder inflates item_memberinfo into MyViewHolder, which
 * caches the three child views. onBindViewHolder hides the agree label, then sets the name and
 * icon from the AddFromContactBean at the position.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;

import java.util.List;

public class VoiceInfoAdapter extends RecycleViewBaseApdater {
    private Context context;
    private List<AddFromContactBean> infoList;
    private LayoutInflater inflater;

    public VoiceInfoAdapter(Context context, List<AddFromContactBean> infoList) {
        super(context, infoList);
        this.infoList = infoList;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_memberinfo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.userName.setText(infoList.get(position).getName());
        // INVISIBLE hides the label but keeps its space, so the row layout is the same as when the
        // label shows.
        viewHolder.isAgree.setVisibility(View.INVISIBLE);
        // "0" selects the live audio image and "1" the off image. Any other state leaves whatever
        // background a recycled holder already had, and a null state throws.
        if (infoList.get(position).getState().equals("0")) {
            viewHolder.micState.setBackgroundResource(R.mipmap.liveaudio);


        } else if (infoList.get(position).getState().equals("1")) {

            viewHolder.micState.setBackgroundResource(R.mipmap.audiooff);


        }


    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on each call.
        return infoList.size();
    }


    /**
     * Public, so code outside the adapter can refer to the holder type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView isAgree;
        private TextView userName;
        private ImageView micState;


        public MyViewHolder(View itemView) {
            super(itemView);
            isAgree = (TextView) itemView.findViewById(R.id.isagree);
            userName = (TextView) itemView.findViewById(R.id.name);
            micState = (ImageView) itemView.findViewById(R.id.mic_state);
        }
    }
}
