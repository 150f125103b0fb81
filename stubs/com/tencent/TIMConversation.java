/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import com.google.gson.JsonObject;

import java.util.Collections;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /** C2C to the peer, Group to every member of the group named peer but the sender. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        JsonObject b = new JsonObject();
        if (type == TIMConversationType.Group) b.addProperty("group", peer);
        else b.add("to", ImLink.tree(Collections.singletonList(peer)));
        b.add("msg", msg.json());
        ImLink.request("send", b, d -> {
            msg.sender = ImLink.user();
            msg.msgId = d.get("msgId").getAsString();
            cb.onSuccess(msg);
        }, cb::onError);
    }
}
