/*
 * RecyclerView adapter over a list of strings that inflates the same item_external_ct row layout
 * as the external user list. onCreateViewHolder wraps each row in MyViewHolder, which caches three
 * text views. onBindViewHolder fills those views with fixed text, converts the entry at the
 * position into the shared chars array, and logs the array's length.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;

import java.util.List;

public class MyFriendAdapter extends RecycleViewBaseApdater {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled from a raw List, so a non-String element fails with ClassCastException only when read
     * in onBindViewHolder.
     */
    private List<String> list;
    /**
     * Overwritten by every bind with the characters of the row just bound.
     */
    private char[] chars;

    /**
     * The raw List parameter is assigned to List<String> without a check, so element types are
     * checked only when elements are read.
     */
    public MyFriendAdapter(List list, Context context) {
        super(context, list);

        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_external_ct, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        {
            // A null entry throws a NullPointerException here.
            chars = list.get(position).toCharArray();
            Log.i("AAA", "   chars " + chars.length);

            // These three texts are the same for every row, whatever the list holds.
            viewHolder.tv_nameA.setText("mata");
            viewHolder.tv_friendName.setText("uzi");
            viewHolder.tv_friendNum.setText("s7");
        }

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView may call this many times per layout.
        Log.i("AAA", "adapter " + list.size());
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_nameA;
        private TextView tv_friendName;
        private TextView tv_friendNum;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_nameA = (TextView) itemView.findViewById(R.id.tv_nameA);
            tv_friendName = (TextView) itemView.findViewById(R.id.tv_friendName);
            tv_friendNum = (TextView) itemView.findViewById(R.id.tv_friendNum);

        }
    }
}
