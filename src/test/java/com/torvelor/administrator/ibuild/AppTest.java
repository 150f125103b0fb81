/*
 * Shared base for Robolectric screen tests. A class-wide hook starts one BackendServer in this
 * JVM, and a per-test hook aims AppUrl.baseAddress at its port. Static helpers drive views, run
 * the main looper while waiting for toasts, popups, dialogs and started screens, and post to the
 * server directly over HTTP to create accounts, friendships, tokens and meetings. park and resume
 * swap the TIMManager and ILVCallManager fields by reflection, together with the "main"
 * preferences, so one test can act as several signed-in devices in turn. toastsBefore, seen and
 * opened are static and carry from step to step within a test.
 */
package com.torvelor.administrator.ibuild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.ImLink;
import com.tencent.TIMManager;
import com.tencent.callsdk.ILVCallManager;
import com.torvelor.administrator.ibuild.App.AppUrl;
import com.torvelor.administrator.ibuild.login.PasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in server in this JVM on a free port, the app's address
 * setting pointed at it, and helpers to drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so every subclass shares the one server; it is never stopped here.
     */
    static BackendServer server;
    /**
     * Counter behind newPhone, seeded from System.nanoTime() modulo 1000000 so the start differs
     * from run to run; incrementAndGet never hands the same value out twice.
     */
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /** The toasts already shown when the current step (the last click) began. */
    private static List<Toast> toastsBefore = new ArrayList<>();
    /** The popup popup() returned last. */
    static PopupWindow seen;
    /** The screens open(...) built in this test. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once per test class, and this check keeps a single server for all
        // classes in the JVM.
        if (server == null) {
            // Port 0 lets the system choose the port; pointAppAtServer reads the real one back
            // through getPort.
            server = BackendServer.start(0);
        }
    }

    @Before
    public void pointAppAtServer() {
        // Runs before every test, so an offline() left over from an earlier test cannot carry into
        // the next one.
        AppUrl.baseAddress = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The app's requests fail, as with the network lost, until pointAppAtServer. */
    static void offline() {
        AppUrl.baseAddress = "http://127.0.0.1:1/";
    }

    /** The IM stand-in keeps one signed-in user and its listeners in static state: clear it between tests. */
    @After
    public void signOutOfIm() throws Exception {
        // park signs out, swaps empty collections into the SDK managers and drops queued started
        // intents; its returned Phone is discarded.
        park();
        // The controllers are only forgotten here, not destroyed.
        opened.clear();
    }

    /** A phone put aside: its user, app settings and the IM stand-in's listeners and calls. */
    static class Phone {
        /**
         * The id ImLink.user() reported when parked; resume signs this id back in.
         */
        String user;
        /**
         * Snapshot of the "main" preferences; resume writes every value back as a String.
         */
        Map<String, ?> prefs;
        /**
         * Old field values from swap, in swap's name order: two from TIMManager, then three from
         * ILVCallManager.
         */
        Object[] state;
    }

    /** Puts the running phone aside, as if it were another device, freeing this JVM for another account. */
    static Phone park() throws Exception {
        Phone p = new Phone();
        p.user = ImLink.user();
        // Waits for a message fetch under way; what it fetched goes to this phone before it is put aside.
        ImLink.signOut();
        // Runs whatever the sign-out posted to the main thread before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        p.prefs = prefs().getAll();
        // Passing null installs fresh empty collections and keeps the current ones for this phone.
        p.state = swap(null);
        // Stops open() from later picking up a screen that this phone started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return p;
    }

    static void resume(Phone p) throws Exception {
        // Parks whatever is running first and throws its Phone away, so a caller who wants that
        // phone back must park it before calling resume.
        park();
        swap(p.state);
        // Clears the preferences before restoring them, so keys written by the previous phone do
        // not survive; a value that is not a String fails the cast below with ClassCastException.
        SharedPreferences.Editor edit = prefs().edit().clear();
        p.prefs.forEach((k, v) -> edit.putString(k, (String) v));
        edit.commit();
        // Signs in only after the listeners and preferences are back in place.
        ImLink.signIn(p.user);
    }

    /** Sets the SDK stand-ins' listeners, held messages and calls to state (empty ones if null); returns the old. */
    private static Object[] swap(Object[] state) throws Exception {
        // Indexes 0 and 1 are fields of TIMManager, 2 to 4 of ILVCallManager; "listeners" appears
        // once for each manager, and this order fixes the layout of Phone.state.
        String[] names = {"listeners", "held", "incoming", "listeners", "calls"};
        Object[] old = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            Object owner = i < 2 ? TIMManager.getInstance() : ILVCallManager.getInstance();
            Field f = owner.getClass().getDeclaredField(names[i]);
            f.setAccessible(true);
            old[i] = f.get(owner);
            // With a null state, a field whose old value is a Map gets a new HashMap and any other
            // field gets a new ArrayList, so each field must accept one of those two types.
            f.set(owner, state != null ? state[i] : old[i] instanceof Map ? new HashMap<>() : new ArrayList<>());
        }
        return old;
    }

    static SharedPreferences prefs() {
        // The same file park snapshots and resume restores.
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    /** A new mobile number (an account id) no other test uses. */
    static String newPhone() {
        // "138" followed by the counter zero-padded to eight digits, for example 42 gives
        // "13800000042".
        return String.format("138%08d", numbers.incrementAndGet());
    }

    /** Runs the main looper (and waits for background replies) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Deadline of ten seconds of wall-clock time from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted callbacks before each check, so replies delivered by background threads
            // reach the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // Short sleeps give network threads time to deliver before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast of that text among those shown since the current step (the last click) began. */
    static void waitForToast(String text) {
        waitFor("toast " + text, () -> toastSinceStep(text::equals));
    }

    /** As waitForToast, with the toast's text trimmed. */
    static void waitForToastWith(String text) {
        waitFor("toast " + text, () -> toastSinceStep(shown -> text.equals(shown.trim())));
    }

    /**
     * True when a toast absent from the snapshot taken by the last click has text matching the
     * predicate.
     */
    private static boolean toastSinceStep(Predicate<String> test) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Text is read from the shadow's private "text" field; a null text is tested as the
            // string "null".
            if (!toastsBefore.contains(toast) && test.test(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toast), "text")))) {
                return true;
            }
        }
        return false;
    }

    static void click(View root, int id) {
        // Takes the snapshot before clicking, so only toasts this click or later steps show count
        // as new.
        toastsBefore = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts());
        View view = root.findViewById(id);
        // performClick returns false when the view has no click listener; an id missing from root
        // makes findViewById return null and throws NullPointerException instead.
        if (!view.performClick()) {
            fail("nothing handles a click on " + root.getResources().getResourceEntryName(id));
        }
        // Runs what the click posted before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list's row as its adapter makes it. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row on every call, separate from the
        // row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** The resource an image view's picture (else its background) was made from. */
    static int icon(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        // Falls back to the background when the view has no drawable.
        return shadowOf(image.getDrawable() != null ? image.getDrawable() : image.getBackground()).getCreatedFromResId();
    }

    static int icon(Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    static View dialog() {
        // The most recently shown dialog anywhere in the app, not only in the caller's screen.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for a popup other than the one returned last (some show after a reply) and returns its content. */
    static View popup() {
        waitFor("a popup", () -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Compared by identity with seen, so showing the same PopupWindow object again does
            // not count as new.
            return latest != null && latest != seen;
        });
        seen = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return seen.getContentView();
    }

    /** Waits for the app to start a screen of that class and builds the one started last; the others started are dropped. */
    static <T extends Activity> T open(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Drains every queued started intent and keeps the last one that names the class;
            // non-matching intents are discarded.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // setup() runs the lifecycle through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, found[0]).setup();
        opened.add(c);
        return c.get();
    }

    /** A request body of these keys and values. */
    static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        // Reads pairs of key then value; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            // Gson turns arrays into JSON arrays and nested JsonObjects stay objects.
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Posts a request to the stand-in server as the app does, for setting up what a test needs. */
    static JsonObject post(String svcAndCmd, JsonObject body) throws Exception {
        // Built from the current baseAddress, so while offline() is in effect these setup posts
        // fail as well.
        HttpURLConnection c = (HttpURLConnection) new URL(AppUrl.getAddress("index.php?" + svcAndCmd)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body stream is closed before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            // The reply must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The data of the server's reply to that request. */
    static JsonObject data(String svcAndCmd, JsonObject body) {
        try {
            // Returns null when the reply has no "data" member.
            return post(svcAndCmd, body).getAsJsonObject("data");
        } catch (Exception e) {
            // Wraps checked exceptions so this can be called from lambdas such as waitFor
            // conditions.
            throw new RuntimeException(e);
        }
    }

    static JsonObject data(String svcAndCmd, Object... keysAndValues) {
        return data(svcAndCmd, body(keysAndValues));
    }

    /** A meeting recorded as a call screen records it (live reportroom), the last member being its host; its mid. */
    static String meet(String token, String title, String type, String... members) {
        // The members array goes as a JSON array; the "mid" of the reply's data is returned.
        return data("svc=live&cmd=reportroom", "token", token, "room", body("title", title, "type", type), "members", members)
                .get("mid").getAsString();
    }

    /** Registers an account on the server with the SMS code it sent (setup, not the register screen). */
    static String account(String pwd, String nick) throws Exception {
        String phone = newPhone();
        // The reply is ignored; the code is read back from the server through smsCodeOf.
        post("svc=account&cmd=sendMessage", body("phoneNumber", phone));
        JsonObject regist = body("id", phone, "pwd", pwd, "nick", nick, "messageCode", server.smsCodeOf(phone));
        // Registration must report errorCode 0, or the test fails here.
        assertEquals(0, post("svc=account&cmd=regist", regist).get("errorCode").getAsInt());
        return phone;
    }

    /** The token a sign-in of that account gets. */
    static String token(String phone, String pwd) throws Exception {
        return post("svc=account&cmd=login", body("id", phone, "pwd", pwd)).getAsJsonObject("data").get("token").getAsString();
    }

    /** Makes a and b friends on the server; b's phone would take what that left for it. */
    static void befriend(String a, String b) throws Exception {
        // Both posts are made as if from each side: a asks, then b agrees.
        post("svc=im&cmd=addfriend", body("id", a, "to", new String[]{b}));
        post("svc=im&cmd=friendresponse", body("id", b, "peer", a, "agree", "true"));
        // Polls as b so whatever the friendship left for b is fetched here.
        post("svc=im&cmd=poll", body("id", b));
    }

    /**
     * Signs in through the sign-in form and opens the main screen it starts. The IM stand-in polls
     * under its class lock: held here, no message (a call waiting for this user) is fetched before
     * the main screen listens.
     */
    static MainActivity signIn(String phone, String pwd) {
        // Starts the sign-in screen with isauto set to false.
        PasswordActivity login = Robolectric.buildActivity(PasswordActivity.class,
                new Intent().putExtra("isauto", false)).setup().get();
        type(login, R.id.phone_number, phone);
        type(login, R.id.password, pwd);
        MainActivity main;
        synchronized (ImLink.class) {
            click(login, R.id.password_login);
            // peek leaves the intent queued, so it can be taken on the next line.
            waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        }
        // Runs after the lock is released, so the held poll and its replies now reach the
        // listening main screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
