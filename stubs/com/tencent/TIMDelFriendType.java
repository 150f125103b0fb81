/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
