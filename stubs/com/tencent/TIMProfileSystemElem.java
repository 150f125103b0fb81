/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMProfileSystemElem extends TIMElem {

    TIMProfileSystemElem() {
        super(TIMElemType.ProfileTips);
    }

    public String getFromUser() {
        // Always empty in this stub.
        return "";
    }
}
