/*
 * Drives two-party voice and video meetings end to end on the app's screens. Each test signs one
 * account in, builds the call, then uses park and resume to hand the session to the other
 * account's phone and back. That is how a call, a chat line or a hang-up made on one side is
 * checked on the other. Server-side state is read straight from the server, through poll for
 * queued messages and meets for the meeting records, to confirm what the screens claim. The
 * ringing popup is checked through the MediaPlayer captured in ring.
 */
package com.torvelor.administrator.ibuild;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.torvelor.administrator.ibuild.bean.live.ExternalUserBean;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;
import com.torvelor.administrator.ibuild.ibuild.call.CallVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice and video meetings between two accounts, each on its own "phone" in this JVM. */
public class CallTest extends AppTest {

    /**
     * The most recently created MediaPlayer, captured by the create listener set in knowRingTone;
     * agree and incomingCallRejected read its playing state.
     */
    private MediaPlayer ring;

    /** MainActivity rings on an incoming call: the MediaPlayer shadow must know the tone. */
    @Before
    public void knowRingTone() {
        // ShadowMediaPlayer only plays data sources it has been given info for, so the ring tone's
        // resource URI is registered here with a 1000 ms duration and no preparation delay.
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.longbell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each new player overwrites ring, so after the incoming popup appears ring is the player
        // that rings.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ring = player);
    }

    /** Takes what waits on the server for that user, as its phone would. */
    static JsonArray poll(String user) {
        // The server answers with an object whose "msgs" array holds everything queued for that
        // user id.
        return data("svc=im&cmd=poll", "id", user).getAsJsonArray("msgs");
    }

    /**
     * The signed-in phone's stored token is sent, and the uid's meeting records come back as
     * "meets", starting at offset 0, at most 20. Tests read element 0 as the latest meeting.
     */
    static JsonArray meets(String uid) {
        return data("svc=account&cmd=getmymeets", "token", prefs().getString("token", ""), "uid", uid,
                "offset", "0", "nums", "20").getAsJsonArray("meets");
    }

    /** Taps that friend in the popup's list once it shows. */
    static void pick(View popup, String name) {
        ListView list = (ListView) popup.findViewById(R.id.lv_myfriends);
        // The match index is kept in a one-element array because the lambda cannot assign a local.
        // The scan runs from last to first and stops on the first name that matches, so with
        // duplicate names the last row wins.
        int[] at = {-1};
        waitFor(name + " in the list", () -> {
            for (at[0] = list.getCount() - 1; at[0] >= 0; at[0]--) {
                if (((ExternalUserBean) list.getItemAtPosition(at[0])).getName().equals(name)) {
                    return true;
                }
            }
            return false;
        });
        // This runs only after waitFor saw the name, so at[0] is a valid position. The view
        // argument is null, so the item listener must not depend on it.
        list.performItemClick(null, at[0], at[0]);
    }

    /** Row i of a RecyclerView, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(View root, int id, int i) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        // A fresh holder of view type 0 is created and bound, so the row's text and click
        // listeners can be read without the RecyclerView laying itself out. Clicking the returned
        // view runs whatever listener the adapter set at bind time.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    static ListView chat(Activity a) {
        return (ListView) a.findViewById(R.id.lv_message);
    }

    static String line(ListView chat, int i) {
        // Passing a null convertView makes the adapter build a new row, giving for example "Bob:
        // 收到" for sender Bob and content 收到.
        View row = chat.getAdapter().getView(i, null, chat);
        return text(row, R.id.tv_msgsender) + ": " + text(row, R.id.tv_msgcontent);
    }

    static void say(Activity call, String message) {
        // The message box must be opened before the input can be typed into and sent.
        click(call, R.id.tv_message);
        type(call, R.id.et_message, message);
        click(call, R.id.tv_send);
    }

    /** On a meeting page: picks the friend, starts, and returns the call screen once its timer runs. */
    <T extends Activity> T call(View page, String friend, Class<T> screen) {
        click(page, R.id.add_member);
        View friends = popup();
        pick(friends, friend);
        click(friends, R.id.tv_sure);
        // The counter reads chosen members out of the limit of three, so one picked friend gives
        // "1/3".
        assertEquals("1/3", text(page, R.id.textB));
        T call;
        // The server's monitor is held from the call tap through the collect tap. So far as server
        // work synchronizes on that same object, the collect tap lands before the meeting is
        // recorded.
        synchronized (server) {
            click(page, R.id.btn_make_call);
            call = open(screen);
            // Saving the notes before the meeting is recorded (no meeting id yet) sends nothing.
            click(call, R.id.img_collect);
        }
        // The call screen counts only once the meeting is live, which shows as the timer leaving
        // "00:00".
        waitFor("the timer", () -> !"00:00".equals(text(call, R.id.time)));
        return call;
    }

    /** The controller that built that screen, to take it through the lifecycle as Android would. */
    static ActivityController<?> controller(Activity screen) {
        // The screen is matched by identity among the controllers that built screens. A screen not
        // built that way fails the test with an AssertionError.
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                return c;
            }
        }
        throw new AssertionError("not opened: " + screen);
    }

    /** Closes a finished screen as Android does and tells whether the call SDK still holds it. */
    static boolean heldAfterClose(Activity screen) throws Exception {
        // The screen is taken through pause, stop and destroy in Android's order. The call
        // manager's private listeners list is then read by reflection, so a screen that stays
        // registered after destroy shows up as true.
        controller(screen).pause().stop().destroy();
        Field listeners = ILVCallManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(ILVCallManager.getInstance())).contains(screen);
    }

    static <T extends Activity> T running(Class<T> screen) {
        // This is used on the callee's side, where the screen was started by the agree tap rather
        // than by call.
        T call = open(screen);
        waitFor("the timer", () -> !"00:00".equals(text(call, R.id.time)));
        return call;
    }

    /** The callee's ringing popup shows caller and title; agree stops the ring. */
    void agree(String caller, String title) {
        View incoming = popup();
        assertEquals(caller, text(incoming, R.id.sender));
        // The detail line joins the caller, a fixed phrase and the meeting title. For example,
        // with caller id a and title "Alice的会议" it reads a + " 邀请您加入 Alice的会议".
        assertEquals(caller + " 邀请您加入 " + title, text(incoming, R.id.detail));
        assertTrue(ring.isPlaying());
        // The ring must be playing while the popup shows and must stop on agree. Reject is checked
        // the same way in incomingCallRejected.
        click(incoming, R.id.agree);
        assertFalse(ring.isPlaying());
    }

    void invite(Activity call, String friend) {
        click(call, R.id.img_invite);
        View invite = popup();
        pick(invite, friend);
        click(invite, R.id.tv_sure);
    }

    @Test
    public void voiceMeeting() throws Exception {
        String a = account("pw", "Alice");
        String b = account("pw", "Bob");
        String c = account("pw", "Carl");
        befriend(a, b);
        befriend(a, c);
        MainActivity mainA = signIn(a, "pw");
        click(mainA.fg_home.getView(), R.id.home_voice);
        View voice = mainA.fg_voice.getView();
        click(voice, R.id.rl_meetTitle);
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((TextView) titleDialog.findViewById(R.id.meettitle)).setText("周会");
        titleDialog.findViewById(R.id.dialog_save).performClick();
        assertEquals("周会", text(voice, R.id.userMeeting));
        CallVoiceActivity callA = call(voice, "Bob", CallVoiceActivity.class);
        assertEquals("Alice的会议", text(callA, R.id.meetTitle));
        // A pause and resume, as when the app briefly goes to the background, must not end the
        // call.
        controller(callA).pause().resume();
        assertFalse("the call goes on after a pause", callA.isFinishing());
        View screenA = callA.getWindow().getDecorView();
        waitFor("the members", () -> rows(screenA, R.id.memberState) == 2);
        assertEquals("Bob", text(row(screenA, R.id.memberState, 0), R.id.name));
        // Row 0 is the invited member and row 1 the caller. The caller's mic icon starts as live
        // and follows the mute toggle.
        assertEquals("Alice", text(row(screenA, R.id.memberState, 1), R.id.name));
        assertEquals(R.mipmap.liveaudio, icon(row(screenA, R.id.memberState, 1), R.id.mic_state));
        click(callA, R.id.img_menu);
        click(callA, R.id.img_audio);
        assertEquals(R.mipmap.audiooff, icon(callA, R.id.img_audio));
        // The mute is also reported to the member list asynchronously, hence the wait rather than
        // an assert.
        waitFor("my mic off in the list", () -> icon(row(screenA, R.id.memberState, 1), R.id.mic_state) == R.mipmap.audiooff);
        click(callA, R.id.img_audio);
        assertEquals(R.mipmap.liveaudio, icon(callA, R.id.img_audio));
        click(callA, R.id.img_switchmic);
        assertEquals(R.mipmap.liverecceiveroff, icon(callA, R.id.img_switchmic));
        click(callA, R.id.img_switchmic);
        assertEquals(R.mipmap.livereceiver, icon(callA, R.id.img_switchmic));

        // A's phone is set aside, so B signs in fresh and receives the incoming call.
        Phone phoneA = park();
        signIn(b, "pw");
        agree(a, "Alice的会议");
        CallVoiceActivity callB = running(CallVoiceActivity.class);
        View screenB = callB.getWindow().getDecorView();
        waitFor("the members", () -> rows(screenB, R.id.memberState) == 2);
        assertEquals("Alice", text(row(screenB, R.id.memberState, 0), R.id.name));
        say(callB, "收到");
        say(callB, "马上到");
        waitFor("B's lines", () -> chat(callB).getCount() == 2);
        assertEquals("Bob: 收到", line(chat(callB), 0));
        invite(callB, "Alice");

        Phone phoneB = park();
        resume(phoneA);
        waitFor("B's lines on A's screen", () -> chat(callA).getCount() == 2);
        // On A's voice screen, B's lines are labelled with B's account id, while B's own screen
        // and A's video screen use the name "Bob".
        assertEquals(b + ": 收到", line(chat(callA), 0));
        assertEquals(b + ": 马上到", line(chat(callA), 1));
        // A message made only of a blank is refused with a toast and adds no chat line, so the
        // count stays 2 until "hello".
        say(callA, " ");
        waitForToast("不能发送空白消息");
        say(callA, "hello");
        waitFor("A's line", () -> chat(callA).getCount() == 3);
        assertEquals("Alice: hello", line(chat(callA), 2));
        click(callA, R.id.img_collect);
        waitForToast("会议记录保存成功");
        String detail = "::M8Tool.String.MeetNoteDetail::";
        String note = "::M8Tool.String.MeetNote::";
        // The stored note is a leading space followed by, for each chat line, sender, the detail
        // marker, text and the note marker. Here that means b/收到, b/马上到 and Alice/hello in that
        // order.
        assertEquals(" " + b + detail + "收到" + note + b + detail + "马上到" + note + "Alice" + detail + "hello" + note,
                meets(a).get(0).getAsJsonObject().get("note").getAsString());

        click(callA, R.id.img_invite);
        View invite = popup();
        pick(invite, "Carl");
        // Tapping the chosen tile removes Carl again, leaving no chosen row, so this sure tap
        // sends no invitation.
        row(invite, R.id.rv_invite, 0).performClick();
        assertEquals(0, rows(invite, R.id.rv_invite));
        click(invite, R.id.tv_sure);
        invite(callA, "Carl");
        // The invite popup's friend list holds both of Alice's friends, Bob and Carl.
        assertEquals(2, ((ListView) seen.getContentView().findViewById(R.id.lv_myfriends)).getCount());
        JsonArray toCarl = new JsonArray();
        // Polled messages are added up across tries, so a message taken by an earlier poll is not
        // lost. The single invitation comes from the second invite only.
        waitFor("Carl's invitation", () -> {
            toCarl.addAll(poll(c));
            return toCarl.size() > 0;
        });
        assertEquals(1, toCarl.size());
        assertEquals("invite", toCarl.get(0).getAsJsonObject().getAsJsonObject("call").get("type").getAsString());

        click(callA, R.id.iv_hangup);
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("是否保存会议消息", text(save.getWindow().getDecorView(), R.id.dialog_title));
        // Confirming the save dialog is what lets the screen close.
        save.findViewById(R.id.dialog_confirm).performClick();
        waitFor("A's call screen closes", callA::isFinishing);
        assertFalse(heldAfterClose(callA));
        // Touch down at x=100 and up at x=400 on the same row is a 300-pixel swipe to the right.
        mainA.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        mainA.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 500, 0));
        assertEquals("a swipe to the right goes home", mainA.fg_home, mainA.mContent);
        click(mainA, R.id.usermeeting);
        ListView myMeets = (ListView) mainA.fg_meet.getView().findViewById(R.id.meeting_record);
        waitFor("the meeting under My meetings", () -> myMeets.getCount() == 1);
        View meet = myMeets.getAdapter().getView(0, null, myMeets);
        // The record title is the caller's name with the member count (2). Members are listed
        // invitee first.
        assertEquals("Alice(2人)", text(meet, R.id.tv_title));
        assertEquals("Bob,Alice", text(meet, R.id.tv_member));
        // The record has no end time while B is still in the meeting, whether the field is absent
        // or JSON null.
        JsonElement end = meets(a).get(0).getAsJsonObject().get("endtime");
        assertTrue("B joined (status 1): the meeting goes on without A", end == null || end.isJsonNull());

        park();
        resume(phoneB);
        // B's screen learns of A's hang-up only once B's phone is live again, then shows the toast
        // and finishes.
        waitForToast("对方已中断通话...");
        assertTrue(callB.isFinishing());
    }

    @Test
    public void videoMeeting() throws Exception {
        String a = account("pw", "Alice");
        String b = account("pw", "Bob");
        befriend(a, b);
        MainActivity mainA = signIn(a, "pw");
        click(mainA.fg_home.getView(), R.id.home_video);
        CallVideoActivity callA = call(mainA.fg_video.getView(), "Bob", CallVideoActivity.class);
        assertEquals("Alice的会议", text(callA, R.id.meetTitle));
        controller(callA).pause().resume();
        assertFalse("the call goes on after a pause", callA.isFinishing());
        click(callA, R.id.img_menu);
        click(callA, R.id.img_audio);
        assertEquals(R.mipmap.audiooff, icon(callA, R.id.img_audio));
        click(callA, R.id.img_switchmic);
        assertEquals(R.mipmap.liverecceiveroff, icon(callA, R.id.img_switchmic));
        click(callA, R.id.img_video);
        assertEquals(R.mipmap.cameraoff, icon(callA, R.id.img_video));
        click(callA, R.id.img_video);
        assertEquals(R.mipmap.livecamera, icon(callA, R.id.img_video));
        click(callA, R.id.img_switchcamer);
        // Switching camera flips the call manager's cameraId from 0 to 1 and back.
        assertEquals(1, ILVCallManager.getInstance().cameraId);
        click(callA, R.id.img_switchcamer);
        assertEquals(0, ILVCallManager.getInstance().cameraId);
        click(callA, R.id.img_beauty);
        assertEquals(View.VISIBLE, callA.findViewById(R.id.rl_setBeauty).getVisibility());
        ((SeekBar) callA.findViewById(R.id.sb_beauty_progress)).setProgress(30);
        // Moving the beauty slider to 30 must reach the video controller as 2.7, within 0.01.
        assertEquals(2.7f, ILiveSDK.getInstance().getAvVideoCtrl().beauty, 0.01f);
        click(callA, R.id.beauty_finish);
        assertEquals(View.INVISIBLE, callA.findViewById(R.id.rl_setBeauty).getVisibility());

        Phone phoneA = park();
        signIn(b, "pw");
        agree(a, "Alice的会议");
        CallVideoActivity callB = running(CallVideoActivity.class);
        say(callB, "收到");
        say(callB, "马上到");
        waitFor("B's lines", () -> chat(callB).getCount() == 2);
        assertEquals("Bob: 收到", line(chat(callB), 0));

        Phone phoneB = park();
        resume(phoneA);
        waitFor("B's lines on A's screen", () -> chat(callA).getCount() == 2);
        assertEquals("Bob: 收到", line(chat(callA), 0));
        assertEquals("Bob: 马上到", line(chat(callA), 1));
        click(callA, R.id.img_collect);
        waitForToast("会议记录保存成功");
        invite(callA, "Bob");
        click(callA, R.id.iv_hangup);
        // Cancel hangs up without saving the notes, and the screen still closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        waitFor("A's call screen closes", callA::isFinishing);
        assertFalse(heldAfterClose(callA));

        park();
        resume(phoneB);
        waitForToast("对方已中断通话...");
        assertTrue(callB.isFinishing());
        // Once both sides have left, B's meeting record gets a non-null end time.
        waitFor("the meeting's end time", () -> !meets(b).get(0).getAsJsonObject().get("endtime").isJsonNull());
    }

    @Test
    public void incomingCallRejected() throws Exception {
        String a = account("pw", "Alice");
        String b = account("pw", "Bob");
        befriend(a, b);
        MainActivity mainA = signIn(a, "pw");
        click(mainA.fg_home.getView(), R.id.home_voice);
        call(mainA.fg_voice.getView(), "Bob", CallVoiceActivity.class);
        park();
        signIn(b, "pw");
        View incoming = popup();
        assertTrue(ring.isPlaying());
        // While ringing, the callee's side already holds the meeting record. Rejecting removes it
        // from meets(b).
        assertEquals(1, meets(b).size());
        click(incoming, R.id.reject);
        assertFalse(ring.isPlaying());
        assertFalse(seen.isShowing());
        waitFor("the refusal (status 2) recorded", () -> meets(b).size() == 0);
        // Rejecting must start no call screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Voice and video pages: limit, duplicate and empty checks; the friend popup's back clears all. */
    @Test
    public void memberPicking() throws Exception {
        String a = account("pw", "Alice");
        befriend(a, account("pw", "Fay"));
        // A past audio meeting with four other numbers fills the recent-contacts strip with
        // exactly four tiles.
        meet(token(a, "pw"), "t", "call_audio", "13900000001", "13900000002", "13900000003", "13900000004", a);
        MainActivity main = signIn(a, "pw");
        for (int tool : new int[]{R.id.home_voice, R.id.home_video}) {
            click(main.fg_home.getView(), tool);
            View page = main.mContent.getView();
            waitFor("recent contacts", () -> rows(page, R.id.rv_recentuser) == 4);
            // The fourth tap goes over the limit of three, so it only shows the limit toast.
            for (int i = 0; i < 4; i++) {
                row(page, R.id.rv_recentuser, i).performClick();
            }
            waitForToast("最多只能邀请三人");
            assertEquals("3/3", text(page, R.id.textB));
            // Removing chosen row 0 frees recent tile 0. Tapping tile 1 again is refused as a
            // duplicate, and tile 0 can be picked again.
            row(page, R.id.rv_joinmeetuser, 0).performClick();
            assertEquals("2/3", text(page, R.id.textB));
            row(page, R.id.rv_recentuser, 1).performClick();
            waitForToast("您已选择该联系人");
            row(page, R.id.rv_recentuser, 0).performClick();
            assertEquals("3/3", text(page, R.id.textB));
            click(page, R.id.add_member);
            View friends = popup();
            // With three already chosen, picking Fay in the friend popup is refused with a toast.
            pick(friends, "Fay");
            waitForToast("最多可选三人");
            // Back in the friend popup clears every choice, not only the popup's. The counter, the
            // tile highlights and the chosen list all reset.
            click(friends, R.id.back);
            assertEquals("0/3", text(page, R.id.textB));
            assertEquals("no recent tile stays chosen", Color.TRANSPARENT,
                    ((ColorDrawable) row(page, R.id.rv_recentuser, 0).findViewById(R.id.tv_recentname).getBackground()).getColor());
            assertEquals(0, rows(page, R.id.rv_joinmeetuser));
            click(page, R.id.btn_make_call);
            waitForToast("参会人员不能为空");
            // Leaving the page lets the next loop pass open the video page from home.
            click(page, R.id.back);
        }
    }
}
