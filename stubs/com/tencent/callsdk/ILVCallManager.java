/* Stand-in for the Tencent call SDK (com.tencent.callsdk), not that library: signalling through the stand-in server, no audio or video. */
package com.tencent.callsdk;

import com.google.gson.JsonObject;
import com.tencent.ImLink;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A call's id is its option's room id; its members form the IM group of that number. Signals
 * (invite, end, mic) travel as server messages holding a "call" object.
 */
public class ILVCallManager {

    private static final ILVCallManager INSTANCE = new ILVCallManager();
    private final List<ILVIncomingListener> incoming = new ArrayList<>();
    private final List<ILVCallListener> listeners = new ArrayList<>();
    private final Map<Integer, ILVCallOption> calls = new HashMap<>();
    public boolean camera = true;
    public int cameraId;

    public static ILVCallManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVCallConfig config) {
    }

    public void addIncomingListener(ILVIncomingListener l) {
        incoming.add(l);
    }

    public void addCallListener(ILVCallListener l) {
        listeners.add(l);
    }

    public void removeIncomingListener(ILVIncomingListener l) {
        incoming.remove(l);
    }

    public void removeCallListener(ILVCallListener l) {
        listeners.remove(l);
    }

    public void initAvView(AVRootView view) {
    }

    /** Enters the call at once and sends each callee an invitation. */
    public int makeMutiCall(List<String> ids, ILVCallOption option, ILiveCallBack cb) {
        int id = option.getRoomId();
        if (calls.containsKey(id)) return -1;
        calls.put(id, option);
        join(id);
        invite(ids, option, ImLink.user(), cb);
        return id;
    }

    public int acceptCall(int id, ILVCallOption option) {
        if (calls.containsKey(id)) return -1;
        calls.put(id, option);
        join(id);
        return 0;
    }

    public int rejectCall(int id) {
        // Nothing is sent, so the caller is not told of the rejection, unlike the SDK.
        return 0;
    }

    /** Once per joined call: the others get "Remote cancel", this side "User Cancel". */
    public int endCall(final int id) {
        if (calls.remove(id) == null) return -1;
        ImLink.request("send", group(id, signal("end", id)), null, null);
        ImLink.request("quit", group(id, null), null, null);
        ImLink.main(() -> fire(l -> l.onCallEnd(id, 1, "User Cancel")));
        return 0;
    }

    public int inviteUser(int id, List<String> ids) {
        ILVCallOption o = calls.get(id);
        if (o == null) return -1;
        invite(ids, o, o.getStrHostId(), null);
        return 0;
    }

    public void enableMic(boolean on) {
        for (Map.Entry<Integer, ILVCallOption> e : calls.entrySet()) {
            JsonObject s = signal("mic", e.getKey());
            s.addProperty("on", on);
            ImLink.request("send", group(e.getKey(), s), null, null);
            ILVBCallMemberListener l = e.getValue().memberListener;
            String me = ImLink.user();
            if (l != null) ImLink.main(() -> l.onMicEvent(me, on));
        }
    }

    public void enableCamera(int cameraId, boolean on) {
        // Only records the values; no camera is opened or closed.
        this.cameraId = cameraId;
        camera = on;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void enableSpeaker(boolean on) {
    }

    public void onResume() {
    }

    /** Stand-in plumbing: a call signal from sender, on the main looper. */
    public void onSignal(String sender, JsonObject s) {
        final int id = s.get("id").getAsInt();
        ILVCallOption o = calls.get(id);
        switch (s.get("type").getAsString()) {
            case "invite":
                if (o != null) break;
                ILVIncomingNotification n = new ILVIncomingNotification(sender, s.get("sponsor").getAsString(), s.get("userInfo").getAsString());
                for (ILVIncomingListener l : new ArrayList<>(incoming)) l.onNewIncomingCall(id, s.get("callType").getAsInt(), n);
                break;
            case "end":
                if (calls.remove(id) == null) break;
                ImLink.request("quit", group(id, null), null, null);
                fire(l -> l.onCallEnd(id, 4, "Remote cancel"));
                break;
            case "mic":
                if (o != null && o.memberListener != null) o.memberListener.onMicEvent(sender, s.get("on").getAsBoolean());
                break;
        }
    }

    private void join(final int id) {
        ImLink.request("join", group(id, null), d -> fire(l -> l.onCallEstablish(id)), (code, info) -> {
            calls.remove(id);
            fire(l -> l.onException(1, code, info));
        });
    }

    private void invite(List<String> ids, ILVCallOption o, String sponsor, final ILiveCallBack cb) {
        JsonObject s = signal("invite", o.getRoomId());
        s.addProperty("callType", o.getCallType());
        s.addProperty("userInfo", o.getCustomParam());
        s.addProperty("sponsor", sponsor);
        JsonObject b = new JsonObject();
        b.add("to", ImLink.tree(ids));
        b.add("msg", wrap(s));
        ImLink.request("send", b, d -> {
            if (cb != null) cb.onSuccess(null);
        }, (code, info) -> {
            if (cb != null) cb.onError("ILVCallSDK", code, info);
        });
    }

    private void fire(Consumer<ILVCallListener> c) {
        for (ILVCallListener l : new ArrayList<>(listeners)) c.accept(l);
    }

    private static JsonObject signal(String type, int id) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("id", id);
        return s;
    }

    private static JsonObject group(int id, JsonObject signal) {
        JsonObject b = new JsonObject();
        b.addProperty("group", String.valueOf(id));
        if (signal != null) b.add("msg", wrap(signal));
        return b;
    }

    private static JsonObject wrap(JsonObject signal) {
        JsonObject m = new JsonObject();
        m.add("call", signal);
        return m;
    }
}
