/* Stand-in for the Tencent live SDK (com.tencent.livesdk), not that library: rooms as IM groups on the stand-in server, no audio or video. */
package com.tencent.livesdk;

import com.google.gson.JsonObject;
import com.tencent.ImLink;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

import java.nio.charset.StandardCharsets;

/** A room is the IM group of its number: create / join enter it, quit leaves it. */
public class ILVLiveManager {

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();
    private int room;
    public String role;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void createRoom(int roomNum, ILVLiveRoomOption option, ILiveCallBack cb) {
        group("join", roomNum, cb);
    }

    public void joinRoom(int roomNum, ILVLiveRoomOption option, ILiveCallBack cb) {
        group("join", roomNum, cb);
    }

    public void quitRoom(ILiveCallBack cb) {
        group("quit", room, cb);
    }

    /** C2C to destId or to the room's group: one custom element {"userAction":cmd,"actionParam":param}. */
    public void sendCustomCmd(ILVCustomCmd cmd, final ILiveCallBack<TIMMessage> cb) {
        JsonObject o = new JsonObject();
        o.addProperty("userAction", cmd.cmd);
        o.addProperty("actionParam", cmd.param);
        TIMCustomElem e = new TIMCustomElem();
        e.setData(o.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage m = new TIMMessage();
        m.addElement(e);
        boolean c2c = cmd.type == ILVText.ILVTextType.eC2CMsg;
        TIMManager.getInstance().getConversation(c2c ? TIMConversationType.C2C : TIMConversationType.Group, c2c ? cmd.destId : String.valueOf(room))
                .sendMessage(m, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onError("ILVLiveSDK", code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        cb.onSuccess(msg);
                    }
                });
    }

    /**
     * The camera and mic flags are ignored and only the role is recorded before success is
     * reported, whereas the live SDK switches the AV role and opens camera and mic per these
     * flags.
     */
    public void upToVideoMember(String role, boolean camera, boolean mic, ILiveCallBack<ILVChangeRoleRes> cb) {
        changeRole(role, cb);
    }

    public void downToNorMember(String role, ILiveCallBack<ILVChangeRoleRes> cb) {
        changeRole(role, cb);
    }

    public void setAvVideoView(AVRootView view) {
    }

    private void changeRole(String role, final ILiveCallBack<ILVChangeRoleRes> cb) {
        this.role = role;
        ImLink.main(() -> cb.onSuccess(new ILVChangeRoleRes()));
    }

    private void group(String cmd, final int num, final ILiveCallBack cb) {
        JsonObject b = new JsonObject();
        b.addProperty("group", String.valueOf(num));
        ImLink.request(cmd, b, d -> {
            room = "join".equals(cmd) ? num : 0;
            cb.onSuccess(null);
        }, (code, info) -> cb.onError("ILVLiveSDK", code, info));
    }
}
