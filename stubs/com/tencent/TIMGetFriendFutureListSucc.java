/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import java.util.List;

public class TIMGetFriendFutureListSucc {

    private final List<TIMFriendFutureItem> items;

    TIMGetFriendFutureListSucc(List<TIMFriendFutureItem> items) {
        this.items = items;
    }

    public List<TIMFriendFutureItem> getItems() {
        return items;
    }
}
