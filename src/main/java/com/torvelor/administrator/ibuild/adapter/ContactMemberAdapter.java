/*
 * Shows company members in a ListView. For each row, the member's state string decides whether the
 * creator label or an agreed or not-agreed icon appears. Rows are recycled through a view holder
 * kept in the tag.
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
import com.torvelor.administrator.ibuild.bean.contact.AddFromContactBean;

import java.util.List;

/**
 * ListView adapter for company members: the name and the state, "0" not agreed yet, "1" agreed,
 * "2" the creator (a label instead of the icon).
 */
public class ContactMemberAdapter extends BaseAdapter {
    private List<AddFromContactBean> datalist;
    private Context context;
    private LayoutInflater inflater;

    public ContactMemberAdapter(List<AddFromContactBean> datalist, Context context, String creater) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewholder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contactmember, parent, false);
            viewholder = new MyViewholder(convertView);
            convertView.setTag(viewholder);
        } else
            viewholder = (MyViewholder) convertView.getTag();
        // State is compared as "2".equals(state) and "1".equals(state), so a null state does not
        // throw.
        String state = datalist.get(position).getState();
        viewholder.name.setText(datalist.get(position).getName());
        boolean isCreater = "2".equals(state);
        // Both visibilities are set on every call, so a recycled row that last showed a creator
        // gets its icon back, and the reverse.
        viewholder.creater.setVisibility(isCreater ? View.VISIBLE : View.GONE);
        viewholder.state.setVisibility(isCreater ? View.GONE : View.VISIBLE);
        // Any state other than "1" picks img_notagree, including "0", null and "2" (hidden for the
        // creator anyway).
        viewholder.state.setImageResource("1".equals(state) ? R.mipmap.isagree : R.mipmap.img_notagree);
        return convertView;
    }

    class MyViewholder {
        private TextView name;
        private ImageView state;
        private TextView creater;

        public MyViewholder(View view) {
            name = (TextView) view.findViewById(R.id.tv_membername);
            state = (ImageView) view.findViewById(R.id.img_memberstate);
            creater = (TextView) view.findViewById(R.id.tv_creater);
        }
    }
}
