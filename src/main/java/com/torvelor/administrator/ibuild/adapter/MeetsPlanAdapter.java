/*
 * Fills ListView rows for scheduled meetings, each showing the meeting room with a meeting-type
 * label and the formatted start time. getView reuses a recycled row when the ListView offers one,
 * taking its MyviewHolder from the view tag; otherwise it inflates a new row and stores the holder
 * in that tag. The label comes from mapping the bean's type string to fixed text. The time comes
 * from TimeUtils.timeslash applied to the start time. meetType is a field shared by all calls.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvelor.administrator.ibuild.R;
import com.torvelor.administrator.ibuild.bean.meet.OrderMeetsBean;
import com.torvelor.administrator.ibuild.utils.TimeUtils;

import java.util.List;

public class MeetsPlanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderMeetsBean.DataBean.AppointmentsDetailBean> dataList;

    /**
     * Shared by every getView call and cleared at the start of each one, so a row never inherits
     * the previous row's label.
     */
    private String meetType;

    public MeetsPlanAdapter(List<OrderMeetsBean.DataBean.AppointmentsDetailBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyviewHolder myviewHolder;
        // A null convertView means no recycled row is available; storing the holder as the tag
        // lets later recycles skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_route, parent, false);
            myviewHolder = new MyviewHolder(convertView);
            convertView.setTag(myviewHolder);
        } else
            myviewHolder = (MyviewHolder) convertView.getTag();
        // The start time string is passed unchanged to TimeUtils.timeslash for formatting.
        String time = TimeUtils.timeslash(dataList.get(position).getStarttime());
        for (int i = 0; i < dataList.size(); i++) {
            time.equals(TimeUtils.timeslash(dataList.get(position).getStarttime()));
        }


        // Types other than the four checked leave the label empty, so the title ends in " - " with
        // nothing after it. Both "live" and "call_live" map to the same label, and a null type
        // throws.
        meetType = "";
        if (dataList.get(position).getType().equals("call_audio")) {
            meetType = "音频会议";


        } else if (dataList.get(position).getType().equals("call_video")) {

            meetType = "视频会议";
        } else if (dataList.get(position).getType().equals("live")) {

            meetType = "直播会议";
        } else if (dataList.get(position).getType().equals("call_live")) {

            meetType = "直播会议";


        }
        if(position%2==0){
        }
        // Example: meetroom "A1" with type "call_video" gives "A1 - " followed by the video label.
        myviewHolder.tv_title.setText(dataList.get(position).getMeetroom() + " - " + meetType);

        myviewHolder.tv_time.setText(time);
        return convertView;
    }

    /**
     * Caches the looked-up child views of one row so that recycled rows reuse them.
     */
    class MyviewHolder {
        private ImageView img_type;
        private TextView tv_title;
        private TextView tv_time;
        private RelativeLayout rl_background;


        public MyviewHolder(View view) {
            img_type = (ImageView) view.findViewById(R.id.littlepoint);
            tv_title = (TextView) view.findViewById(R.id.tv_meetdetails);
            tv_time = (TextView) view.findViewById(R.id.tv_meetTime);
            rl_background = (RelativeLayout)view.findViewById(R.id.rl_background);

        }
    }
}
