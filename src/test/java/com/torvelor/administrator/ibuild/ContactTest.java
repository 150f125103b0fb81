/*
 * Exercises the company address book on screen: creating, entering and dissolving companies,
 * inviting members by phone number, from friends or into departments, and answering those
 * invitations. Setup often goes straight to the server through data, using createcompany,
 * createdepartment and adddepartment. Checks read back through chosen and incompany. answer hands
 * the session to the invitee with park and signIn and walks through the invitation, and each test
 * then signs the inviter back in to see the result. offline and pointAppAtServer bracket steps
 * whose network failure must end in a toast.
 */
package com.torvelor.administrator.ibuild;

import android.view.View;
import android.widget.ListView;


import org.junit.Test;

import static com.torvelor.administrator.ibuild.FriendTest.count;
import static com.torvelor.administrator.ibuild.FriendTest.list;
import static com.torvelor.administrator.ibuild.FriendTest.pick;
import static com.torvelor.administrator.ibuild.FriendTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The company address book, two accounts signed in one after the other. */
public class ContactTest extends AppTest {

    static String chosen(String uid) {
        // The server's currently chosen company id for uid, from the reply's "cid".
        return data("svc=newcompany&cmd=getchoosecompanyid", "uid", uid).get("cid").getAsString();
    }

    /** Setup: uid creates a company, which the server chooses for it. */
    static String company(String uid, String name) {
        // The company is created server-side. Its id is read back as the uid's chosen company.
        data("svc=company&cmd=createcompany", "uid", uid, "name", name);
        return chosen(uid);
    }

    static View contact(MainActivity main) {
        // The contact page needs the chosen company id, which the main screen fills in after
        // sign-in.
        waitFor("chosen company", () -> main.cid != null);
        click(main.fg_home.getView(), R.id.home_contact);
        return main.fg_contact.getView();
    }

    static void tap(ListView list, String name) {
        // Scans rows from first to last by member name, keeping the first match. The index lives
        // in an array so the lambda can set it.
        int[] at = {0};
        waitFor(name + " in the list", () -> {
            for (at[0] = 0; at[0] < count(list); at[0]++) {
                if (name.equals(text(row(list, at[0]), R.id.tv_membername))) {
                    return true;
                }
            }
            return false;
        });
        pick(list, at[0]);
    }

    static void delete(View detail) {
        // Delete asks for confirmation in a dialog, and only the dialog's delete button sends the
        // request.
        click(detail, R.id.delete);
        click(dialog(), R.id.dialog_delete);
    }

    static void dissolve(ListView companies) {
        waitFor("companies", () -> count(companies) > 0);
        // The long-click listener is called directly on row 0, which opens the dissolve
        // confirmation.
        companies.getOnItemLongClickListener().onItemLongClick(companies, row(companies, 0), 0, 0);
        click(dialog(), R.id.dialog_confirm);
    }

    /** B, signed in, finds the invitation (badge, red point, pending row) and answers it. */
    static MainActivity answer(String b, String cName, String dName, boolean agree) throws Exception {
        park();
        // Accounts in this class use the password "123456".
        MainActivity main = signIn(b, "123456");
        waitFor("invitation", () -> shown(main.fg_home.getView(), R.id.home_newmessage));
        View contact = contact(main);
        assertTrue(shown(contact, R.id.img_redpoint));
        // Opening, leaving and reopening the switch page checks that the invitation survives a
        // reload.
        click(contact, R.id.userswitchcony);
        click(main.fg_switchcompany.getView(), R.id.back);
        click(contact, R.id.userswitchcony);
        ListView invites = list(main.fg_switchcompany.getView(), R.id.lv_invitejoin);
        assertEquals(1, count(invites));
        assertEquals(cName, text(row(invites, 0), R.id.tv_cName));
        assertEquals(dName, text(row(invites, 0), R.id.tv_dName));
        // Answering either way clears the pending row and both unread markers.
        click(row(invites, 0), agree ? R.id.img_agreejoin : R.id.img_rejectjoin);
        assertEquals(0, count(invites));
        assertFalse(shown(main.fg_home.getView(), R.id.home_newmessage) || shown(contact, R.id.img_redpoint));
        if (agree) {
            ListView companies = list(main.fg_switchcompany.getView(), R.id.lv_switchcompany);
            // Agreeing enters the company: it becomes the only listed company, marked current, and
            // its name shows on the contact page.
            waitFor("company entered", () -> count(companies) == 1 && shown(row(companies, 0), R.id.tv_cpcurrent)
                    && cName.equals(text(contact, R.id.tv_cpname)));
            assertEquals(main.cid, chosen(b));
        }
        return main;
    }

    @Test
    public void companyCreatedEnteredAndDissolved() throws Exception {
        String a = account("123456", "Ann");
        String name = "公司" + a;
        MainActivity main = signIn(a, "123456");
        View contact = contact(main);
        // A fresh account has no company, so the contact page shows its reminder panel.
        waitFor("no-company panel", () -> shown(contact, R.id.ll_remider));
        click(contact, R.id.addcontact);
        click(popup(), R.id.pop_addmember);
        // Adding a member needs a chosen company, so the menu only shows a toast.
        waitForToast("请选择企业");

        click(contact, R.id.userswitchcony);
        View sw = main.fg_switchcompany.getView();
        click(sw, R.id.im_add_company);
        click(popup(), R.id.pop_createcompany);
        View create = main.list_mine.get(0).getView();
        click(create, R.id.ll_create);
        waitForToast("请填写公司名称");
        type(create, R.id.et_companyname, name);
        click(create, R.id.ll_create);
        ListView companies = list(sw, R.id.lv_switchcompany);
        waitFor("company listed", () -> main.mContent == main.fg_switchcompany && count(companies) == 1);
        assertEquals(name, text(row(companies, 0), R.id.tv_cpname));
        click(sw, R.id.im_add_company);
        click(popup(), R.id.pop_createcompany);
        // The name field still holds the same name, so this second create is refused as a
        // duplicate.
        click(create, R.id.ll_create);
        waitForToast("该公司已经存在");
        click(create, R.id.back);
        click(sw, R.id.back);
        // The list is reloaded on the way in; a tap before the reply still finds its row.
        contact.findViewById(R.id.userswitchcony).performClick();
        companies.performItemClick(null, 0, 0);
        assertEquals(name, text(dialog(), R.id.dialog_message));
        // Entering the company while offline shows the network toast and leaves cid at "0".
        offline();
        click(dialog(), R.id.dialog_confirm);
        waitForToast("请检查您的网络");
        pointAppAtServer();
        assertEquals("0", main.cid);

        // Back on the server, the same row and dialog now enter the company.
        pick(companies, 0);
        assertEquals(name, text(dialog(), R.id.dialog_message));
        click(dialog(), R.id.dialog_confirm);
        waitFor("company entered", () -> name.equals(text(contact, R.id.tv_cpname)) && count(companies) == 1);
        assertTrue(shown(row(companies, 0), R.id.tv_cpcurrent));
        click(sw, R.id.back);
        assertTrue(main.mContent == main.fg_contact && shown(contact, R.id.ll_cpdetail));
        ListView members = list(contact, R.id.lv_cpmember);
        waitFor("members", () -> count(members) == 1);
        // The creator is the only member and carries the creator marker.
        assertEquals("共1人", text(contact, R.id.tv_memberNum));
        assertEquals("Ann", text(row(members, 0), R.id.tv_membername));
        assertTrue(shown(row(members, 0), R.id.tv_creater));

        click(contact, R.id.userswitchcony);
        dissolve(companies);
        waitForToast("删除成功");
        waitFor("company gone", () -> count(companies) == 0);
    }

    @Test
    public void phoneInvitationAgreedAndMemberDeleted() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        String name = "公司" + a;
        String cid = company(a, name);
        MainActivity main = signIn(a, "123456");
        View contact = contact(main);
        waitFor("company", () -> name.equals(text(contact, R.id.tv_cpname)));
        click(contact, R.id.rl_addmember);
        // The invitee's account id is also the phone number typed here.
        type(dialog(), R.id.add_phoneMember, b);
        click(dialog(), R.id.dialog_save);
        ListView members = list(contact, R.id.lv_cpmember);
        waitFor("invitee listed", () -> count(members) == 2 && "共2人".equals(text(contact, R.id.tv_memberNum)));
        // The invited member is listed at once but with the not-agreed icon until B answers.
        assertEquals(R.mipmap.img_notagree, icon(row(members, 1), R.id.img_memberstate));

        main = answer(b, name, name, true);
        ListView bMembers = list(main.fg_contact.getView(), R.id.lv_cpmember);
        waitFor("B joined", () -> count(bMembers) == 2 && icon(row(bMembers, 1), R.id.img_memberstate) == R.mipmap.isagree);
        dissolve(list(main.fg_switchcompany.getView(), R.id.lv_switchcompany));
        // B is a member but not the creator, so dissolving is refused.
        waitForToast("您没有权限解散该公司");
        click(main.fg_switchcompany.getView(), R.id.back);
        tap(bMembers, "Ann");
        View detail = main.fg_cpmemberdetail.getView();
        assertEquals(a, text(detail, R.id.phoneNum));
        delete(detail);
        waitForToast("删除失败");
        // B's attempt to delete the creator fails. The server still lists both members.
        assertEquals(2, data("svc=newcompany&cmd=incompany", "cid", cid).getAsJsonArray("members").size());

        park();
        main = signIn(a, "123456");
        View aContact = contact(main);
        ListView aMembers = list(aContact, R.id.lv_cpmember);
        waitFor("members", () -> count(aMembers) == 2);
        tap(aMembers, "Bob");
        detail = main.fg_cpmemberdetail.getView();
        assertEquals(b, text(detail, R.id.phoneNum));
        assertEquals(R.mipmap.isagree, icon(detail, R.id.memberState));
        click(detail, R.id.img_menu);
        // For a member who has agreed, the menu hides "invite again".
        assertFalse(shown(detail, R.id.invitejoin));
        delete(detail);
        waitForToast("删除成功");
        waitFor("B removed", () -> "共1人".equals(text(aContact, R.id.tv_memberNum)) && count(aMembers) == 1);
    }

    @Test
    public void invitationsSentAgainRejectedThenAgreed() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        String name = "公司" + a;
        String cid = company(a, name);
        String did = data("svc=newcompany&cmd=createdepartment", "uid", a, "name", "研发", "cid", cid, "pid", 0).get("did").getAsString();
        // Setup puts one plain number and B into the 研发 department, and a second, empty department
        // 市场 is created.
        data("svc=newcompany&cmd=adddepartment", "uid", a, "cid", cid, "did", did, "members", new String[]{"13900000001", b});
        data("svc=newcompany&cmd=createdepartment", "uid", a, "name", "市场", "cid", cid, "pid", 0);
        MainActivity main = signIn(a, "123456");
        View contact = contact(main);
        ListView members = list(contact, R.id.lv_cpmember);
        waitFor("members", () -> count(members) == 2);
        // The header counts three people while the list shows two rows.
        assertEquals("共3人", text(contact, R.id.tv_memberNum));
        tap(members, "Bob");
        View detail = main.fg_cpmemberdetail.getView();
        assertEquals(b, text(detail, R.id.phoneNum));
        assertEquals(R.mipmap.img_notagree, icon(detail, R.id.memberState));
        click(detail, R.id.img_menu);
        assertTrue(shown(detail, R.id.invitejoin));
        click(detail, R.id.invitejoin);

        // B rejects, so B's cid stays "0" and the no-company panel shows.
        main = answer(b, name, name, false);
        assertEquals("0", main.cid);
        View bContact = main.fg_contact.getView();
        waitFor("no company", () -> shown(bContact, R.id.ll_remider));

        park();
        main = signIn(a, "123456");
        ListView departments = list(contact(main), R.id.lv_cpdetail);
        waitFor("departments", () -> count(departments) == 2);
        pick(departments, 0);
        View dep = main.fg_department.getView();
        ListView depMembers = list(dep, R.id.lv_departMember);
        waitFor("department members", () -> count(depMembers) == 1);
        click(dep, R.id.back);
        offline();
        // Opening a department offline still sets its title but loads no members, and shows the
        // network toast.
        pick(departments, 1);
        waitForToast("请检查您的网络");
        assertEquals("市场", text(dep, R.id.tv_title));
        assertEquals(0, count(depMembers));
        pointAppAtServer();
        click(dep, R.id.back);
        pick(departments, 0);
        tap(depMembers, "Bob");
        detail = main.fg_departmentmemberinfo.getView();
        assertEquals(b, text(detail, R.id.phoneNum));
        click(detail, R.id.img_menu);
        // Re-inviting from the department detail names the department, so B's pending row shows
        // 研发.
        click(detail, R.id.invitejoin);
        answer(b, name, "研发", true);
    }

    @Test
    public void companyNotLoaded() throws Exception {
        String a = account("123456", "Ann");
        company(a, "公司" + a);
        MainActivity main = signIn(a, "123456");
        waitFor("chosen company", () -> main.cid != null);
        // The company id is known, but loading the contact page offline fails with the network
        // toast.
        offline();
        contact(main);
        waitForToast("请检查您的网络");
    }

    @Test
    public void membersAddedFromFriends() throws Exception {
        String b = account("123456", "Bob");
        String c = account("123456", "Cat");
        String a = account("123456", "Ann");
        for (String friend : new String[]{b, c}) {
            befriend(a, friend);
        }
        String name = "公司" + a;
        company(a, name);
        MainActivity main = signIn(a, "123456");
        View contact = contact(main);
        waitFor("company", () -> name.equals(text(contact, R.id.tv_cpname)));
        click(contact, R.id.addcontact);
        click(popup(), R.id.pop_addmember);
        View add = main.fg_addfromcontact.getView();
        ListView friends = list(add, R.id.lv_myfriends);
        waitFor("friends", () -> count(friends) == 2);
        // Friends are listed Bob first, so row 0 is Bob.
        assertEquals("Bob", text(row(friends, 0), R.id.tv_addname));
        click(add, R.id.confirm);
        waitForToast("请选择联系人");
        pick(friends, 0);
        pick(friends, 1);
        // A picked friend's row shows the checked icon.
        assertEquals(R.mipmap.isagree, icon(row(friends, 0), R.id.img_addcheck));
        click(add, R.id.confirm);
        ListView members = list(contact, R.id.lv_cpmember);
        // Confirming returns to the contact page with both friends invited, three people in all.
        waitFor("B and C invited", () -> main.mContent == main.fg_contact && count(members) == 3
                && "共3人".equals(text(contact, R.id.tv_memberNum)));
        // The friends are reloaded on the way in; a tap before the reply still finds its row.
        click(contact, R.id.addcontact);
        popup().findViewById(R.id.pop_addmember).performClick();
        // This tap only changes the selection, with no confirm, so B still has exactly one pending
        // invitation.
        friends.performItemClick(null, 0, 0);
        answer(b, name, name, true);
    }

    @Test
    public void departmentCreatedAndMemberAddedByPhone() throws Exception {
        String b = account("123456", "Bob");
        String a = account("123456", "Ann");
        String name = "公司" + a;
        company(a, name);
        MainActivity main = signIn(a, "123456");
        View contact = contact(main);
        waitFor("company", () -> name.equals(text(contact, R.id.tv_cpname)));
        ListView departments = list(contact, R.id.lv_cpdetail);
        // The same department name is submitted twice. The second is refused, leaving one
        // department.
        for (int i = 0; i < 2; i++) {
            click(contact, R.id.addcontact);
            click(popup(), R.id.pop_addnewsection);
            type(dialog(), R.id.addsondepartment, "研发");
            click(dialog(), R.id.dialog_save);
        }
        waitForToast("该部门已经存在");
        waitFor("department", () -> count(departments) == 1);
        assertEquals("研发", text(row(departments, 0), R.id.tv_departmentname));
        click(contact, R.id.rl_contactexternal);
        // Back from external contacts returns to the contact page.
        click(main.fg_externalcontact.getView(), R.id.back);
        assertTrue(main.mContent == main.fg_contact);
        pick(departments, 0);
        View dep = main.fg_department.getView();
        assertEquals("研发", text(dep, R.id.tv_title));
        click(dep, R.id.addMore);
        click(popup(), R.id.pop_addmember);
        click(popup(), R.id.pop_addmember_hand);
        type(dialog(), R.id.add_phoneMember, b);
        click(dialog(), R.id.dialog_save);
        // Leaving and reopening the department reloads it, now with B as its second member.
        click(dep, R.id.back);
        pick(departments, 0);
        waitFor("B in the department", () -> count(list(dep, R.id.lv_departMember)) == 2);

        main = answer(b, name, "研发", true);
        ListView bDeps = list(main.fg_contact.getView(), R.id.lv_cpdetail);
        waitFor("departments", () -> count(bDeps) == 1);
        pick(bDeps, 0);
        ListView bDepMembers = list(main.fg_department.getView(), R.id.lv_departMember);
        waitFor("department members", () -> count(bDepMembers) == 2);
        tap(bDepMembers, "Ann");
        delete(main.fg_departmentmemberinfo.getView());
        // B cannot delete the company creator from the department.
        waitForToast("删除失败");

        park();
        MainActivity am = signIn(a, "123456");
        ListView aDeps = list(contact(am), R.id.lv_cpdetail);
        waitFor("departments", () -> count(aDeps) == 1);
        pick(aDeps, 0);
        ListView depMembers = list(am.fg_department.getView(), R.id.lv_departMember);
        waitFor("department members", () -> count(depMembers) == 2);
        tap(depMembers, "Bob");
        View detail = am.fg_departmentmemberinfo.getView();
        assertEquals("研发", text(detail, R.id.departmentName));
        assertEquals(R.mipmap.isagree, icon(detail, R.id.memberState));
        click(detail, R.id.img_menu);
        assertFalse(shown(detail, R.id.invitejoin));
        delete(detail);
        waitForToast("删除成功");
        // After deleting B, the department page stays shown with one member left.
        waitFor("B removed", () -> am.mContent == am.fg_department && count(depMembers) == 1);
    }
}
