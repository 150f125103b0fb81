/*
 * Stand-in, not the real service: the IM part of the stand-in backend (stubs/backend), which the
 * stand-in Tencent IM / call / live SDKs (stubs/com/tencent) talk to. State in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * svc=im. Every request names the caller as "id" (a known account). Commands: login {sig},
 * profiles {ids}, setprofile {key: value...}, friends, addfriend / delfriend {to}, friendresponse
 * {peer, agree}, future, join / quit {group}, send {to | group, msg}, poll.
 */
public class ImService {

    private final BackendServer server;
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>(), requests = new HashMap<>(), groups = new HashMap<>();
    private final Map<String, JsonArray> queues = new HashMap<>();
    private int msgId;

    public ImService(BackendServer server) {
        this.server = server;
    }

    /** Handles index.php?svc=im&cmd=CMD with its JSON body; returns the whole reply envelope. */
    public synchronized JsonObject handle(String cmd, JsonObject body) {
        String id = str(body, "id");
        if (id == null || server.nickOf(id) == null) return BackendServer.reply(10086, "This account does not exist.", null);
        JsonObject d = new JsonObject();
        switch (cmd) {
            case "login":
                String sig = server.userSigOf(id);
                if (sig == null || !sig.equals(str(body, "sig"))) return BackendServer.reply(10086, "The user signature is not valid.", null);
                break;
            case "profiles":
                JsonArray a = new JsonArray();
                for (String u : strings(body.get("ids"))) if (server.nickOf(u) != null) a.add(profile(u));
                if (a.size() == 0) return BackendServer.reply(10086, "No such user.", null);
                d.add("profiles", a);
                break;
            case "setprofile":
                for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("id")) stored(id).add(e.getKey(), e.getValue());
                break;
            case "friends":
                JsonArray f = new JsonArray();
                for (String u : set(friends, id)) f.add(profile(u));
                d.add("profiles", f);
                break;
            case "addfriend":
            case "delfriend":
                JsonArray r = new JsonArray();
                for (String u : strings(body.get("to"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("identifier", u);
                    o.addProperty("status", cmd.equals("addfriend") ? request(id, u) : "TIM_FRIEND_STATUS_SUCC");
                    if (cmd.equals("delfriend")) {
                        set(friends, id).remove(u);
                        set(friends, u).remove(id);
                    }
                    r.add(o);
                }
                d.add("results", r);
                break;
            case "friendresponse":
                String peer = str(body, "peer");
                if (!set(requests, id).remove(peer)) return BackendServer.reply(10086, "There is no friend request from this user.", null);
                if ("true".equals(str(body, "agree"))) {
                    set(friends, id).add(peer);
                    set(friends, peer).add(id);
                }
                break;
            case "future":
                d.add("items", tree(set(requests, id)));
                break;
            case "join":
                set(groups, str(body, "group")).add(id);
                break;
            case "quit":
                set(groups, str(body, "group")).remove(id);
                break;
            case "send":
                Collection<String> to = body.has("group") ? set(groups, str(body, "group")) : strings(body.get("to"));
                for (String u : to) if (server.nickOf(u) == null) return BackendServer.reply(10086, "No such user: " + u + ".", null);
                d.addProperty("msgId", queue(id, to, body.getAsJsonObject("msg")));
                break;
            case "poll":
                JsonArray q = queues.remove(id);
                d.add("msgs", q == null ? new JsonArray() : q);
                break;
            default:
                return BackendServer.reply(10086, "Unknown command " + cmd + ".", null);
        }
        return BackendServer.reply(0, "OK", d);
    }

    private String request(String from, String to) {
        if (server.nickOf(to) == null) return "TIM_FRIEND_STATUS_UNKNOWN";
        if (set(friends, from).contains(to)) return "TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND";
        set(requests, to).add(from);
        JsonObject info = new JsonObject();
        info.addProperty("identifier", from);
        info.addProperty("nickName", server.nickOf(from));
        info.addProperty("source", "AddSource_Type_Unknow");
        JsonObject tip = new JsonObject();
        tip.addProperty("type", "SNSTips");
        tip.add("infos", new JsonArray());
        tip.getAsJsonArray("infos").add(info);
        JsonObject m = new JsonObject();
        m.add("elems", new JsonArray());
        m.getAsJsonArray("elems").add(tip);
        queue(from, Collections.singletonList(to), m);
        return "TIM_ADD_FRIEND_STATUS_PENDING";
    }

    /** Queues msg, stamped with its sender and a new id, to every receiver but the sender. */
    private String queue(String sender, Collection<String> to, JsonObject msg) {
        JsonObject m = msg.deepCopy();
        m.addProperty("sender", sender);
        m.addProperty("msgId", String.valueOf(++msgId));
        for (String u : to) if (!u.equals(sender)) queues.computeIfAbsent(u, k -> new JsonArray()).add(m);
        return String.valueOf(msgId);
    }

    private JsonObject stored(String u) {
        return profiles.computeIfAbsent(u, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("gender", "Unknow");
            o.addProperty("birthday", 0);
            o.addProperty("location", "");
            return o;
        });
    }

    private JsonObject profile(String u) {
        JsonObject p = stored(u).deepCopy();
        p.addProperty("identifier", u);
        p.addProperty("nickName", server.nickOf(u));
        return p;
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
    }

    private static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) l.add(x.getAsString());
        return l;
    }

    private static JsonArray tree(Collection<String> c) {
        JsonArray a = new JsonArray();
        for (String s : c) a.add(s);
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }
}
