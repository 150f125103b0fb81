/*
 * Robolectric tests of booking a meeting, the booking calendar and a booking's detail and cancel.
 * Each test registers new accounts through AppTest, seeds meetings and bookings by posting to the
 * server, then signs in and drives the order form, MeetRouteActivity and OrderMeetDetailActivity.
 * The assertions check both screen text and what getappointmentdetail returns. Times come from
 * at(), relative to the current month, and are sent as epoch seconds from secs.
 */
package com.torvelor.administrator.ibuild;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.codbking.widget.DatePickDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvelor.administrator.ibuild.ibuild.MeetRouteActivity;
import com.torvelor.administrator.ibuild.ibuild.meet.OrderMeetDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a meeting, the booking calendar and a booking's detail (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h780dp")
public class BookingTest extends AppTest {

    /**
     * Builds a JsonArray so it can be compared with the reply's members array by equals.
     */
    static JsonArray ids(String... ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(id);
        }
        return a;
    }

    /** A meeting of these people on the server, so they are one another's recent contacts. */
    static void met(String... members) throws Exception {
        // Signs in as the first member with "123456", the password every account in these tests
        // uses.
        meet(token(members[0], "123456"), "t", "call_audio", members);
    }

    static Calendar at(int monthsAhead, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so secs gives whole minutes that match the
        // server's values exactly.
        c.clear();
        Calendar now = Calendar.getInstance();
        // Calendar is lenient here: a month of -1 in January rolls back to December of the
        // previous year; day 28 exists in every month.
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + monthsAhead, day, hour, minute);
        return c;
    }

    static long secs(Calendar c) {
        // Integer division drops the milliseconds, which clear() has already set to zero.
        return c.getTimeInMillis() / 1000;
    }

    static void book(String owner, String title, String type, Calendar start, int minutes, String... members) throws Exception {
        // The end is start plus minutes in seconds, for example 85 minutes adds 5100.
        post("svc=appointment&cmd=newaddappointment", body("uid", owner, "type", type, "title", title, "meetroom", "10021",
                "starttime", secs(start), "estimateendtime", secs(start) + minutes * 60, "members", members));
    }

    static JsonArray bookings(String uid) throws Exception {
        // The range from 0 to Integer.MAX_VALUE covers every booking the uid has.
        return data("svc=appointment&cmd=getappointmentdetail", "uid", uid, "starttime", 0, "endtime", Integer.MAX_VALUE)
                .getAsJsonArray("appointmentsDetail");
    }

    /**
     * Depth-first, pre-order; a matching view is collected without searching inside it.
     */
    static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static void tapRow(ListView list, int i) {
        // Passes i as both the position and the row id.
        list.performItemClick(row(list, i), i, i);
    }

    static View openOrder(MainActivity main) {
        click(main, R.id.home_order);
        // After the click, mContent holds the order form fragment.
        return main.mContent.getView();
    }

    static void setTheme(View order, String theme) {
        click(order, R.id.rl_theme);
        type(dialog(), R.id.meettitle, theme);
        click(dialog(), R.id.dialog_save);
    }

    /** Opens the date-time picker by its row, turns each picker (year to minute) and confirms. */
    static void pickTime(View order, int row, Calendar c) {
        // The picker order found by views is taken to be year, month, day, hour, minute, in layout
        // order.
        click(order, row);
        View dialog = dialog();
        List<NumberPicker> pickers = views(dialog, NumberPicker.class, new ArrayList<>());
        // Calendar months are zero-based, so March (2) is set as 3.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = pickers.get(i);
            int old = p.getValue();
            p.setValue(values[i]);
            // setValue does not notify the listener, so it is called by hand with the old and new
            // values.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, values[i]);
        }
        click(dialog, DatePickDialog.SURE_ID);
    }

    static void tapRecent(View order, int i) {
        RecyclerView recent = (RecyclerView) order.findViewById(R.id.rv_recentUser);
        // Waits until at least i + 1 rows are laid out.
        waitFor("recent contacts", () -> recent.getChildCount() > i);
        recent.getChildAt(i).performClick();
    }

    /** Opens the friends popup and taps the friends at these rows. */
    static View pickFriends(View order, int... rows) {
        click(order, R.id.add_member);
        View popup = popup();
        ListView friends = (ListView) popup.findViewById(R.id.lv_myfriends);
        // Friends load after the popup shows, so taps wait for the adapter to fill.
        waitFor("friends", () -> friends.getAdapter().getCount() > 0);
        for (int i : rows) {
            tapRow(friends, i);
        }
        return popup;
    }

    static MeetRouteActivity openCalendar(MainActivity main) {
        click(main, R.id.home_route);
        // Takes the intent without waiting, so the click must start the screen synchronously.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MeetRouteActivity.class, next).setup().get();
    }

    static ListView plans(MeetRouteActivity route, int rows) {
        ListView list = (ListView) route.findViewById(R.id.panList);
        // Waits for an exact count, so a list still loading or holding extra rows times out.
        waitFor(rows + " bookings", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    static String plan(ListView list, int i) {
        View row = row(list, i);
        // The row's details and time, joined by one space.
        return text(row, R.id.tv_meetdetails) + " " + text(row, R.id.tv_meetTime);
    }

    static OrderMeetDetailActivity openDetail(MeetRouteActivity route, ListView list, int i) {
        tapRow(list, i);
        Intent next = shadowOf(route).getNextStartedActivity();
        return Robolectric.buildActivity(OrderMeetDetailActivity.class, next).setup().get();
    }

    @Test
    public void bookMeeting() throws Exception {
        String b = account("123456", "Bob");
        String d = account("123456", "Dan");
        String a = account("123456", "Ann");
        met(a, b);
        befriend(a, d);
        MainActivity main = signIn(a, "123456");
        View order = openOrder(main);
        // The theme starts as the signed-in user's nick with a suffix.
        assertEquals("Ann的会议", text(order, R.id.tv_theme));
        setTheme(order, "周会");
        assertEquals("周会", text(order, R.id.tv_theme));
        click(order, R.id.rl_type);
        click(popup(), R.id.rl_video);
        assertEquals("视频会议", text(order, R.id.tv_type));
        // Day 28 exists in every month, so the test never depends on the current month's length.
        Calendar start = at(0, 28, 10, 0);
        Calendar end = at(0, 28, 11, 30);
        pickTime(order, R.id.rl_start, start);
        pickTime(order, R.id.rl_end, end);
        // Only the start row is checked on screen; the end is checked later on the server.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 10:00", text(order, R.id.tv_start));
        click(order, R.id.ll_order);
        // Ordering without members is refused, and the form keeps its theme.
        waitForToast("请选择参会人员");
        assertEquals("周会", text(main.mContent.getView(), R.id.tv_theme));
        tapRecent(order, 0);
        View friends = pickFriends(order, 0);
        // One recent contact plus one friend gives two of the three allowed.
        assertEquals("2/3", text(friends, R.id.textB));
        click(friends, R.id.tv_sure);
        assertEquals("2/3", text(order, R.id.textB));
        offline();
        // The order is sent while offline; pointing back before waiting lets later requests reach
        // the server.
        click(order, R.id.ll_order);
        pointAppAtServer();
        waitForToast("预约会议失败");
        // A failed booking keeps the chosen members.
        assertEquals("2/3", text(main.mContent.getView(), R.id.textB));
        click(order, R.id.ll_order);
        waitForToast("已成功帮您预约会议");
        // The booking reaches the server asynchronously, so it is polled for.
        waitFor("the booking on the server", () -> {
            try {
                return bookings(a).size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JsonObject booked = bookings(a).get(0).getAsJsonObject();
        assertEquals("周会", booked.get("title").getAsString());
        assertEquals("call_video", booked.get("type").getAsString());
        assertEquals(secs(start), booked.get("starttime").getAsLong());
        assertEquals(secs(end), booked.get("estimateendtime").getAsLong());
        // Members keep the order they were picked: the recent contact, then the friend.
        assertEquals(ids(b, d), booked.get("members"));
        click(main.mContent.getView(), R.id.back);
        View again = openOrder(main);
        assertEquals("Ann的会议", text(again, R.id.tv_theme));
        // Returning to the form resets the theme and members.
        assertEquals("0/3", text(again, R.id.textB));
    }

    /** Duplicate and limit of members from both sources; the checks in order; nothing is booked. */
    @Test
    public void bookingRules() throws Exception {
        String b = account("123456", "Bob");
        String c = account("123456", "Cat");
        String d = account("123456", "Dan");
        String a = account("123456", "Ann");
        met(a, b, c, d);
        befriend(a, b);
        MainActivity main = signIn(a, "123456");
        View order = openOrder(main);
        tapRecent(order, 0);
        // Tapping the same recent contact twice gives the duplicate toast.
        tapRecent(order, 0);
        waitForToast("您已选择该联系人");
        ShadowToast.reset();
        // Friend row 0 is Bob, already chosen from recents, so the count stays at 1/3.
        View friends = pickFriends(order, 0);
        waitForToast("您已选择该联系人");
        assertEquals("1/3", text(friends, R.id.textB));
        tapRecent(order, 1);
        tapRecent(order, 2);
        assertEquals("3/3", text(order, R.id.textB));
        ShadowToast.reset();
        // A fourth member is refused with the limit toast.
        tapRow((ListView) friends.findViewById(R.id.lv_myfriends), 0);
        waitForToast("最多可选三人");
        click(friends, R.id.back);
        // Cat becomes a friend only after the popup closes, so reopening must load both friends.
        befriend(a, c);
        friends = pickFriends(order);
        ListView all = (ListView) friends.findViewById(R.id.lv_myfriends);
        // Waits for at least two rows, then asserts exactly two, so an extra row would fail.
        waitFor("both friends", () -> all.getAdapter().getCount() >= 2);
        assertEquals(2, all.getAdapter().getCount());
        click(friends, R.id.back);

        setTheme(order, "");
        type(order, R.id.tv_type, "");
        // Checks run in order: theme, then type, then start time.
        click(order, R.id.ll_order);
        waitForToast("请输入会议主题");
        setTheme(order, "周会");
        click(order, R.id.ll_order);
        waitForToast("请选择会议类型");
        click(order, R.id.rl_type);
        click(popup(), R.id.rl_voice);
        type(order, R.id.tv_start, "");
        click(order, R.id.ll_order);
        waitForToast("请选择会议开始时间");
        pickTime(order, R.id.rl_start, at(0, 28, 10, 0));
        ShadowToast.reset();
        click(order, R.id.ll_order);
        // With no end time picked, ordering shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        pickTime(order, R.id.rl_end, at(0, 28, 10, 0));
        click(order, R.id.ll_order);
        // An end equal to the start is refused with the end-time toast.
        waitForToast("会议结束时间不能早于会议开始时间");
        // None of the attempts above reached the server.
        assertEquals(0, bookings(a).size());
    }

    /** The meeting-type page opens the form with the picked type, which is then what is booked. */
    @Test
    public void bookTypeFromTypePage() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        met(a, b);
        MainActivity main = signIn(a, "123456");
        // Shows the type page directly instead of going through a home button.
        main.switchFragment(main.mContent, main.fg_meetType);
        waitFor("the type page", () -> main.fg_meetType.isVisible());
        click(main.fg_meetType.getView(), R.id.rl_voice);
        // Tapping a type replaces the container's fragment with the order form.
        View order = main.getSupportFragmentManager().findFragmentById(R.id.continer).getView();
        assertEquals("音频会议", text(order, R.id.tv_type));
        setTheme(order, "周会");
        pickTime(order, R.id.rl_start, at(0, 28, 10, 0));
        pickTime(order, R.id.rl_end, at(0, 28, 11, 0));
        tapRecent(order, 0);
        click(order, R.id.ll_order);
        waitForToast("已成功帮您预约会议");
        assertEquals("call_audio", bookings(a).get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void bookingCalendar() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        // Three bookings this month (one made by b with a as a member) plus one in the previous
        // and one in the next month.
        book(a, "晚会", "live", at(0, 20, 19, 0), 60, b);
        book(a, "早会", "call_video", at(0, 10, 9, 5), 60, b);
        book(b, "周会", "call_audio", at(0, 15, 14, 0), 30, a);
        book(a, "上月", "call_audio", at(-1, 12, 8, 0), 60, b);
        book(a, "下月", "call_video", at(1, 12, 8, 0), 60, b);
        MeetRouteActivity route = openCalendar(signIn(a, "123456"));
        ListView list = plans(route, 3);
        SimpleDateFormat slash = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The list is ordered by start time, not by when the bookings were made.
        assertEquals("10021 - 视频会议 " + slash.format(at(0, 10, 9, 5).getTime()), plan(list, 0));
        assertEquals("10021 - 音频会议 " + slash.format(at(0, 15, 14, 0).getTime()), plan(list, 1));
        assertEquals("10021 - 直播会议 " + slash.format(at(0, 20, 19, 0).getTime()), plan(list, 2));

        ViewGroup days = (ViewGroup) route.findViewById(R.id.calendarDateView);
        // When the grid's first cell is not day 1, it shows the previous month's last days;
        // tapping that cell moves to the previous month, otherwise the last cell moves to the next
        // month.
        boolean first = !text(days.getChildAt(0), R.id.text).equals("1");
        days.getChildAt(10).performClick();
        days.getChildAt(first ? 0 : days.getChildCount() - 1).performClick();
        Calendar other = at(first ? -1 : 1, 12, 8, 0);
        list = plans(route, 1);
        // The month shown holds one booking: audio in the previous month, video in the next.
        assertEquals("10021 - " + (first ? "音频会议 " : "视频会议 ") + slash.format(other.getTime()), plan(list, 0));
        // The year label follows the month shown, so the previous month from January shows the
        // prior year.
        assertEquals(new SimpleDateFormat("yyyy").format(other.getTime()), text(route.getWindow().getDecorView(), R.id.tv_year));
    }

    @Test
    public void bookingDetailAndCancel() throws Exception {
        String b = account("123456", "Bob");
        String c = account("123456", "Cat");
        String a = account("123456", "Ann");
        Calendar start = at(0, 10, 9, 5);
        // 85 minutes from 09:05 ends at 10:30, as the time text below shows.
        book(a, "早会", "call_video", start, 85, b, c);
        book(a, "晚会", "live", at(0, 20, 19, 0), 60, b);
        MainActivity main = signIn(a, "123456");
        MeetRouteActivity route = openCalendar(main);
        OrderMeetDetailActivity detail = openDetail(route, plans(route, 2), 0);
        assertEquals("早会", text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), text(detail.getWindow().getDecorView(), R.id.date));
        assertEquals("09:05--10:30", text(detail.getWindow().getDecorView(), R.id.time));
        assertEquals("2人", text(detail.getWindow().getDecorView(), R.id.member));
        assertEquals("视频会议", text(detail.getWindow().getDecorView(), R.id.type));
        ListView members = (ListView) detail.findViewById(R.id.lv_joinuser);
        waitFor("members", () -> members.getAdapter().getCount() == 2);
        assertEquals("Bob", text(row(members, 0), R.id.tv_msgcontent));
        assertEquals("Cat", text(row(members, 1), R.id.tv_msgcontent));
        // Ann owns the booking, so deleting succeeds and closes the detail screen.
        click(detail, R.id.rl_delete);
        waitForToast("删除会议成功");
        assertTrue(detail.isFinishing());
        ViewGroup days = (ViewGroup) route.findViewById(R.id.calendarDateView);
        int i = 0;
        // Finds the cell for day 15 by its text, since the grid may begin with days from the
        // previous month.
        while (!text(days.getChildAt(i), R.id.text).equals("15")) {
            i++;
        }
        days.getChildAt(i).performClick();
        // After the tap, only the live booking is left.
        assertTrue(plan(plans(route, 1), 0).startsWith("10021 - 直播会议"));

        // Parks Ann's phone so Bob can sign in on the same JVM.
        signOutOfIm();
        main = signIn(b, "123456");
        route = openCalendar(main);
        detail = openDetail(route, plans(route, 1), 0);
        click(detail, R.id.rl_delete);
        // Bob is only a member, so his cancel is refused and Ann's booking stays on the server.
        waitForToast("您暂无权限取消该会议");
        assertEquals(1, bookings(a).size());
    }
}
