/*
 * Drives the external-contacts screens through two accounts that sign in one after the other,
 * covering a friend request that is agreed and later deleted, and one that is rejected. The static
 * helpers open the external-contacts fragment from home, read list adapters and check view
 * visibility. Each test parks the first session before the second account signs in, so views taken
 * from one MainActivity are read only while it is current. Results are checked through the UI or
 * through direct service calls.
 */
package com.torvelor.administrator.ibuild;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torvelor.administrator.ibuild.ibuild.contact.AddexternalContactFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** External contacts, two accounts signed in one after the other. */
public class FriendTest extends AppTest {

    static View external(MainActivity main) {
        // The taps must come in this order: the second one targets a view of fg_contact, which is
        // reached from home.
        click(main.fg_home.getView(), R.id.home_contact);
        click(main.fg_contact.getView(), R.id.rl_contactexternal);
        return main.fg_externalcontact.getView();
    }

    static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    static int count(ListView list) {
        // Reads the adapter's count rather than laid-out rows, so it reflects data set on the
        // adapter even before the ListView has drawn them.
        return list.getAdapter().getCount();
    }

    static boolean shown(View root, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void requestAgreedThenFriendDeleted() throws Exception {
        // Bob is created first so that Ann can search for his number b; both accounts share one
        // password so signIn can reuse it.
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        MainActivity main = signIn(a, "123456");
        click(external(main), R.id.im_add_external);
        View add = ((AddexternalContactFragment) main.mContent).getView();
        type(add, R.id.et_phoneNum, b);
        click(add, R.id.ll_confirm);
        // The search answers asynchronously; the invite panel appears only once the number has
        // matched a user.
        waitFor("found user", () -> shown(add, R.id.rl_invite));
        assertEquals("Bob", text(add, R.id.tv_username));
        click(add, R.id.ll_addcontact);
        waitForToastWith("好友请求发送成功");
        // A number with no account switches the same fragment to the not-found panel and its
        // invite reminder.
        type(add, R.id.et_phoneNum, "13900000000");
        click(add, R.id.ll_confirm);
        waitFor("not-found panel", () -> shown(add, R.id.ll_searchUser));
        assertEquals(main.getString(R.string.notfinduser), text(add, R.id.tv_notfinduser));
        assertEquals(main.getString(R.string.invite_str), text(add, R.id.tv_reminder));

        // Ann's session is set aside before Bob signs in; her request must reach him as both the
        // home new-message mark and the contact red point.
        park();
        MainActivity bMain = signIn(b, "123456");
        waitFor("friend request", () -> shown(bMain.fg_home.getView(), R.id.home_newmessage));
        assertTrue(shown(bMain.fg_contact.getView(), R.id.img_redpointa));
        View ext = external(bMain);
        ListView requests = list(ext, R.id.lv_friendRequest);
        assertEquals(1, count(requests));
        assertEquals("Ann", text(row(requests, 0), R.id.tv_requestname));
        assertEquals(a, text(row(requests, 0), R.id.tv_requestnum));
        // Agreeing removes the row at once, without waiting for the server, and must clear both
        // badges.
        click(row(requests, 0), R.id.btn_agreefriend);
        assertEquals(0, count(requests));
        assertFalse(shown(bMain.fg_home.getView(), R.id.home_newmessage) || shown(bMain.fg_contact.getView(), R.id.img_redpointa));
        ListView bFriends = list(ext, R.id.lv_myFriends);
        waitFor("A in B's friends", () -> count(bFriends) == 1);
        assertEquals("Ann", text(row(bFriends, 0), R.id.tv_friendName));

        park();
        // Back as Ann, the friendship must show on her side too, and a second request to Bob must
        // fail while leaving the add fragment in front.
        main = signIn(a, "123456");
        ListView friends = list(external(main), R.id.lv_myFriends);
        waitFor("B in A's friends", () -> count(friends) == 1);
        click(main.fg_externalcontact.getView(), R.id.im_add_external);
        View again = ((AddexternalContactFragment) main.mContent).getView();
        type(again, R.id.et_phoneNum, b);
        click(again, R.id.ll_confirm);
        waitFor("found user", () -> shown(again, R.id.rl_invite));
        click(again, R.id.ll_addcontact);
        waitForToastWith("好友请求发送失败");
        assertTrue(main.mContent instanceof AddexternalContactFragment);
        click(again, R.id.back);
        assertEquals(b, text(row(friends, 0), R.id.tv_friendNum));
        pick(friends, 0);
        View detail = main.fg_contactdetail.getView();
        assertEquals("Bob", text(detail, R.id.name));
        assertEquals(b, text(detail, R.id.phone));
        // Deleting returns the content to the external-contacts fragment, and the friends list
        // empties once its reload arrives.
        click(detail, R.id.ll_delete);
        waitForToastWith("删除成功");
        assertTrue(main.mContent == main.fg_externalcontact);
        waitFor("friend gone", () -> count(friends) == 0);
    }

    @Test
    public void requestRejected() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        // The request is made through the IM service rather than the UI, with the target given as
        // a one-element array.
        post("svc=im&cmd=addfriend", body("id", a, "to", new String[]{b}));
        MainActivity main = signIn(b, "123456");
        // fg_contact may have no view right after signIn, so the null check guards shown until the
        // fragment is laid out.
        waitFor("friend request", () -> main.fg_contact.getView() != null && shown(main.fg_contact.getView(), R.id.img_redpointa));
        View ext = external(main);
        ListView requests = list(ext, R.id.lv_friendRequest);
        assertEquals(1, count(requests));
        click(row(requests, 0), R.id.btn_rejectfriend);
        assertEquals(0, count(requests));
        assertFalse(shown(main.fg_home.getView(), R.id.home_newmessage));
        // The rejection is confirmed on the server: Bob's list from the future command must become
        // empty.
        waitFor("request dropped", () -> data("svc=im&cmd=future", "id", b).getAsJsonArray("items").size() == 0);
        assertEquals(0, count(list(ext, R.id.lv_myFriends)));
    }

    static void pick(ListView list, int i) {
        // Waits until row i exists (for i = 0, until the count is above 0), clicks it with i as
        // both position and id, then idles the main looper so the click's posted work runs before
        // the caller reads the next view.
        waitFor("row " + i, () -> count(list) > i);
        list.performItemClick(row(list, i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
