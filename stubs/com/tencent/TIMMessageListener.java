/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
