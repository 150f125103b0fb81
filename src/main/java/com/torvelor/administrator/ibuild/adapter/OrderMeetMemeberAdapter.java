/*
 * Reuses CallmessageAdapter's two-text rows unchanged, so each MessageBean's sender and message
 * slots hold a member's uid and nickname.
 */
package com.torvelor.administrator.ibuild.adapter;

import android.content.Context;

import com.torvelor.administrator.ibuild.bean.MessageBean;

import java.util.List;

/**
 * ListView adapter for a booked meeting's members: the uid (sender) and the nickname (message).
 */
public class OrderMeetMemeberAdapter extends CallmessageAdapter {

    public OrderMeetMemeberAdapter(Context context, List<MessageBean> messageList) {
        super(context, messageList);
    }
}
