/*
 * Lists department names for a ListView, using the departments list from ContactCpdetailBean's
 * data and keeping that list by reference.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.ContactCpdetailBean;

import java.util.List;

/**
 * ListView adapter for the company's departments: one name per row.
 */
public class ContactDepartmentAdapter extends BaseAdapter {
    private List<ContactCpdetailBean.DataBean.DepartmentsBean> datalist;
    private Context context;
    private LayoutInflater inflater;

    public ContactDepartmentAdapter(List<ContactCpdetailBean.DataBean.DepartmentsBean> datalist, Context context) {
        this.datalist = datalist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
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
        // The row view is recycled, but with no holder in the tag the name TextView is looked up
        // again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_department, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_departmentname)).setText(datalist.get(position).getName());
        return convertView;
    }
}
