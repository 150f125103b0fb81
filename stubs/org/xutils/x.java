/* Stand-in for xUtils3's org.xutils.x (not that library): a small HTTP POST client and a no-op view injector. */
package org.xutils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {
    private static final HttpManager HTTP = new HttpManager();
    private static final ViewInjector VIEW = new ViewInjector();

    public static HttpManager http() {
        return HTTP;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static class Ext {
        /**
         * Does nothing here, while xUtils3 needs this called with the Application before its other
         * services are used.
         */
        public static void init(Application app) {
        }
    }

    public static class ViewInjector {
        /** The app has no annotated fields: nothing to inject. */
        public void inject(Activity activity) {
        }
    }

    public static class HttpManager {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        });

        /** POSTs on a background thread, one request after another; the callbacks run on the main looper. */
        public void post(final RequestParams params, final Callback.CommonCallback<String> cb) {
            // Returns nothing, so a request cannot be cancelled and onCancelled is never called,
            // unlike xUtils3, where post returns a Cancelable.
            worker.execute(() -> {
                String body = null;
                Throwable err = null;
                try {
                    body = send(params);
                } catch (Throwable e) {
                    err = e;
                }
                final String result = body;
                final Throwable error = err;
                main.post(() -> {
                    if (error != null) {
                        cb.onError(error, false);
                    } else {
                        try {
                            cb.onSuccess(result);
                        } catch (Throwable e) {
                            cb.onError(e, true);
                        }
                    }
                    cb.onFinished();
                });
            });
        }

        private static String send(RequestParams params) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(params.getUri()).openConnection();
            try {
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                if (params.isAsJsonContent()) c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                byte[] out = params.getBodyContent() == null ? new byte[0] : params.getBodyContent().getBytes("UTF-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(out);
                }
                int code = c.getResponseCode();
                if (code >= 300) throw new IOException("HTTP " + code + " " + c.getResponseMessage());
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            } finally {
                c.disconnect();
            }
        }
    }
}
