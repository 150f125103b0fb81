/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMFriendAddResponse {

    String identifier;
    TIMFriendResponseType type;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
