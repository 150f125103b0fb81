/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Profiles, friends and friend requests, kept by the stand-in server. */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Known accounts only; onError when none of the ids is one. */
    public void getUsersProfile(List<String> ids, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        JsonObject b = new JsonObject();
        b.add("ids", ImLink.tree(ids));
        ImLink.request("profiles", b, d -> cb.onSuccess(profiles(d)), cb::onError);
    }

    public void getFriendsProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        // Returns any known account, friend or not, since this only calls getUsersProfile.
        getUsersProfile(ids, cb);
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        JsonObject b = new JsonObject();
        b.add("ids", ImLink.tree(Collections.singletonList(ImLink.user())));
        ImLink.request("profiles", b, d -> cb.onSuccess(profiles(d).get(0)), cb::onError);
    }

    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        ImLink.request("friends", new JsonObject(), d -> cb.onSuccess(profiles(d)), cb::onError);
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack cb) {
        set("gender", gender.name(), cb);
    }

    public void setBirthday(long birthday, TIMCallBack cb) {
        set("birthday", birthday, cb);
    }

    public void setLocation(String location, TIMCallBack cb) {
        set("location", location, cb);
    }

    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        set("allowType", type.name(), cb);
    }

    /** Records a pending request and sends each peer an SNSTips message. */
    public void addFriend(List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        friends("addfriend", reqs, cb);
    }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        // The delete type is ignored; only the peer ids reach the server.
        friends("delfriend", reqs, cb);
    }

    public void addFriendResponse(final TIMFriendAddResponse r, final TIMValueCallBack<TIMFriendResult> cb) {
        JsonObject b = new JsonObject();
        b.addProperty("peer", r.identifier);
        b.addProperty("agree", r.type == TIMFriendResponseType.AgreeAndAdd);
        ImLink.request("friendresponse", b, d -> cb.onSuccess(new TIMFriendResult(r.identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC)), cb::onError);
    }

    /** The pending requests sent to the signed-in user. */
    public void getFutureFriends(long seq, long type, List<String> ids, TIMFriendFutureMeta meta, final TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        // seq, type, ids and meta are ignored, so every pending request comes back in one list
        // rather than in pages.
        ImLink.request("future", new JsonObject(), d -> {
            List<TIMFriendFutureItem> items = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("items")) items.add(new TIMFriendFutureItem(e.getAsString()));
            cb.onSuccess(new TIMGetFriendFutureListSucc(items));
        }, cb::onError);
    }

    private void set(String key, Object value, final TIMCallBack cb) {
        JsonObject b = new JsonObject();
        b.add(key, ImLink.tree(value));
        ImLink.request("setprofile", b, d -> cb.onSuccess(), cb::onError);
    }

    private void friends(String cmd, List<TIMAddFriendRequest> reqs, final TIMValueCallBack<List<TIMFriendResult>> cb) {
        JsonArray to = new JsonArray();
        for (TIMAddFriendRequest r : reqs) to.add(r.getIdentifier());
        JsonObject b = new JsonObject();
        b.add("to", to);
        ImLink.request(cmd, b, d -> {
            List<TIMFriendResult> l = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("results")) {
                JsonObject o = e.getAsJsonObject();
                l.add(new TIMFriendResult(o.get("identifier").getAsString(), TIMFriendStatus.valueOf(o.get("status").getAsString())));
            }
            cb.onSuccess(l);
        }, cb::onError);
    }

    private static List<TIMUserProfile> profiles(JsonObject d) {
        List<TIMUserProfile> l = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("profiles")) l.add(new TIMUserProfile(e.getAsJsonObject()));
        return l;
    }
}
