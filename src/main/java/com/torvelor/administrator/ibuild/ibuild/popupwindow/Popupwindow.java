/*
 * Builds a full-width, content-height PopupWindow around a view the caller supplies. The window
 * takes focus, closes on a touch outside it, has a transparent background and uses the
 * mypopwindow_anim_style animation. The caller still has to show it.
 */
package com.torvelor.administrator.ibuild.ibuild.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvelor.administrator.ibuild.R;

public class Popupwindow {

    public Context context;
    public View convertview;

    public PopupWindow popupWindow;

    public Popupwindow(View convertview, Context context) {
        this.convertview = convertview;
        this.context = context;
    }

    /**
     * Builds the window from its parameters, not from the fields the constructor set. Each call
     * replaces the popupWindow field with a new window and returns it.
     */
    public PopupWindow popupWindow(View convertview, Context context){

        LayoutInflater lay = (LayoutInflater) context

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT

        popupWindow = new PopupWindow(convertview,

                ViewGroup.LayoutParams.MATCH_PARENT,

                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        // A ColorDrawable made with no arguments has color 0, so the window background is fully
        // transparent.
        ColorDrawable dw = new ColorDrawable();

        popupWindow.setBackgroundDrawable(dw);

        // 设置动画效果

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        return popupWindow;
    }

}
