/*
 * Drives the signed-in app under Robolectric. Each test first sets up accounts, meetings,
 * collections and notes through post and the helper calls, then signs in and clicks through the
 * fragments of MainActivity. It waits for views the app fills in asynchronously and reads server
 * state back through meets and collect to confirm that a click reached the server. Robolectric
 * only records activities that are started, so their intents are read from the shadow and built by
 * hand when a test needs them.
 */
package com.torvelor.administrator.ibuild;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvelor.administrator.ibuild.ibuild.MeetRouteActivity;
import com.torvelor.administrator.ibuild.ibuild.call.CallVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, my meetings, a meeting's detail, collected meetings and notes. */
public class MeetingsTest extends AppTest {

    @Test
    public void homeOpensEachToolAndTheCalendar() throws Exception {
        String a = account("111111", "Ann");
        MainActivity main = signIn(a, "111111");
        // Each row is {button on the home page, fragment it should show, back button inside that
        // fragment}; the contact page is the only one whose back control is rl_back rather than
        // back.
        Object[][] tools = {{R.id.home_voice, main.fg_voice, R.id.back}, {R.id.home_video, main.fg_video, R.id.back},
                {R.id.home_live, main.fg_live, R.id.back}, {R.id.home_phone, main.fg_phone, R.id.back},
                {R.id.home_order, main.fg_order, R.id.back}, {R.id.home_note, main.fg_note, R.id.back},
                {R.id.home_collect, main.fg_collect, R.id.back}, {R.id.home_contact, main.fg_contact, R.id.rl_back}};
        for (Object[] tool : tools) {
            Fragment page = (Fragment) tool[1];
            click(main.fg_home.getView(), (Integer) tool[0]);
            // Both halves are checked, so a page shown while home also stayed visible would fail.
            waitFor(page + " shown", () -> page.isVisible() && main.fg_home.isHidden());
            click(page.getView(), (Integer) tool[2]);
            waitFor("home again after " + page, () -> main.fg_home.isVisible() && page.isHidden());
        }
        click(main.fg_home.getView(), R.id.home_route);
        // The route screen is not launched for the test, so it is built from the recorded intent,
        // and its back button must finish it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetRouteActivity.class.getName(), next.getComponent().getClassName());
        MeetRouteActivity route = Robolectric.buildActivity(MeetRouteActivity.class, next).setup().get();
        click(route, R.id.back);
        assertTrue(route.isFinishing());
    }

    @Test
    public void homeBadgeShowsOnRequestOrInvitationAndHidesOnceRead() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        MainActivity main = signIn(a, "111111");
        View badge = main.fg_home.getView().findViewById(R.id.home_newmessage);
        // The badge starts hidden for an account with no pending request or invitation.
        assertEquals(View.GONE, badge.getVisibility());
        // The request is sent from Bob to Ann, the signed-in account, and the badge only changes
        // once the app receives it, hence the wait.
        post("svc=im&cmd=addfriend", im(b, a));
        waitFor("the badge on a friend request", () -> badge.getVisibility() == View.VISIBLE);
        click(main.fg_home.getView(), R.id.home_contact);
        click(main.fg_contact.getView(), R.id.rl_contactexternal);
        ListView requests = (ListView) main.fg_externalcontact.getView().findViewById(R.id.lv_friendRequest);
        waitFor("the request row", () -> requests.getCount() == 1);
        click(requests.getAdapter().getView(0, null, requests), R.id.btn_rejectfriend);
        // This is checked without waiting, because rejecting the only request hides the badge on
        // the click itself.
        assertEquals(View.GONE, badge.getVisibility());

        // An invitation is a message with one Custom element whose data is itself a JSON string,
        // here naming the company Bobco.
        JsonObject elem = body("type", "Custom", "data", "{\"dName\":\"\",\"eid\":4096,\"cName\":\"Bobco\",\"cid\":7}");
        JsonObject msg = im(b, a);
        msg.add("msg", body("elems", new JsonObject[]{elem}));
        post("svc=im&cmd=send", msg);
        waitFor("the badge on an invitation", () -> badge.getVisibility() == View.VISIBLE);
        // Switches from the current page straight to contacts instead of going back through home.
        main.switchFragment(main.mContent, main.fg_contact);
        click(main.fg_contact.getView(), R.id.userswitchcony);
        waitFor("switch company shown", () -> main.fg_switchcompany.isVisible());
        ListView invites = (ListView) main.fg_switchcompany.getView().findViewById(R.id.lv_invitejoin);
        waitFor("the invitation row", () -> invites.getCount() == 1);
        click(invites.getAdapter().getView(0, null, invites), R.id.img_rejectjoin);
        // Rejecting the only invitation also hides the badge at once.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void meetingsTabListsMeetingsAndReloadsOnPull() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob"), c = account("111111", "Cat");
        String token = token(a, "111111");
        String video = meet(token, "Weekly", "call_video", b, a);
        // Cat creates this meeting with members Cat, Bob and Ann, so Ann sees a meeting she did
        // not start. It is created after Weekly, so it is row 0 of the newest-first list.
        meet(token(c, "111111"), "Audio", "call_audio", c, b, a);
        // Only Weekly is collected, which the two rows' collect icons check below.
        post("svc=account&cmd=collectmeet", body(token, a, video));
        MainActivity main = signIn(a, "111111");
        click(main, R.id.usermeeting);
        ListView list = (ListView) main.fg_meet.getView().findViewById(R.id.meeting_record);
        waitFor("two meetings", () -> list.getCount() == 2);
        View audio = row(list, 0), first = row(list, 1);
        // The title is the meeting title plus its member count, here 3, and the member line joins
        // nicknames in the order the meeting was created with.
        assertEquals("Audio(3人)", text(audio, R.id.tv_title));
        assertEquals("Cat,Bob,Ann", text(audio, R.id.tv_member));
        assertEquals(R.mipmap.record_calltype_audio, shadowOf(((ImageView) audio.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
        assertEquals(null, audio.findViewById(R.id.img_collect).getBackground());
        assertEquals("Weekly(2人)", text(first, R.id.tv_title));
        assertEquals(R.mipmap.record_calltype_video, shadowOf(((ImageView) first.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.collected, shadowOf(first.findViewById(R.id.img_collect).getBackground()).getCreatedFromResId());
        // starttime is in seconds, so it is multiplied by 1000 for Date. Index 1 is Weekly, the
        // same meeting as row 1.
        String start = meets(token, a).get(1).getAsJsonObject().get("starttime").getAsString();
        assertEquals(new SimpleDateFormat("MM-dd - HH:mm").format(new Date(Long.parseLong(start) * 1000)), text(first, R.id.tv_time));

        View pull = main.fg_meet.getView().findViewById(R.id.refreshLayout);
        // With the server unreachable the pull-down refresh fails, yet the list must still show
        // the rows it had. The app is pointed back at the server before the next pull.
        offline();
        drag(pull, 100, 400);
        pointAppAtServer();
        assertEquals("Weekly(2人)", text(row(list, 1), R.id.tv_title));
        // The private refreshing field of the layout is read by reflection, so the next drag does
        // not start while the failed refresh is still running.
        waitFor("the failed pull finished", () -> !(Boolean) ReflectionHelpers.getField(pull, "refreshing"));
        // Twenty new meetings make 22 in all, so a reload that shows 20 rows leaves two for
        // loading more.
        for (int i = 0; i < 20; i++) {
            meet(token, "M" + i, "call_audio", b, a);
        }
        drag(pull, 100, 400);
        waitFor("20 meetings after the pull down", () -> list.getCount() == 20);
        assertEquals("M19(2人)", text(row(list, 0), R.id.tv_title));
        // getChildAt gives the row views on screen, which only change after the list lays out
        // again, so the second row is waited for rather than read at once.
        waitFor("the rows laid out again", () -> "M18(2人)".equals(text(list.getChildAt(1), R.id.tv_title)));
        // M18 is not collected, so the row view at this position must not keep the collected
        // background it showed for Weekly.
        assertEquals(null, list.getChildAt(1).findViewById(R.id.img_collect).getBackground());
        // Scrolling to the last row and waiting until the list cannot scroll further down puts it
        // at its end, where an upward drag loads the next page.
        list.setSelection(19);
        waitFor("the list's end", () -> !list.canScrollVertically(1));
        drag(pull, 400, 100);
        waitFor("22 meetings after loading more", () -> list.getCount() == 22);
    }

    @Test
    public void detailCollectsUncollectsAndCallsItsMembers() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob"), c = account("111111", "Cat");
        String token = token(a, "111111");
        // Plain is created first with members Bob, Cat and Ann, and Kept second with Bob and Ann,
        // so Kept is row 0 of the list.
        String plain = meet(token, "Plain", "call_video", b, c, a);
        String kept = meet(token, "Kept", "call_audio", b, a);
        post("svc=account&cmd=collectmeet", body(token, a, kept));
        MainActivity main = signIn(a, "111111");
        click(main, R.id.usermeeting);
        ListView list = (ListView) main.fg_meet.getView().findViewById(R.id.meeting_record);
        waitFor("two meetings", () -> list.getCount() == 2);
        list.performItemClick(row(list, 0), 0, 0);
        waitFor("the detail", () -> main.fg_meetsdetail.isVisible());
        View detail = main.fg_meetsdetail.getView();
        assertEquals("Kept", text(detail, R.id.tv_userTitle));
        // The audio type shows 音频会议, while the video type below shows 视频.
        assertEquals("音频会议", text(detail, R.id.tv_meettype));
        assertEquals(R.mipmap.ios_on, icon(detail, R.id.collect_meet));
        click(detail, R.id.back);
        // Waits for both the list page and its two-item adapter, so the next click hits a loaded
        // row.
        waitFor("the list again", () -> main.fg_meet.isVisible() && list.getAdapter().getCount() == 2);

        list.performItemClick(row(list, 1), 1, 1);
        waitFor("the other detail", () -> "Plain".equals(text(detail, R.id.tv_userTitle)));
        // The main-user field shows Ann's account id, since Ann's token created the meeting. The
        // accepted field lists member ids in creation order.
        assertEquals(a, text(detail, R.id.tv_mainuser));
        assertEquals("视频", text(detail, R.id.tv_meettype));
        assertEquals("3人", text(detail, R.id.tv_meetMembers));
        assertEquals(b + "," + c + "," + a, text(detail, R.id.tv_accpetNum));
        assertEquals(R.mipmap.ios_off, icon(detail, R.id.collect_meet));
        // The switch icon flips at once on the click, while the server's collect flag changes
        // later, so the flag is waited for.
        click(detail, R.id.collect_meet);
        assertEquals(R.mipmap.ios_on, icon(detail, R.id.collect_meet));
        waitFor("collected on the server", () -> collect(token, a, plain) == 1);
        click(detail, R.id.collect_meet);
        assertEquals(R.mipmap.ios_off, icon(detail, R.id.collect_meet));
        waitFor("uncollected on the server", () -> collect(token, a, plain) == 0);

        // The call goes to every member except the signed-in Ann, in meeting order: Bob, then Cat.
        click(detail, R.id.img_makeCall);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Arrays.asList(b, c), call.getStringArrayListExtra("callNumbers"));
        // Building the call activity starts a new call, which must show up as the newest meeting
        // with a new mid and the same three members.
        Robolectric.buildActivity(CallVideoActivity.class, call).setup();
        waitFor("the new call recorded with its members", () -> {
            JsonObject last = meets(token, a).get(0).getAsJsonObject();
            return last.get("type").getAsString().equals("call_video") && last.getAsJsonArray("members").size() == 3
                    && !last.get("mid").getAsString().equals(kept) && !last.get("mid").getAsString().equals(plain);
        });
        click(detail, R.id.back);
        // The new call is now row 0, so Kept moves from row 0 to row 1, and calling from Kept goes
        // only to Bob.
        waitFor("the list with the new call", () -> list.getCount() == 3);
        list.performItemClick(row(list, 1), 1, 1);
        waitFor("Kept again", () -> "Kept".equals(text(detail, R.id.tv_userTitle)));
        click(detail, R.id.img_makeCall);
        assertEquals(Arrays.asList(b), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("callNumbers"));
    }

    @Test
    public void collectedListHoldsCollectedOnesAndUncollectRemoves() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob"), c = account("111111", "Cat");
        String token = token(a, "111111");
        String one = meet(token, "One", "call_video", b, a);
        meet(token, "Two", "call_audio", b, a);
        String three = meet(token, "Three", "call_audio", c, a);
        // Two is never collected, so the collected list holds Three, then One, newest first.
        post("svc=account&cmd=collectmeet", body(token, a, one));
        post("svc=account&cmd=collectmeet", body(token, a, three));
        MainActivity main = signIn(a, "111111");
        click(main.fg_home.getView(), R.id.home_collect);
        ListView list = (ListView) main.fg_collect.getView().findViewById(R.id.lv_collect);
        waitFor("two collected", () -> list.getCount() == 2);
        assertEquals("Three(2人)", text(row(list, 0), R.id.tv_title));
        assertEquals("One(2人)", text(row(list, 1), R.id.tv_title));
        list.performItemClick(row(list, 1), 1, 1);
        // The collected list opens its own detail fragment, fg_meetsdetaila, not the one the
        // meetings tab uses.
        waitFor("its detail", () -> main.fg_meetsdetaila.isVisible());
        View detail = main.fg_meetsdetaila.getView();
        assertEquals("One", text(detail, R.id.tv_userTitle));
        click(detail, R.id.img_makeCall);
        assertEquals(Arrays.asList(b), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("callNumbers"));
        assertEquals(R.mipmap.ios_on, icon(detail, R.id.collect_meet));
        // Uncollecting here drops One from the collected list once back, leaving only Three, and
        // its server flag is then 0.
        click(detail, R.id.collect_meet);
        assertEquals(R.mipmap.ios_off, icon(detail, R.id.collect_meet));
        click(detail, R.id.back);
        waitFor("the collected list without it", () -> main.fg_collect.isVisible() && list.getCount() == 1);
        assertEquals("Three(2人)", text(row(list, 0), R.id.tv_title));
        assertEquals(0, collect(token, a, one));
        list.performItemClick(row(list, 0), 0, 0);
        waitFor("Three's detail", () -> "Three".equals(text(detail, R.id.tv_userTitle)));
        // Calling from Three goes only to Cat, its one other member.
        click(detail, R.id.img_makeCall);
        assertEquals(Arrays.asList(c), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("callNumbers"));
    }

    @Test
    public void notesShowSavedMessagesOrEmpty() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        String token = token(a, "111111");
        String talk = meet(token, "Talk", "call_audio", b, a);
        String quiet = meet(token, "Quiet", "call_video", b, a);
        meet(token, "None", "call_video", b, a);
        // Talk's note holds three records, each ending in the MeetNote marker, with sender and
        // text split by the MeetNoteDetail marker. The leading space becomes part of Ann's sender
        // name, and the last record has empty text.
        JsonObject note = body(token, a, talk);
        note.addProperty("content", " " + a + "::M8Tool.String.MeetNoteDetail::hello::M8Tool.String.MeetNote::"
                + b + "::M8Tool.String.MeetNoteDetail::hi there::M8Tool.String.MeetNote::"
                + b + "::M8Tool.String.MeetNoteDetail::::M8Tool.String.MeetNote::");
        post("svc=meetnote&cmd=addmeetnote ", note);
        note = body(token, a, quiet);
        // Quiet's note is a single space, which must come out as an empty note. None gets no note
        // at all, so it is missing from the notes list.
        note.addProperty("content", " ");
        post("svc=meetnote&cmd=addmeetnote ", note);
        MainActivity main = signIn(a, "111111");
        click(main.fg_home.getView(), R.id.home_note);
        ListView notes = (ListView) main.fg_note.getView().findViewById(R.id.lv_note);
        waitFor("two notes", () -> notes.getCount() == 2);
        // The items of the notes list are meeting titles, newest meeting first.
        assertEquals("Quiet", notes.getAdapter().getItem(0));
        assertEquals("Talk", notes.getAdapter().getItem(1));

        notes.performItemClick(row(notes, 1), 1, 1);
        waitFor("the note", () -> main.noteDetailFragment.isVisible());
        ListView lines = (ListView) main.noteDetailFragment.getView().findViewById(R.id.lv_meetDetail);
        assertEquals(3, lines.getCount());
        // Only the first sender is trimmed, because of the leading space in the content.
        assertEquals(a, text(row(lines, 0), R.id.tv_msgsender).trim());
        assertEquals("hello", text(row(lines, 0), R.id.tv_msgcontent));
        assertEquals(b, text(row(lines, 1), R.id.tv_msgsender));
        assertEquals("hi there", text(row(lines, 1), R.id.tv_msgcontent));
        assertEquals("", text(row(lines, 2), R.id.tv_msgcontent));
        click(main.noteDetailFragment.getView(), R.id.back);
        waitFor("the notes again", () -> main.fg_note.isVisible());

        notes.performItemClick(row(notes, 0), 0, 0);
        waitFor("the empty note", () -> main.noteDetailFragment.isVisible());
        // The empty note still opens the detail page, but it shows a toast and leaves the same
        // lines list, read for Talk above, with no rows.
        assertEquals("会议记录为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines.getCount());
    }

    /**
     * Builds the body for im commands: the sender id and a one-element array of recipients.
     */
    private static JsonObject im(String id, String to) {
        return body("id", id, "to", new String[]{to});
    }

    /**
     * Overloads the varargs body for three strings. mid is sent as a JSON number, so it must parse
     * as an int, or Integer.parseInt throws NumberFormatException.
     */
    private static JsonObject body(String token, String uid, String mid) {
        return body("token", token, "uid", uid, "mid", Integer.parseInt(mid));
    }

    /**
     * Reads up to 100 meetings for uid from offset 0, with mid 0 filling the field the
     * three-string body always sends. Failures are rethrown unchecked, so callers need no throws
     * clause.
     */
    private static JsonArray meets(String token, String uid) {
        try {
            JsonObject o = body(token, uid, "0");
            o.addProperty("offset", 0);
            o.addProperty("nums", 100);
            return post("svc=account&cmd=getmymeets", o).getAsJsonObject("data").getAsJsonArray("meets");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the meeting's collect flag, 1 or 0, or -1 when mid is not among the meetings meets
     * returns.
     */
    private static int collect(String token, String uid, String mid) {
        for (Object m : meets(token, uid)) {
            JsonObject o = (JsonObject) m;
            if (o.get("mid").getAsString().equals(mid)) {
                return o.get("collect").getAsInt();
            }
        }
        return -1;
    }

    /** A finger drag from y0 to y1 over the view, in steps. */
    private static void drag(View view, int y0, int y1) {
        // All events share downTime t and x 50. Ten moves 10 ms apart cover the distance in
        // tenths, multiplying before dividing, so 100 to 400 passes 130, 160 and on to 400. The up
        // comes at y1, 20 ms after the last move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }
}
