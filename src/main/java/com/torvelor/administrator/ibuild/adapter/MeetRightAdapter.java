/*
 * Reuses CallmessageAdapter unchanged for saved meeting notes; only the order of the constructor's
 * arguments is different.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;

import com.torvelor.administrator.ibuild.bean.MessageBean;

import java.util.List;

/**
 * ListView adapter for a saved meeting note: each line's sender and message.
 */
public class MeetRightAdapter extends CallmessageAdapter {

    public MeetRightAdapter(List<MessageBean> messageList, Context context) {
        super(context, messageList);
    }
}
