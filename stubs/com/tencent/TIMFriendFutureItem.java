/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMFriendFutureItem {

    private final String identifier;

    TIMFriendFutureItem(String identifier) {
        this.identifier = identifier;
    }

    public TIMFutureFriendType getType() {
        // Always the incoming-request type here.
        return TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE;
    }

    public String getIdentifier() {
        return identifier;
    }
}
