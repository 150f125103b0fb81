/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC, TIM_ADD_FRIEND_STATUS_PENDING, TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND, TIM_FRIEND_STATUS_UNKNOWN
}
