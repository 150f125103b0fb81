/*
 * Stand-in for com.codbking.widget.DatePickDialog (not that library): a bottom dialog with a title, the
 * picked date in the message format, one NumberPicker per field of its DateType (TYPE_ALL = year to minute)
 * and a sure button (id SURE_ID, text "确定") that dismisses and calls OnSureLisener.onSure.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {
    public static final int SURE_ID = 0x00DA7E01;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final Calendar cal = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private int yearLimt = 10, baseYear;
    private CharSequence title;
    private String format;
    private DateType type = DateType.TYPE_ALL;
    private OnChangeLisener changeLisener;
    private OnSureLisener sureLisener;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setStartDate(Date startDate) {
        cal.setTime(startDate);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String format) {
        this.format = format;
    }

    public void setOnChangeLisener(OnChangeLisener changeLisener) {
        this.changeLisener = changeLisener;
    }

    public void setOnSureLisener(OnSureLisener sureLisener) {
        this.sureLisener = sureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(c);
        titleView.setText(title);
        root.addView(titleView);
        message = new TextView(c);
        root.addView(message);
        LinearLayout row = new LinearLayout(c);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        baseYear = cal.get(Calendar.YEAR);
        int first = type == DateType.TYPE_HM ? 3 : 0;
        int last = type == DateType.TYPE_YMD ? 3 : type == DateType.TYPE_YMDH ? 4 : 5;
        for (int i = first; i < last; i++) {
            final int field = FIELDS[i];
            pickers[i] = new NumberPicker(c);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                int day = field == Calendar.DAY_OF_MONTH ? newVal : cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                update();
                if (changeLisener != null) changeLisener.onChanged(cal.getTime());
            });
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        Button sure = new Button(c);
        sure.setId(SURE_ID);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dismiss();
            if (sureLisener != null) sureLisener.onSure(cal.getTime());
        });
        root.addView(sure);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        update();
    }

    private void update() {
        range(0, baseYear - yearLimt, baseYear + yearLimt, cal.get(Calendar.YEAR));
        range(1, 1, 12, cal.get(Calendar.MONTH) + 1);
        range(2, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH));
        range(3, 0, 23, cal.get(Calendar.HOUR_OF_DAY));
        range(4, 0, 59, cal.get(Calendar.MINUTE));
        message.setText(format == null ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(cal.getTime()));
    }

    private void range(int i, int min, int max, int value) {
        if (pickers[i] == null) return;
        pickers[i].setMaxValue(max);
        pickers[i].setMinValue(min);
        pickers[i].setValue(value);
    }
}
