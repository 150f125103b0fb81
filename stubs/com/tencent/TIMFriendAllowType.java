/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_NEED_CONFIRM
}
