/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMSNSChangeInfo {

    private final String identifier, nickName, source;

    TIMSNSChangeInfo(String identifier, String nickName, String source) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.source = source;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSource() {
        return source;
    }

    public String getWording() {
        // Always empty in this stub, unlike the SDK.
        return "";
    }

    public String getRemark() {
        return "";
    }
}
