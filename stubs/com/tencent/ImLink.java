/* Stand-in plumbing for the Tencent IM / call / live SDKs (not those libraries): talks to the stand-in server's IM part. */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.callsdk.ILVCallManager;
import com.torvelor.administrator.ibuild.App.AppUrl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImLink {

    public interface Ok { void run(JsonObject data); }

    public interface Err { void run(int code, String info); }

    private static final ExecutorService EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static String user;
    private static int gen;

    public static String user() {
        return user;
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static JsonElement tree(Object o) {
        return new Gson().toJsonTree(o);
    }

    /** Posts svc=im&cmd=cmd for the signed-in user (unless body has an id); ok / err run on the main looper. */
    public static void request(String cmd, JsonObject body, Ok ok, Err err) {
        String me = user;
        EXEC.execute(() -> {
            try {
                if (!body.has("id")) {
                    if (me == null) throw new ImError(10086, "Not logged in.");
                    body.addProperty("id", me);
                }
                JsonObject d = call(cmd, body);
                if (ok != null) main(() -> ok.run(d));
            } catch (ImError e) {
                if (err != null) main(() -> err.run(e.code, e.getMessage()));
            }
        });
    }

    public static synchronized void signIn(String id) {
        if (id.equals(user)) return;
        user = id;
        int g = ++gen;
        Thread t = new Thread(() -> {
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            while (true) {
                // signOut waits for a poll under way, so what it fetched is posted before the user changes.
                synchronized (ImLink.class) {
                    if (g != gen) return;
                    try {
                        List<TIMMessage> batch = new ArrayList<>();
                        for (JsonElement e : call("poll", b).getAsJsonArray("msgs")) {
                            JsonObject m = e.getAsJsonObject();
                            if (m.has("call")) {
                                main(() -> ILVCallManager.getInstance().onSignal(m.get("sender").getAsString(), m.getAsJsonObject("call")));
                            } else {
                                batch.add(new TIMMessage(m));
                            }
                        }
                        if (!batch.isEmpty()) main(() -> TIMManager.getInstance().deliver(batch));
                    } catch (ImError ignored) {
                    }
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void signOut() {
        user = null;
        gen++;
    }

    private static JsonObject call(String cmd, JsonObject body) throws ImError {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppUrl.getAddress("index.php?svc=im&cmd=" + cmd)).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes("UTF-8"));
            }
            JsonObject r;
            try (Reader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                r = JsonParser.parseReader(in).getAsJsonObject();
            }
            int code = r.get("errorCode").getAsInt();
            if (code != 0) throw new ImError(code, r.get("errorInfo").getAsString());
            JsonElement d = r.get("data");
            return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            throw new ImError(-1, " Network is not avaliable");
        }
    }

    private static class ImError extends Exception {
        final int code;

        ImError(int code, String info) {
            super(info);
            this.code = code;
        }
    }
}
