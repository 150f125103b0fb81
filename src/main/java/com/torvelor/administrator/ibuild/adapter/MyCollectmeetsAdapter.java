/*
 * Shows a user's collected meetings in a ListView. Each row gets the title with the member count,
 * the comma-joined member nicknames, an icon for the meeting type and the start time. getView
 * recycles rows through the holder stored in the view tag, then derives each text from the
 * MeetsBean at that position. The static timeslash helper turns a start time given in epoch
 * seconds into a "MM/dd - HH:mm" string in the device's default time zone.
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
import com.torvelor.administrator.ibuild.bean.MymeetsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCollectmeetsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MymeetsBean.DataBean.MeetsBean> dataList;


    public MyCollectmeetsAdapter(Context context, List<MymeetsBean.DataBean.MeetsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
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
        MyviewHolder myviewHolder;
        // New rows are inflated and tagged with their holder, and recycled rows reuse it. Every
        // view written below must therefore be written on every call, or it keeps the previous
        // row's value.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_meetcollect, parent, false);
            myviewHolder = new MyviewHolder(convertView);
            convertView.setTag(myviewHolder);
        } else
            myviewHolder = (MyviewHolder) convertView.getTag();
        String members = "";
        // A null member list throws on size(); an empty one leaves members empty and the count at
        // 0.
        List<MymeetsBean.DataBean.MeetsBean.MembersBean> memberlist = dataList.get(position).getMembers();
        // Example: nicks "a" and "b" build "a,b," before the trailing comma is trimmed.
        for (int i = 0; i < memberlist.size(); i++) {
            members += memberlist.get(i).getNick() + ",";
        }
        // drop the trailing comma
        if (members.length() > 0) {
            members = members.substring(0, members.length() - 1);
        }
        int memberCount = memberlist.size();

        // Example: title "Weekly" with 3 members gives "Weekly(3", then the count suffix and a
        // closing parenthesis.
        myviewHolder.tv_title.setText(dataList.get(position).getTitle() + "(" + memberCount + "人)");


        myviewHolder.tv_members.setText(members);


        // Types other than these three clear the icon.
        if (dataList.get(position).getType().equals("call_video")) {

            myviewHolder.img_type.setImageResource(R.mipmap.record_calltype_video);

        } else if (dataList.get(position).getType().equals("live")) {
            myviewHolder.img_type.setImageResource(R.mipmap.record_calltype_live);

        } else if (dataList.get(position).getType().equals("call_audio")) {
            myviewHolder.img_type.setImageResource(R.mipmap.record_calltype_audio);
        } else {
            myviewHolder.img_type.setImageResource(0);
        }
        dataList.get(position).getStarttime();
        dataList.get(position).getEndtime();
        // Only the start time is shown. It must be a decimal count of seconds within int range, or
        // timeslash throws NumberFormatException.
        String time = timeslash(dataList.get(position).getStarttime());
        myviewHolder.tv_time.setText(time);
        return convertView;

    }

    /**
     * Holds the child views found once per inflated row, reused each time the row is recycled.
     */
    class MyviewHolder {
        private ImageView img_type;
        private TextView tv_title;
        private TextView tv_members;
        private TextView tv_time;
        private TextView tv_meetnums;


        public MyviewHolder(View view) {
            img_type = (ImageView) view.findViewById(R.id.img_type);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_members = (TextView) view.findViewById(R.id.tv_member);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

        }
    }


    /**
     * Parses time as epoch seconds and multiplies by 1000L in long arithmetic, so the millisecond
     * value cannot overflow int. Long.valueOf and Integer.parseInt both throw
     * NumberFormatException on non-numeric input, and parseInt also throws above 2147483647.
     * Example: "3600" is 3,600,000 ms after the epoch, which formats as "01/01 - 01:00" under UTC.
     * The pattern uses the default locale and time zone.
     */
    public static String timeslash(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("MM/dd - HH:mm");
        long i = Long.valueOf(time).longValue();
        String times;
        int i1 = Integer.parseInt(time);
        times = sdr.format(new Date(i1 * 1000L));
        return times;
    }
}
