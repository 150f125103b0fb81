/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public abstract class TIMElem {

    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
