/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public enum TIMElemType {
    Text, Custom, ProfileTips, SNSTips, GroupSystem
}
