/*
 * Stand-in for com.codbking.calendar.CalendarView (not that library): the current month in six weeks
 * (Sunday first, neighbouring months' days with mothFlag -1/1) in 7 columns of adapter-made cells.
 * A tap selects the cell and calls OnItemClickListener; a neighbouring month's day first shows that month.
 */
package com.codbking.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    private final List<CalendarBean> beans = new ArrayList<>();
    private CaledarAdapter adapter;
    private OnItemClickListener listener;
    private int year, month, cellW, cellH;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] ymd = CalendarUtil.getYMD(new Date());
        year = ymd[0];
        month = ymd[1];
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        show(year, month);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void show(int y, int m) {
        year = y;
        month = m;
        beans.clear();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        while (beans.size() < 42) {
            int flag = Integer.signum(c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) - y * 12 - m + 1);
            beans.add(new CalendarBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), flag));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < beans.size(); i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = adapter.getView(old, this, beans.get(i));
            if (v != old) {
                if (old != null) removeViewAt(i);
                addView(v, i);
            }
            final int position = i;
            v.setOnClickListener(view -> click(position));
        }
        if (getChildCount() > beans.size()) removeViews(beans.size(), getChildCount() - beans.size());
    }

    private void click(int position) {
        CalendarBean bean = beans.get(position);
        if (bean.mothFlag != 0) {
            show(bean.year, bean.moth);
            position = 0;
            while (beans.get(position).mothFlag != 0 || beans.get(position).day != bean.day) position++;
        }
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
        if (listener != null) listener.onItemClick(getChildAt(position), position, beans.get(position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellW = width / 7;
        cellH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellH = Math.max(cellH, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(cellH * ((getChildCount() + 6) / 7), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % 7 * cellW, y = i / 7 * cellH;
            getChildAt(i).layout(x, y, x + cellW, y + cellH);
        }
    }
}
