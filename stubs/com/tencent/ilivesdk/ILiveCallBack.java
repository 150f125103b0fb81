/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), not that library: no audio or video. */
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
