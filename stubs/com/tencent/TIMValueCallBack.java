/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
