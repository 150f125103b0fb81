/*
 * Runs live meetings end to end for several accounts in one process, switching the active account
 * with as(), which parks the current phone and either resumes a parked one or signs in anew.
 * Helpers find rooms and members through the live service's roomlist and roomidlist calls, read
 * rows by binding fresh RecyclerView holders, and gather chat as sender:message lines. Tests start
 * a host from the live page, join as viewers from the room list and assert both screen and server
 * state. closeScreens then backs viewers out, destroys every opened activity and exits every
 * listed room, so no room carries into the next test.
 */
package com.torvelor.administrator.ibuild;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveManager;
import com.torvelor.administrator.ibuild.bean.MessageBean;
import com.torvelor.administrator.ibuild.ibuild.LiveListActivity;
import com.torvelor.administrator.ibuild.ibuild.live.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live meetings: host and viewer are two accounts, signed in in turn in this one process. */
public class LiveTest extends AppTest {

    /**
     * Parked phones keyed by user id. An entry exists only while that account is not the active
     * one, because as() removes it before resuming it.
     */
    private final Map<String, Phone> phones = new HashMap<>();

    /** Viewers leave (else their room-list loop runs on); screens and rooms close. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            Activity screen = c.get();
            // Only a viewer screen that is still running takes the exit path; one already
            // finishing just goes through pause, stop and destroy.
            if (screen.getIntent().hasExtra("roomid") && !screen.isFinishing()) {
                click(screen, R.id.exitimg);
                waitFor("the viewer out", screen::isFinishing);
            }
            c.pause().stop().destroy();
        }
        // Every room still listed on the server (the first 100) is exited by room number, so no
        // room from one test turns up in another test's list or title lookups.
        for (JsonElement r : data("svc=live&cmd=roomlist", body("index", "0", "size", "100")).getAsJsonArray("rooms")) {
            data("svc=live&cmd=exitroom", body("roomnum", info(r.getAsJsonObject(), "roomnum")));
        }
    }

    @Test
    public void hostStartsLiveMeeting() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        // The call record from meet gives Ann exactly one recent contact, Bob, for the invite
        // list. The company created next is what lets the public switch turn on.
        meet(token(a, "111111"), "call", "call_audio", b, a);
        post("svc=company&cmd=createcompany", body("token", token(a, "111111"), "uid", a, "name", "co" + a));
        MainActivity main = as(a);
        View page = livePage(main);
        click(page, R.id.img_ispublic);
        assertEquals(R.mipmap.ios_on, icon(page, R.id.img_ispublic));
        click(page, R.id.img_isinvite);
        RecyclerView recent = page.findViewById(R.id.rv_recentuser);
        waitFor("recent contacts", () -> recent.getAdapter().getItemCount() == 1);
        // Tapping the only recent contact adds him, so the chosen-member count textB reads 1.
        holder(recent, 0).performClick();
        assertEquals("1", text(page, R.id.textB));

        // Password 1234 makes the room listed with isencrypt 1; the host screen's title is the
        // meeting title followed by a fixed suffix.
        LiveActivity host = start(main, page, "Plan", "1234");
        assertEquals("Plan", text(page, R.id.userMeeting));
        assertEquals("Plan的会议", text(host, R.id.tv_title));
        waitFor("the public room in the list", () -> room("Plan") != null);
        assertEquals("1", info(room("Plan"), "isencrypt"));
        // Bob was invited, so his newest meeting is Plan, with two members: the host and himself.
        JsonObject meeting = data("svc=account&cmd=getmymeets", body("token", token(b, "111111"), "uid", b, "offset", "0", "nums", "1"))
                .getAsJsonArray("meets").get(0).getAsJsonObject();
        assertEquals("Plan", meeting.get("title").getAsString());
        assertEquals(2, meeting.getAsJsonArray("members").size());
        // The clock must move past 00:00, which proves the host screen's timer runs.
        waitFor("the clock", () -> !text(host, R.id.livetime).equals("00:00"));
        click(host, R.id.img_startpush);
        waitForToast("您已开启推流");
        // The same button toggles the push, so two taps give the on toast and then the off toast.
        click(host, R.id.img_startpush);
        waitForToast("您已关闭推流");

        // A second meeting from the same page with invite off invites no one.
        click(host, R.id.exitimg);
        // The host screen must finish before the page is used again, so the next start opens a new
        // LiveActivity.
        waitFor("the host out", host::isFinishing);
        click(page, R.id.img_isinvite);
        start(main, page, "Again", null);
        waitFor("the second room", () -> room("Again") != null);
        assertEquals("Plan", data("svc=account&cmd=getmymeets", body("token", token(b, "111111"), "uid", b, "offset", "0", "nums", "1"))
                .getAsJsonArray("meets").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void liveSetupChecks() throws Exception {
        String c = account("111111", "Cat"), b = account("111111", "Bob"), d = account("111111", "Dan");
        // Cat gets two recent contacts from the call and Bob as her only friend. With no company,
        // the public switch is refused with a toast.
        meet(token(c, "111111"), "call", "call_audio", b, d, c);
        befriend(c, b);
        MainActivity main = as(c);
        View page = livePage(main);
        click(page, R.id.img_ispublic);
        assertEquals("请您选择公司", ShadowToast.getTextOfLatestToast());
        click(page, R.id.img_setpsw);
        type(page, R.id.et_password, "12");
        // A two-digit password is refused before anything starts, so no activity is launched.
        click(page, R.id.ll_bejinlive);
        assertEquals("请输入四位数密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Taking a chosen member off clears that member's mark among the recent contacts.
        click(page, R.id.img_isinvite);
        RecyclerView recent = page.findViewById(R.id.rv_recentuser);
        RecyclerView joined = page.findViewById(R.id.rv_joinmeetuser);
        waitFor("recent contacts", () -> recent.getAdapter().getItemCount() == 2);
        // Recent rows 1 and then 0 are chosen, and the first joined member (recent row 1) is
        // removed. textB drops to 1, recent row 0 keeps the 0x8FC3F7 mark and row 1 loses it.
        holder(recent, 1).performClick();
        holder(recent, 0).performClick();
        holder(joined, 0).performClick();
        assertEquals("1", text(page, R.id.textB));
        assertEquals(0x8FC3F7, marked(holder(recent, 0)));
        assertEquals(0, marked(holder(recent, 1)));

        // Back in the friends popup drops the choice and the count with it.
        click(page, R.id.add_member);
        View popup = popup();
        ListView friends = popup.findViewById(R.id.lv_myfriends);
        waitFor("the friends", () -> friends.getAdapter().getCount() == 1);
        // The only friend is Bob, who is already the remaining joined member, so picking him only
        // brings the already-chosen toast.
        friends.performItemClick(row(friends, 0), 0, 0);
        assertEquals("您已选择该联系人", ShadowToast.getTextOfLatestToast());
        click(popup, R.id.back);
        assertEquals("0", text(page, R.id.textB));
        assertEquals(0, joined.getAdapter().getItemCount());
        assertEquals(0, marked(holder(recent, 0)));

        // An empty title keeps the user's name.
        click(page, R.id.img_setpsw);
        assertEquals("Cat的会议", text(start(main, page, " ", null), R.id.tv_title));
        waitFor("the room", () -> room("Cat") != null);
    }

    @Test
    public void roomListAndPasswordRoom() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        // Ann hosts a locked room; when Bob opens the room list, its row carries the lock icon.
        host(a, "Locked" + a, "1234");
        LiveListActivity list = roomList(b);
        View row = row(list, "Locked" + a);
        assertEquals(R.mipmap.img_livelock, icon(row, R.id.img_liveback));
        // A tap while a pull to refresh is under way still finds the room.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.findViewById(R.id.layout_swipe_refresh), "mListener")).onRefresh();
        click(row, R.id.rl_icon);
        type(dialog(), R.id.meettitle, "0000");
        // With the wrong password only a toast appears and no activity starts; the correct one
        // starts the viewer, whom the server then lists in the room.
        click(dialog(), R.id.dialog_save);
        waitForToast("密码错误");
        assertNull(shadowOf(list).getNextStartedActivity());
        click(row, R.id.rl_icon);
        type(dialog(), R.id.meettitle, "1234");
        click(dialog(), R.id.dialog_save);
        // peekNextStartedActivity leaves the intent queued, unlike the getNextStartedActivity
        // check made for the failed attempt.
        waitFor("the viewer's screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        LiveActivity viewer = open(LiveActivity.class);
        assertEquals("Locked" + a, text(viewer, R.id.tv_title));
        waitFor("the viewer in the room", () -> roles("Locked" + a).containsKey(b));
    }

    @Test
    public void chatAndLikes() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob"), c = account("111111", "Cat");
        LiveActivity host = host(a, "Chat" + a, null);
        // Cat creates and reports a second, unencrypted room through the service, so two rooms are
        // live and the later counts and notices can be checked as this room's own.
        String other = data("svc=live&cmd=create", body("token", token(c, "111111"), "type", "live")).get("roomnum").getAsString();
        JsonObject report = body("token", token(c, "111111"), "isencrypt", "0");
        report.add("room", body("roomnum", other, "title", "Other" + c));
        data("svc=live&cmd=newreportroom", report);
        LiveActivity viewer = join(b, "Chat" + a);
        click(viewer, R.id.tv_send);
        // A blank message is refused with a toast before anything is sent.
        waitForToast("不能发送空白消息");
        type(viewer, R.id.et_message, "hello");
        click(viewer, R.id.tv_send);
        waitFor("the own line", () -> lines(viewer).contains("Bob:hello"));
        // This tap is the like that the host later sees as Bob's like line, with the heart count
        // at 1.
        click(viewer, R.id.ibt_menu);
        // A rotation makes the screen anew; the old one stops polling and taking messages.
        LiveActivity turned = rotate(viewer);
        // The old instance's private thread field must stop running, so only turned keeps polling;
        // the old screen must therefore never receive the host's reply.
        waitFor("the old screen's poll to end", () -> !((Thread) ReflectionHelpers.getField(viewer, "thread")).isAlive());

        // as(a) resumes Ann's parked phone and returns null, so the host screen kept from earlier
        // is used.
        as(a);
        waitFor("the viewer's lines", () -> lines(host).contains("Bob:hello") && lines(host).contains("Bob:点赞了"));
        assertEquals("1", text(host, R.id.tv_heart));
        type(host, R.id.et_message, "hi");
        click(host, R.id.tv_send);
        // The like reaches the server's room info as thumbup 1.
        waitFor("the like in the heartbeat", () -> "1".equals(info(room("Chat" + a), "thumbup")));

        as(b);
        waitFor("the host's line", () -> lines(turned).contains("Ann:hi"));
        assertFalse(lines(viewer).contains("Ann:hi"));
        // The counts must read 1 member and 1 like for this room, whatever Cat's room holds.
        waitFor("this room's counts", () -> "1".equals(text(turned, R.id.tv_member)) && "1".equals(text(turned, R.id.tv_heart)));

        // The host leaves while another room is still live.
        as(a);
        click(host, R.id.exitimg);
        // Bob is still in the room when the host leaves, so after switching back he sees the
        // host-left toast.
        waitFor("the host out", host::isFinishing);
        as(b);
        waitForToast("主播已退房");
    }

    @Test
    public void stageRequestApprovedOrDeclined() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        LiveActivity host = host(a, "Ask" + a, null);
        LiveActivity viewer = join(b, "Ask" + a);
        click(viewer, R.id.img_joinuser);
        // The request needs no host action to be sent; its arrival shows on the host as the
        // img_anybody badge.
        waitForToast("请求连麦发送成功");
        as(a);
        waitFor("the request badge", () -> host.findViewById(R.id.img_anybody).getVisibility() == View.VISIBLE);
        // settle lets the pending IM traffic finish before the request's chat line is read.
        settle();
        assertTrue(lines(host).contains("Bob: 请求上麦 "));
        click(host, R.id.ibt_menu);
        View popup = popup();
        View request = row(popup.findViewById(R.id.lv_uptorequester), 0);
        assertEquals("Bob", text(request, R.id.userName));
        click(request, R.id.iv_reject);
        // After the reject, seen must no longer be showing.
        assertFalse(seen.isShowing());

        as(b);
        // Role 0 on the server marks the refusal; role 2 later marks Bob on stage, with the IM
        // role AndroidUp.
        waitFor("the refusal", () -> "0".equals(roles("Ask" + a).get(b)));
        click(viewer, R.id.img_joinuser);
        waitForToast("请求连麦发送成功");
        as(a);
        waitFor("the second request", () -> host.findViewById(R.id.img_anybody).getVisibility() == View.VISIBLE);
        settle();
        click(host, R.id.ibt_menu);
        popup = popup();
        click(row(popup.findViewById(R.id.lv_uptorequester), 0), R.id.iv_agree);

        as(b);
        waitFor("on stage", () -> "2".equals(roles("Ask" + a).get(b)));
        assertEquals("AndroidUp", ILVLiveManager.getInstance().role);
        click(viewer, R.id.img_joinuser);
        // Another tap while on stage only gives the wait toast.
        waitForToast("请等待...");
    }

    @Test
    public void hostInvitesCancelsAndTakesDown() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        befriend(a, b);
        LiveActivity host = host(a, "Invite" + a, null);
        LiveActivity viewer = join(b, "Invite" + a);
        as(a);
        ListView members = host.findViewById(R.id.lv_member);
        // The join reloads the member list; it must be over before the rows are read and tapped.
        waitFor("the join and its reload", () -> lines(host).contains("Bob: 进入直播间 ") && members.getAdapter().getCount() == 1);
        click(host, R.id.img_joinuser);
        waitFor("the member list", () -> members.getAdapter().getCount() == 1);
        assertEquals("Bob", text(row(members, 0), R.id.tv_joinusername));
        assertEquals("观众", text(row(members, 0), R.id.tv_joinuserrole));
        // The first tap invites Bob and the role text changes; the next two taps cancel and then
        // invite again, so Bob sees the cancel toast and then the invitation mark.
        click(row(members, 0), R.id.btn_joinuser);
        assertEquals("已邀请", text(row(members, 0), R.id.tv_joinuserrole));
        click(row(members, 0), R.id.btn_joinuser);
        click(row(members, 0), R.id.btn_joinuser);

        as(b);
        waitForToast("邀请已取消");
        waitFor("the invitation", () -> viewer.findViewById(R.id.img_isinvite).getVisibility() == View.VISIBLE);
        click(viewer, R.id.img_joinuser);
        // Agreeing in the dialog raises Bob to AndroidUp at once.
        click(dialog(), R.id.dialog_agree);
        assertEquals("AndroidUp", ILVLiveManager.getInstance().role);

        as(a);
        waitFor("the viewer on stage", () -> members.getAdapter().getCount() == 1 && "已上麦".equals(text(row(members, 0), R.id.tv_joinuserrole)));
        // Once the row shows Bob on stage, the same button takes him down: his IM role returns to
        // AndroidGuest and his server role to 0.
        click(row(members, 0), R.id.btn_joinuser);
        waitForToast("invite send succ!");
        as(b);
        waitFor("taken down", () -> "AndroidGuest".equals(ILVLiveManager.getInstance().role));
        waitFor("the role reported", () -> "0".equals(roles("Invite" + a).get(b)));
    }

    @Test
    public void leavingClosesTheRoom() throws Exception {
        String a = account("111111", "Ann"), b = account("111111", "Bob");
        LiveActivity host = host(a, "Bye" + a, null);
        LiveActivity viewer = join(b, "Bye" + a);
        // The viewer's exit finishes the screen and returns to the room list, where the room is
        // still listed, and the server drops Bob from its members.
        click(viewer, R.id.exitimg);
        waitFor("the viewer back on the list", () -> viewer.isFinishing());
        LiveListActivity list = open(LiveListActivity.class);
        row(list, "Bye" + a);
        waitFor("the viewer out of the room", () -> !roles("Bye" + a).containsKey(b));

        as(a);
        waitFor("the leave line", () -> lines(host).contains("Bob: 退出直播间 "));
        // The host's exit starts MainActivity and closes the room on the server.
        click(host, R.id.exitimg);
        waitFor("the host out", () -> host.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        waitFor("the room closed", () -> room("Bye" + a) == null);
    }

    /** Parks the running phone and goes on with that of phone: resumed if parked, else a new sign-in. */
    private MainActivity as(String phone) throws Exception {
        // The running phone is parked first so only one account is active, and it is stored under
        // its own user for a later resume.
        Phone back = phones.remove(phone), now = park();
        phones.put(now.user, now);
        // Only a fresh sign-in returns a MainActivity; a resumed phone gives null, so callers that
        // use the result need an account that is not parked.
        if (back == null) {
            return signIn(phone, "111111");
        }
        resume(back);
        return null;
    }

    /** Waits for the IM requests made so far to answer (the stand-in runs them one after another). */
    private static void settle() {
        // The flag sits in a one-element array so the anonymous callback can set it. Either
        // outcome ends the wait, so an IM error here never stalls the test.
        boolean[] done = {false};
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                done[0] = true;
            }

            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                done[0] = true;
            }
        });
        waitFor("the IM replies", () -> done[0]);
    }

    private static View livePage(MainActivity main) {
        // The live entry is tapped only once main.cid is set, and the fragment's view is then
        // awaited because it may attach after the tap.
        waitFor("the chosen company", () -> main.cid != null);
        click(main.fg_home.getView(), R.id.home_live);
        waitFor("the live page", () -> main.fg_live.getView() != null);
        return main.fg_live.getView();
    }

    private LiveActivity host(String phone, String title, String psw) throws Exception {
        MainActivity main = as(phone);
        return start(main, livePage(main), title, psw);
    }

    /** Enters the title (and the password when not null) on the live page and starts; waits for the push. */
    private LiveActivity start(MainActivity main, View page, String title, String psw) {
        // The title goes through the title dialog, and the password field is filled only when psw
        // is given.
        click(page, R.id.rl_meetTitle);
        type(dialog(), R.id.meettitle, title);
        click(dialog(), R.id.dialog_save);
        if (psw != null) {
            click(page, R.id.img_setpsw);
            type(page, R.id.et_password, psw);
        }
        // The push counter is read before the start tap, so the wait ends only on a new push and
        // not on one from an earlier meeting in this process.
        long pushes = ILiveRoomManager.getInstance().pushId;
        click(page, R.id.ll_bejinlive);
        LiveActivity host = open(LiveActivity.class);
        waitFor("the push", () -> ILiveRoomManager.getInstance().pushId > pushes);
        return host;
    }

    private LiveListActivity roomList(String phone) throws Exception {
        MainActivity main = as(phone);
        click(livePage(main), R.id.img_livelist);
        return open(LiveListActivity.class);
    }

    /** phone joins the open room of that title from the room list. */
    private LiveActivity join(String phone, String title) throws Exception {
        LiveListActivity list = roomList(phone);
        View row = row(list, title);
        // An open room shows liveicon rather than the lock icon, and its tap opens the viewer with
        // no password dialog.
        assertEquals(R.mipmap.liveicon, icon(row, R.id.img_liveback));
        click(row, R.id.rl_icon);
        LiveActivity viewer = open(LiveActivity.class);
        waitFor("the viewer in the room", () -> roles(title).containsKey(phone));
        return viewer;
    }

    /** The screen as Android makes it anew on a rotation, the old one destroyed without the exit flow. */
    private static LiveActivity rotate(LiveActivity screen) {
        // The controller is matched to the screen by identity; recreate destroys the old instance
        // and returns the new one.
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                return (LiveActivity) c.recreate().get();
            }
        }
        throw new AssertionError("not opened");
    }

    /** The list's row for the room of that title. */
    private static View row(LiveListActivity list, String title) {
        RecyclerView rooms = list.findViewById(R.id.vp_livelist);
        int[] at = {-1};
        // Rows show the title followed by a fixed suffix. Each pass re-reads the adapter as
        // refreshes land and keeps the last matching row; once found, the index stays set.
        waitFor("the room " + title, () -> {
            for (int i = 0; i < rooms.getAdapter().getItemCount(); i++) {
                if (text(holder(rooms, i), R.id.userTitle).equals(title + "的会议")) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        return holder(rooms, at[0]);
    }

    private static View holder(RecyclerView list, int i) {
        // Creates and binds a new holder instead of reading an on-screen child, so any position
        // can be read even before the RecyclerView lays out. The holder is never attached to the
        // list.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    private static int marked(View recent) {
        // Masks off alpha so only RGB is compared: an opaque 0xFF8FC3F7 background gives 0x8FC3F7.
        return ((ColorDrawable) recent.findViewById(R.id.tv_recentname).getBackground()).getColor() & 0xFFFFFF;
    }

    private static List<String> lines(LiveActivity live) {
        List<String> lines = new ArrayList<>();
        ListView list = live.findViewById(R.id.lv_liveMessage);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageBean m = (MessageBean) list.getAdapter().getItem(i);
            // Joined with a colon and no space, so sender Bob and message hello give Bob:hello;
            // some messages carry their own spaces, as in Bob: 进入直播间 .
            lines.add(m.getSender() + ":" + m.getMessage());
        }
        return lines;
    }

    /** The open room of that title in the server's room list, or null. */
    private static JsonObject room(String title) {
        // Only the first 100 rooms are searched, and the title must match exactly.
        for (JsonElement r : data("svc=live&cmd=roomlist", body("index", "0", "size", "100")).getAsJsonArray("rooms")) {
            if (title.equals(info(r.getAsJsonObject(), "title"))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static String info(JsonObject room, String key) {
        // A missing key makes get return null, so getAsString then throws.
        return room.getAsJsonObject("info").get(key).getAsString();
    }

    /** The room's member list on the server: id → role. */
    private static Map<String, String> roles(String title) {
        Map<String, String> roles = new HashMap<>();
        // The room must be listed, else room(title) is null and info throws; only the first 100
        // members are read.
        JsonObject o = body("roomnum", info(room(title), "roomnum"), "index", "0", "size", "100");
        for (JsonElement e : data("svc=live&cmd=roomidlist", o).getAsJsonArray("idlist")) {
            roles.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("role").getAsString());
        }
        return roles;
    }
}
