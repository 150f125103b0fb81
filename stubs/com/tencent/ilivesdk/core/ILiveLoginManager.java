/* Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core), not that library: no audio or video. */
package com.tencent.ilivesdk.core;

import com.google.gson.JsonObject;
import com.tencent.ImLink;
import com.tencent.ilivesdk.ILiveCallBack;

/** Signs a user in on the stand-in server (sig must be the userSig of the account login) and starts the message poll. */
public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(final String id, String sig, final ILiveCallBack cb) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("sig", sig);
        ImLink.request("login", b, d -> {
            ImLink.signIn(id);
            cb.onSuccess(null);
        }, (code, info) -> cb.onError("ILiveSDK", code, info));
    }

    public String getMyUserId() {
        String id = ImLink.user();
        return id == null ? "" : id;
    }

    public void iLiveLogout(final ILiveCallBack cb) {
        ImLink.signOut();
        ImLink.main(() -> cb.onSuccess(null));
    }
}
