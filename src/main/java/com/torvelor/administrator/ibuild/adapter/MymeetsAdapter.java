/*
 * Shows a user's meetings in a ListView. Each row gets the title with the member count, the
 * comma-joined member nicknames, a type icon, a collected marker and the start time. getView
 * recycles rows through the holder in the view tag and rewrites every shown view from the
 * MeetsBean at that position. This includes clearing the icon and marker, so recycled rows carry
 * nothing over. The static timeslash helper turns epoch seconds into a "MM-dd - HH:mm" string in
 * the default time zone.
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
import com.torvelor.administrator.ibuild.bean.ChooseMessageBean;
import com.torvelor.administrator.ibuild.bean.MymeetsBean;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MymeetsAdapter extends BaseAdapter implements CallVideoActivity.CallbackChooseMessage {
    private Context context;
    private LayoutInflater inflater;
    private List<MymeetsBean.DataBean.MeetsBean> dataList;


    /**
     * The list is kept by reference, so changes to it show in the ListView after
     * notifyDataSetChanged.
     */
    public MymeetsAdapter(Context context, List<MymeetsBean.DataBean.MeetsBean> dataList) {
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
        // A null convertView means a fresh row; the holder stored as its tag is fetched again when
        // that row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mymeets, parent, false);
            myviewHolder = new MyviewHolder(convertView);
            convertView.setTag(myviewHolder);
        } else
            myviewHolder = (MyviewHolder) convertView.getTag();
        String members = "";
        // A null member list throws on size(); an empty one yields blank members and a count of 0.
        List<MymeetsBean.DataBean.MeetsBean.MembersBean> memberlist = dataList.get(position).getMembers();
        // Example: nicks "a", "b" and "c" build "a,b,c,", and the trim below leaves "a,b,c".
        for (int i = 0; i < memberlist.size(); i++) {

            members += memberlist.get(i).getNick() + ",";
        }
        // drop the trailing comma
        if (members.length() > 0) {
            members = members.substring(0, members.length() - 1);
        }
        int memberCount = memberlist.size();

        // Example: title "Plan" with 2 members gives "Plan(2", then the count suffix and ")".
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
        // Only collect == 1 sets the collected background; other values clear it.
        if (dataList.get(position).getCollect() == 1) {
            myviewHolder.img_collect.setBackgroundResource(R.mipmap.collected);
        } else {
            myviewHolder.img_collect.setBackgroundResource(0);
        }
        dataList.get(position).getStarttime();
        dataList.get(position).getEndtime();
        // The start time must be a decimal seconds value within int range; otherwise timeslash
        // throws NumberFormatException.
        String time = timeslash(dataList.get(position).getStarttime());
        myviewHolder.tv_time.setText(time);
        return convertView;

    }

    /**
     * Same views as the collected-meetings row, plus img_collect for the collected marker.
     */
    class MyviewHolder {
        private ImageView img_type;
        private TextView tv_title;
        private TextView tv_members;
        private TextView tv_time;
        private TextView tv_meetnums;
        private ImageView img_collect;


        public MyviewHolder(View view) {
            img_type = (ImageView) view.findViewById(R.id.img_type);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_members = (TextView) view.findViewById(R.id.tv_member);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            img_collect = (ImageView) view.findViewById(R.id.img_collect);

        }
    }


    /**
     * Converts the same way as the collected-meetings helper but puts a dash between month and
     * day. Seconds are multiplied by 1000L in long arithmetic and formatted by a fresh
     * SimpleDateFormat in the default locale and time zone. Example: "86400" is one day after the
     * epoch and becomes "01-02 - 00:00" under UTC. Non-numeric input, or a value above int range,
     * throws NumberFormatException.
     */
    public static String timeslash(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("MM-dd - HH:mm");
        long i = Long.valueOf(time).longValue();
        String times;
        int i1 = Integer.parseInt(time);
        times = sdr.format(new Date(i1 * 1000L));
        return times;
    }

    /**
     * Required by CallVideoActivity.CallbackChooseMessage; receiving a message leaves the adapter
     * unchanged.
     */
    @Override
    public void ChooseMessage(ChooseMessageBean chooseMessageBean) {

    }
}
