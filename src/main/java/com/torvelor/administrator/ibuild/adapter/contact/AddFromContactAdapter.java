/*
 * Shows friends who can be added in a ListView, each with a check icon that follows the state
 * string. The list is held by reference, so changed states appear once the caller refreshes the
 * adapter.
 */
package com.torvelor.administrator.ibuild.adapter.contact;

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
 * ListView adapter for friends to add: the name and a check icon, on for state "1".
 */
public class AddFromContactAdapter extends BaseAdapter {
    private List<AddFromContactBean> dataList;
    private Context context;
    private LayoutInflater inflater;

    public AddFromContactAdapter(List<AddFromContactBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so each bind does two lookups. The image is set on
        // every bind: state "1" picks isagree and any other value, null included, picks
        // img_notagree, so a recycled row never keeps an old check.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addfromcontact, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_addname)).setText(dataList.get(position).getName());
        ((ImageView) convertView.findViewById(R.id.img_addcheck)).setImageResource(
                "1".equals(dataList.get(position).getState()) ? R.mipmap.isagree : R.mipmap.img_notagree);
        return convertView;
    }
}
