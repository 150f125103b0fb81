/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE
}
