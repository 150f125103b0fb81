/*
 * Gathers constants shared by the service layer: broadcast action names, a broadcast permission
 * string, and integer and long codes for speech events, resource kinds, play states, playlist
 * modes, chat modes and device features. The integer codes within each group are consecutive:
 * events and play states start at 0, resource kinds at 1. The three device values are separate
 * bits, 1, 2 and 4, so they can be combined with a bitwise OR, for example local VAD together with
 * the Wi-Fi AP gives 5, and each one can be tested with a bitwise AND. Only the names of the
 * action strings are matched by receivers, so each value must stay distinct.
 */
package com.torvelor.administrator.ibuild.service;

/**
 * 服务层的一些公共变量
 */

public class CommonDef {
    public static final String ACTION_ON_RECEIVE_MSG_COMPLETE = "ACITON_ON_RECEIVE_MSG_COMPLETE";
    public static final String ACTION_ON_RECEIVE_MSG = "ACTION_ON_RECEIVE_MSG";
    public static final String ACTION_ON_ERASE_ALL_BINDERS = "OnEraseAllBinders"; // 清除绑定
    public static final String ACTION_ON_BINDER_LIST_CHANGE = "BinderListChange"; // 绑定改变
    public static final String ACTION_ON_RECEIVE_DATAPOINT = "OnReceiveDataPoint";
    public static final String ACTION_LOGIN_FAILED = "ACTION_LOGIN_FAILED";
    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    public static final String BROADCAST_PERMISSION_DEVICE_EVENT = "com.tencent.permission.BROADCAST_AUDIO";
    
    public static final int txca_event_on_idle = 0;
    public static final int txca_event_on_request_start = 1;
    public static final int txca_event_on_speak = 2;
    public static final int txca_event_on_silent = 3;
    public static final int txca_event_on_recognize = 4;
    public static final int txca_event_on_response = 5;
    
    public static final int txca_resource_url = 1;
    public static final int txca_resource_notify = 2;
    public static final int txca_resource_text = 3;
    public static final int txca_resource_command = 4;
    public static final int txca_resource_intent = 5;
    
    public static final int txca_playstate_preload = 0;
    public static final int txca_playstate_resume = 1;
    public static final int txca_playstate_paused = 2;
    public static final int txca_playstate_stopped = 3;
    public static final int txca_playstate_finished = 4;
    public static final int txca_playstate_idle = 5;
    public static final int txca_playstate_start = 6;
    
    public static final int txca_playlist_replace_all = 0;
    public static final int txca_playlist_enqueue = 1;
    public static final int txca_playlist_replace_enqueue = 2;
    
    public static final int txca_chat_via_voice = 0;
    public static final int txca_chat_via_text = 1;
    
    /**
     * Each device flag takes its own bit, so a set of them fits in one long.
     */
    public static final long txca_device_local_vad = 1l;
    public static final long txca_device_gps = 1l<<1;
    public static final long txca_device_wifi_ap = 1l<<2;
    
    
}
