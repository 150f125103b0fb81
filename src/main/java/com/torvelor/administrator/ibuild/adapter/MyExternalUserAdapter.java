/*
 * Lists external users in a ListView, one row per ExternalUserBean. The name appears in two text
 * views and the uid in the third. getView reuses a recycled row through the holder kept in its
 * tag, or inflates item_external_ct and tags a new holder. It then writes the bean's fields into
 * the cached views.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;

import java.util.List;

public class MyExternalUserAdapter extends BaseAdapter {
    private List<ExternalUserBean> datalist;
    private Context context;
    private LayoutInflater inflater;

    public MyExternalUserAdapter(List<ExternalUserBean> datalist, Context context) {
        this.datalist = datalist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids carry no identity across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewholder viewHolder;
        // Tagging the holder on first inflation lets later calls for a recycled row skip the view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_external_ct, parent, false);
            viewHolder = new MyViewholder(convertView);
            convertView.setTag(viewHolder);

        } else
            viewHolder = (MyViewholder) convertView.getTag();
        // Both name and title receive getName(), and phone shows getUid(); all three are rewritten
        // on every call, so recycled rows keep nothing from before.
        viewHolder.name.setText(datalist.get(position).getName());
        viewHolder.title.setText(datalist.get(position).getName());
        viewHolder.phone.setText(datalist.get(position).getUid());
        return convertView;
    }

    class MyViewholder {
        private TextView name;
        private TextView title;
        private TextView phone;

        /**
         * The generic findViewById return type removes the need for casts here.
         */
        public MyViewholder(View view) {

            name = view.findViewById(R.id.tv_nameA);
            title = view.findViewById(R.id.tv_friendName);
            phone = view.findViewById(R.id.tv_friendNum);
        }
    }
}
