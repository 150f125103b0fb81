/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final List<TIMMessage> held = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds for the user signed in with ILiveLoginManager. */
    public void login(String id, String sig, final TIMCallBack cb) {
        // The sig is never checked: login succeeds only when id matches the user ImLink has signed
        // in, whereas the SDK checks the signature.
        final boolean ok = id != null && id.equals(ImLink.user());
        ImLink.main(() -> {
            if (ok) cb.onSuccess();
            else cb.onError(10086, "Not logged in as " + id + ".");
        });
    }

    /** Messages that came while no listener was added are handed to the first one added, as one batch. */
    public void addMessageListener(TIMMessageListener l) {
        listeners.add(l);
        if (held.isEmpty()) return;
        final List<TIMMessage> batch = new ArrayList<>(held);
        ImLink.main(() -> deliver(batch));
        held.clear();
    }

    public void removeMessageListener(TIMMessageListener l) {
        listeners.remove(l);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The messages of one fetch reach each listener together, as the SDK hands them on. */
    void deliver(List<TIMMessage> batch) {
        if (listeners.isEmpty()) held.addAll(batch);
        for (TIMMessageListener l : new ArrayList<>(listeners)) l.onNewMessages(Collections.unmodifiableList(batch));
    }
}
