/*
 * Lists the user's companies in a ListView and shows a current marker on the row whose cid equals
 * the cid given at construction.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.GetCompanyBean;

import java.util.List;

/**
 * ListView adapter for the user's companies; the one whose cid is currentCid is marked.
 */
public class SwitchcpAdapter extends BaseAdapter {
    private List<GetCompanyBean.DataBean.CompanylistBean> datalist;
    private Context context;
    /**
     * Fixed at construction, and there is no setter, so moving the marker needs a new adapter.
     */
    private String currentCid;
    private LayoutInflater inflater;

    public SwitchcpAdapter(List<GetCompanyBean.DataBean.CompanylistBean> datalist, Context context, String currentCid) {
        this.datalist = datalist;
        this.context = context;
        this.currentCid = currentCid;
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
        if (convertView == null) {
            // No holder is used, so both child views are looked up on every bind.
            convertView = inflater.inflate(R.layout.item_switchcp, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_cpname)).setText(datalist.get(position).getName());
        // With a null currentCid, equals returns false for every row, so no company is marked.
        boolean current = datalist.get(position).getCid().equals(currentCid);
        // Visibility is set both ways because a recycled row may have shown the marker for another
        // company.
        convertView.findViewById(R.id.tv_cpcurrent).setVisibility(current ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
