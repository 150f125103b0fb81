/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMSNSSystemType {
    TIM_SNS_SYSTEM_ADD_FRIEND_REQ(3);

    private final long value;

    TIMSNSSystemType(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
