/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMAddFriendRequest {

    private String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
