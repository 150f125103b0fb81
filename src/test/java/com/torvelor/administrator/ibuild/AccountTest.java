/*
 * Drives the account screens end to end under Robolectric against a test server, through AppTest's
 * helpers. Each test builds an activity, types and clicks by view id, then follows started
 * activities with next and checks MainActivity's current page with shown. Server state is read
 * through server, for example the SMS code and nickname of a phone, and changed with post, as
 * reset does. Toasts raised before any request are asserted at once, while those that follow a
 * reply are awaited.
 */
package com.torvelor.administrator.ibuild;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.tencent.ImLink;
import com.torvelor.administrator.ibuild.login.ChooseLoginActivity;
import com.torvelor.administrator.ibuild.login.ForgetPswActivity;
import com.torvelor.administrator.ibuild.login.PasswordActivity;
import com.torvelor.administrator.ibuild.login.RegisterActivity;
import com.torvelor.administrator.ibuild.login.SetPasswordActivity;
import com.torvelor.administrator.ibuild.main.MycenterFragment;
import com.torvelor.administrator.ibuild.mycenter.DeskThemeFragment;
import com.torvelor.administrator.ibuild.mycenter.MyInfoFragment;
import com.torvelor.administrator.ibuild.mycenter.SetUserPasswordFragment;
import com.torvelor.administrator.ibuild.mycenter.SettingFragment;
import com.torvelor.administrator.ibuild.mycenter.SwitchHeadActivity;
import com.torvelor.administrator.ibuild.mycenter.WithiBuidFragment;
import com.torvelor.administrator.ibuild.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: register, sign in, forgotten and changed password, sign out, my info, my centre. */
public class AccountTest extends AppTest {

    /** Waits for the screen that from starts, checks its class and builds it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits until from has started something; getNextStartedActivity then consumes that
        // intent, so a later call on the same activity sees only later starts.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started screen is built from the very intent it received and run through setup, so
        // its extras and lifecycle match a real launch. Chaining works: next(next(reg,
        // PasswordActivity.class), MainActivity.class) follows register to login to home.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View shown(MainActivity main, Class<?> type) {
        // Checks both the type and the visibility of MainActivity's current content, so a page
        // that is added but hidden fails.
        assertTrue(type.isInstance(main.mContent) && main.mContent.isVisible());
        return main.mContent.getView();
    }

    static MainActivity centre(String pwd) throws Exception {
        // Makes a new account with the given password and the nickname Ann, signs in, and taps the
        // centre tab, leaving MycenterFragment shown.
        MainActivity main = signIn(account(pwd, "Ann"), pwd);
        click(main, R.id.mycenten);
        return main;
    }

    /** Sets the password elsewhere, as a forgotten-password reset on another phone does. */
    static void reset(String phone, String pwd) throws Exception {
        // The message step must come first, so the server holds a fresh code for smsCodeOf to read
        // in the second post.
        post("svc=account&cmd=getbackpwdsendMessage", body("phoneNumber", phone));
        post("svc=account&cmd=updatepwd", body("phoneNumber", phone, "pwd", pwd, "messageCode", server.smsCodeOf(phone)));
    }

    @Test
    public void registerFromTheLauncher() {
        PasswordActivity login = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Back on the login screen leads to ChooseLoginActivity, from which register opens
        // RegisterActivity.
        click(login, R.id.back);
        ChooseLoginActivity choose = next(login, ChooseLoginActivity.class);
        click(choose, R.id.register);
        RegisterActivity reg = next(choose, RegisterActivity.class);

        click(reg, R.id.service);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_web).getVisibility());
        assertEquals("服务协议", text(reg, R.id.web_title));
        // Both documents load into one WebView, so the last loaded URL tells which one is shown.
        WebView web = reg.findViewById(R.id.web_service);
        assertEquals("file:///android_asset/serviceProtocol.html", shadowOf(web).getLastLoadedUrl());
        click(reg, R.id.web_back);
        click(reg, R.id.privacy);
        assertEquals("隐私条款", text(reg, R.id.web_title));
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(web).getLastLoadedUrl());
        click(reg, R.id.web_back);
        // web_back must bring the register form back into view.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_view).getVisibility());

        click(reg, R.id.getverfication);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_number, "1380013");
        click(reg, R.id.getverfication);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_number, "23800138000");
        click(reg, R.id.getverfication);
        // Three taps give three toasts, so the 11-digit number not starting with 1 is refused too,
        // and the unchanged label shows no countdown began.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("获取验证码", text(reg, R.id.getverfication));

        String phone = newPhone();
        type(reg, R.id.name, "Ann");
        type(reg, R.id.phone_number, phone);
        click(reg, R.id.getverfication);
        waitForToast("发送成功");
        String code = server.smsCodeOf(phone);
        waitFor("the countdown", () -> text(reg, R.id.getverfication).equals("59s"));
        assertFalse(reg.findViewById(R.id.getverfication).isClickable());

        // Flips the first digit to get a code sure to differ: "1234" becomes "9234", and "9876"
        // becomes "0876".
        type(reg, R.id.code, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        click(reg, R.id.nextstep);
        waitForToast("验证码错误");
        type(reg, R.id.code, code);
        click(reg, R.id.nextstep);
        waitFor("the password panel", () -> reg.findViewById(R.id.setps_view).getVisibility() == View.VISIBLE);
        type(reg, R.id.set_pwd, "pw1");
        type(reg, R.id.confirm_pwd, "pw2");
        click(reg, R.id.set_ps_confirm);
        // The mismatch toast is asserted without waiting, so this check runs before any request.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.confirm_pwd, "pw1");
        click(reg, R.id.set_ps_confirm);
        // Finishing registration starts the login screen, which signs in alone and opens
        // MainActivity.
        next(next(reg, PasswordActivity.class), MainActivity.class);
        assertEquals(phone, ImLink.user());
        // The nickname typed at the start must reach the server for the new phone.
        assertEquals("Ann", server.nickOf(phone));
    }

    @Test
    public void signInChecksTheFormThenOpensHome() throws Exception {
        String phone = account("pw1", "Ann");
        PasswordActivity login = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_handlogin).getVisibility());
        click(login, R.id.password_login);
        // Checks run in order: an empty phone sets an error on the phone field and stops there.
        assertEquals("用户名不可为空", ((TextView) login.findViewById(R.id.phone_number)).getError().toString());
        type(login, R.id.phone_number, newPhone());
        click(login, R.id.password_login);
        // Once a phone is typed, its error is cleared and the password check sets its own.
        assertNull(((TextView) login.findViewById(R.id.phone_number)).getError());
        assertEquals("密码不可为空", ((TextView) login.findViewById(R.id.password)).getError().toString());
        type(login, R.id.password, "pw1");
        click(login, R.id.password_login);
        // A well-formed but unregistered phone is refused only after the server answers, hence
        // waitForToast.
        waitForToast("该用户未注册...");
        type(login, R.id.phone_number, phone);
        type(login, R.id.password, "pw2");
        click(login, R.id.password_login);
        waitForToast("密码错误...");
        type(login, R.id.password, "pw1");
        click(login, R.id.password_login);
        MainActivity main = next(login, MainActivity.class);
        // Home is the page shown right after sign-in.
        shown(main, main.fg_home.getClass());
        assertEquals(phone, ImLink.user());
    }

    @Test
    public void launcherSignsInAloneWithSavedCredentials() throws Exception {
        String phone = account("pw1", "Ann");
        // Signs in once first, so credentials are saved for the launcher to use on its own.
        signIn(phone, "pw1");
        ImLink.signOut();
        // With the network cut, the launcher falls back to the manual form and shows a toast about
        // the network.
        offline();
        PasswordActivity offline = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        waitFor("the sign-in form", () -> offline.findViewById(R.id.ll_handlogin).getVisibility() == View.VISIBLE);
        waitForToast("请检查您的网络");
        pointAppAtServer();
        long start = System.currentTimeMillis();
        PasswordActivity launcher = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Once online again, the auto-login panel is visible right after setup, before anything is
        // started.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.rl_autologin).getVisibility());
        next(launcher, MainActivity.class);
        // start is taken before the launcher is built, so this asserts that home opened no sooner
        // than 2000 ms after launch.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(phone, ImLink.user());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        String phone = account("old", "Ann");
        String oldCode = server.smsCodeOf(phone);
        PasswordActivity login = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        click(login, R.id.forgetpassword);
        ForgetPswActivity forget = next(login, ForgetPswActivity.class);
        type(forget, R.id.phone_number, phone);
        click(forget, R.id.getverfication);
        // Waits until the server's code differs from the one issued at account creation, proving a
        // new SMS went out.
        waitFor("the SMS", () -> !oldCode.equals(server.smsCodeOf(phone)));
        // The stale code must be refused.
        type(forget, R.id.code, oldCode);
        click(forget, R.id.next);
        waitForToast("验证码错误");
        type(forget, R.id.code, server.smsCodeOf(phone));
        click(forget, R.id.next);
        SetPasswordActivity set = next(forget, SetPasswordActivity.class);
        type(set, R.id.set_pwd, "new1");
        type(set, R.id.confirm_pwd, "new2");
        click(set, R.id.set_ps_confirm);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.confirm_pwd, "new1");
        click(set, R.id.set_ps_confirm);
        // After the reset, the login screen signs in with the new password by itself and reaches
        // MainActivity.
        next(next(set, PasswordActivity.class), MainActivity.class);
        assertEquals(phone, ImLink.user());
    }

    @Test
    public void passwordIsChangedInSettings() throws Exception {
        MainActivity main = centre("old");
        click(shown(main, MycenterFragment.class), R.id.usersetting);
        View settings = shown(main, SettingFragment.class);
        click(settings, R.id.rl_password);
        // The dialog asks for the current password; a wrong one shows the mismatch toast, and
        // settings stay shown.
        type(dialog(), R.id.et_newCode, "wrong");
        click(dialog(), R.id.dialog_confirm);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        shown(main, SettingFragment.class);
        click(settings, R.id.rl_password);
        type(dialog(), R.id.et_newCode, "old");
        click(dialog(), R.id.dialog_confirm);
        View form = shown(main, SetUserPasswordFragment.class);
        type(form, R.id.firstpsw, "new1");
        type(form, R.id.secondpsw, "new2");
        click(form, R.id.ll_confirm);
        // The two new entries are compared before any request is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(form, R.id.secondpsw, "new1");
        // Changing the password on the server behind the app makes the form's old-password check
        // fail there, giving 原密码错误 and starting no activity.
        reset(main.phone, "other");
        click(form, R.id.ll_confirm);
        waitForToast("原密码错误");
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Restoring the old password lets the same form succeed: the login screen starts, main
        // finishes, and the login signs in alone.
        reset(main.phone, "old");
        click(form, R.id.ll_confirm);
        PasswordActivity again = next(main, PasswordActivity.class);
        assertTrue(main.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void signOutFromSettings() throws Exception {
        MainActivity main = centre("pw1");
        click(shown(main, MycenterFragment.class), R.id.usersetting);
        click(shown(main, SettingFragment.class), R.id.rl_exit);
        // Agreeing in the exit dialog clears ImLink.user, finishes main and opens the login with
        // the manual form, not auto sign-in.
        click(dialog(), R.id.dialog_agree);
        PasswordActivity login = next(main, PasswordActivity.class);
        assertTrue(main.isFinishing());
        assertNull(ImLink.user());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_handlogin).getVisibility());
    }

    @Test
    public void myInfoKeepsGenderBirthdayAndEmail() throws Exception {
        MainActivity main = centre("pw1");
        click(shown(main, MycenterFragment.class), R.id.userdetail);
        View info = shown(main, MyInfoFragment.class);
        assertEquals(main.phone, ((TextView) info.findViewById(R.id.phone)).getText().toString());
        // The profile arrives only after a reply, so a non-empty birthday field marks it as
        // loaded.
        waitFor("the profile", () -> ((TextView) info.findViewById(R.id.brith)).length() > 0);
        click(info, R.id.rl_sex);
        click(dialog(), R.id.dialog_cancel);
        click(info, R.id.rl_birth);
        // Confirming the date picker without changes sets today, formatted as yyyy-MM-dd by
        // TimeUtils.dateToYMD.
        click(dialog(), DatePickDialog.SURE_ID);
        String today = TimeUtils.dateToYMD(new Date());
        assertEquals(today, ((TextView) info.findViewById(R.id.brith)).getText().toString());
        click(info, R.id.rl_area);
        // The area row takes an email address and shows it at once after saving.
        type(dialog(), R.id.meettitle, "ann@example.cn");
        click(dialog(), R.id.dialog_save);
        assertEquals("ann@example.cn", ((TextView) info.findViewById(R.id.area)).getText().toString());

        click(info, R.id.back);
        // Reopening the page after back must show the same values, so the edits outlast the page.
        click(shown(main, MycenterFragment.class), R.id.userdetail);
        View again = shown(main, MyInfoFragment.class);
        waitFor("the profile", () -> ((TextView) again.findViewById(R.id.sex)).getText().toString().equals("女"));
        assertEquals(today, ((TextView) again.findViewById(R.id.brith)).getText().toString());
        assertEquals("ann@example.cn", ((TextView) again.findViewById(R.id.area)).getText().toString());
    }

    @Test
    public void mainScreenTakesEachRequestOfOneFetch() throws Exception {
        String a = account("pw1", "Ann");
        // Two other accounts send friend requests before Ann signs in, so both must come from the
        // fetch at sign-in.
        post("svc=im&cmd=addfriend", body("id", account("pw1", "Bob"), "to", new String[]{a}));
        post("svc=im&cmd=addfriend", body("id", account("pw1", "Cal"), "to", new String[]{a}));
        MainActivity main = signIn(a, "pw1");
        // The red point on the contact page shows that pending requests have arrived.
        waitFor("the red point", () -> main.fg_contact.getView() != null
                && main.fg_contact.getView().findViewById(R.id.img_redpointa).getVisibility() == View.VISIBLE);
        click(main.fg_home.getView(), R.id.home_contact);
        click(main.fg_contact.getView(), R.id.rl_contactexternal);
        ListView requests = (ListView) main.fg_externalcontact.getView().findViewById(R.id.lv_friendRequest);
        // Exactly two rows: each request appears once, with none lost or doubled.
        assertEquals(2, requests.getCount());
    }

    @Test
    public void turnedMainScreenTakesMessagesAlone() throws Exception {
        String a = account("pw1", "Ann");
        MainActivity main = signIn(a, "pw1");
        // recreate rebuilds the activity as a configuration change does; idling the main looper
        // lets that rebuild finish.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The new instance is taken from Robolectric's controller by reflection, since main still
        // refers to the old one.
        MainActivity turned = (MainActivity) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).get();
        post("svc=im&cmd=addfriend", body("id", account("pw1", "Bob"), "to", new String[]{a}));
        // A request posted after the rebuild must reach the new instance exactly once, with no
        // fetch triggered by the test.
        waitFor("the request", () -> turned.requestBeanList.size() == 1);
    }

    @Test
    public void centrePagesOpenAndGoBack() throws Exception {
        MainActivity main = centre("pw1");
        click(shown(main, MycenterFragment.class), R.id.usertheme);
        // Back from the theme page returns to the centre, not to home.
        click(shown(main, DeskThemeFragment.class), R.id.back);
        click(shown(main, MycenterFragment.class), R.id.img_switchhead);
        SwitchHeadActivity head = next(main, SwitchHeadActivity.class);
        click(head, R.id.back);
        // The head screen is a separate activity, so back finishes it instead of switching pages.
        assertTrue(head.isFinishing());
        click(shown(main, MycenterFragment.class), R.id.usersetting);
        click(shown(main, SettingFragment.class), R.id.rl_relate);
        // shown checks only type and visibility, so the fresh SettingFragment that this back press
        // builds passes.
        click(shown(main, WithiBuidFragment.class), R.id.back);
        click(shown(main, SettingFragment.class), R.id.back);
        shown(main, MycenterFragment.class);
    }
}
