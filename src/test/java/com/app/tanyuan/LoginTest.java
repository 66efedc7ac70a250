/*
 * Drives the login, registration and password-reset screens end to end, then checks what each flow
 * leaves behind: the server's user rows, the saved preferences, the IM user and the screen on top.
 * Each test starts from the Mine tab, types into fields by view id and waits for replies that
 * arrive asynchronously before asserting. The helpers read saved preferences and fetch the SMS
 * code the server recorded for a phone, so no code is written into the tests. The forced-logout
 * test covers both ways a session is lost: a token the server no longer accepts, and a login of
 * the same account on another phone.
 */
package com.app.tanyuan;

import android.view.View;
import com.app.tanyuan.module.activity.login.LoginActivity;
import com.app.tanyuan.module.activity.login.ProtocolActivity;
import com.app.tanyuan.module.activity.login.RegisterStepOneActivity;
import com.app.tanyuan.module.activity.login.RegisterStepTwoActivity;
import com.app.tanyuan.module.activity.login.UpdatePasswordActivity;
import com.app.tanyuan.module.activity.main.MainActivity;
import com.app.tanyuan.utils.SPUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: log in (J1), register (J2), reset a forgotten password (J3), and the forced logout. */
public class LoginTest extends AppTest {


    /**
     * Reads a saved string preference by key through SPUtils. Tests compare it with the token in
     * the server row, and with an empty string after a logout.
     */
    static String sp(String key) { return SPUtils.INSTANCE.getString(null, key); }


    /** Types the SMS code the server sent to this phone into the code boxes. */
    static void typeCode(com.app.tanyuan.start.Screen s, String phone, boolean right) throws Exception {
        // The code is sent asynchronously once the previous screen moves on, so the sms row for
        // this phone may not exist yet; reading it at once could find nothing.
        assertTrue(s.waitFor(() -> row("sms", "mobile", phone) != null));
        String code = row("sms", "mobile", phone).get("code").getAsString();
        // A wrong code is the real one plus one, wrapped to four digits: 0042 becomes 0043 and
        // 9999 becomes 0000. For a four-digit code it always differs from the sent one but keeps
        // the same length.
        if (!right) code = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        s.type("input_auth_code", code);
        // The code is entered without pressing a button, so this pause gives the screen time to
        // react before the caller checks where it went.
        s.idle(300);
    }

    /** A finger can't press it: the screen refuses the click. */
    private void assertDisabled(String id) throws Exception {
        // Passes only when the click throws IllegalStateException. A click that goes through fails
        // the test, and the message names the view.
        try { s.click(id); fail(id + " pressed"); } catch (IllegalStateException disabled) { }
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        s.click("flMine");
        assertTrue(at(LoginActivity.class));
        s.type("et_login_phone", PARENT);
        s.type("et_login_password", PASSWORD);
        s.click("btn_login");
        assertTrue(at(MainActivity.class));
        assertEquals("登录成功", s.toast());
        // The token saved on the device must be the one the server holds for u2, which shows the
        // login reply was saved.
        assertEquals(row("users", "userId", "u2").get("token").getAsString(), sp("TOKEN"));
        assertEquals("u2", sp("USER_ID"));
        // The IM account is im_ followed by the user id, and the push alias is the bare user id.
        assertEquals("im_u2", EMClient.getInstance().getCurrentUser());
        assertEquals("u2", RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
        // Device registration finishes after the screen change, so it is awaited rather than
        // asserted at once.
        assertTrue(s.waitFor(() -> row("devices", "userId", "u2") != null));
    }

    @Test
    public void loginChecksAndErrors() throws Exception {
        s.click("flMine");
        s.type("et_login_phone", "1380000000");
        s.type("et_login_password", PASSWORD);
        assertDisabled("btn_login");   // 10 digits
        s.type("et_login_phone", PARENT);
        s.type("et_login_password", "1234567");
        assertDisabled("btn_login");   // 7 characters
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("密码错误"));   // nothing reached the server
        // With eight characters the button is enabled and the request reaches the server, which
        // answers with the wrong-password toast.
        s.type("et_login_password", "87654321");
        s.click("btn_login");
        assertTrue(s.waitFor(() -> "密码错误".equals(s.toast())));
        s.type("et_login_phone", "13900000000");
        s.click("btn_login");
        assertTrue(s.waitFor(() -> "该手机号未注册".equals(s.toast())));
        // the IM login fails (no IM account): nothing is saved
        JsonObject u8 = row("users", "userId", "u8");
        // An empty IM account lets the server login succeed but makes the IM login fail. The test
        // then checks that the half-finished login saves no token.
        u8.addProperty("imaccount", "");
        s.type("et_login_phone", "13800000008");
        s.type("et_login_password", PASSWORD);
        s.click("btn_login");
        assertTrue(s.waitFor(() -> "登陆失败 请稍后重试".equals(s.toast())));
        // Restores the row's IM account right after the toast, so the rest of the test sees the
        // normal account.
        u8.addProperty("imaccount", "im_u8");
        assertTrue(s.top() instanceof LoginActivity);
        assertEquals("", sp("TOKEN"));
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        s.click("flMine");
        s.click("tv_register");
        assertTrue(at(RegisterStepOneActivity.class));
        s.click("tv_protocol");
        assertTrue(at(ProtocolActivity.class));
        assertEquals("探园协议", s.text("tv_title"));
        // The protocol HTML is loaded asynchronously, so the test waits until the WebView has
        // received data before reading it.
        assertTrue(s.waitFor(() -> shadowOf((android.webkit.WebView) s.top().findViewById(R.id.web_protocol))
                .getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf((android.webkit.WebView) s.top().findViewById(R.id.web_protocol)).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        s.back();
        s.type("et_register_phone", "13900000001");
        s.click("btn_register_next");
        assertTrue(at(RegisterStepTwoActivity.class));
        android.widget.TextView resend = s.top().findViewById(R.id.tv_register_get_code);
        // Sending the code starts a countdown on the resend label, and the label stays disabled
        // while it runs.
        assertTrue(s.waitFor(() -> resend.getText().toString().startsWith("重新获取(")));
        assertFalse(resend.isEnabled());
        typeCode(s, "13900000001", true);
        assertTrue(at(UpdatePasswordActivity.class));
        s.type("et_setting_password", "abcdefg");
        // Seven characters are below the password minimum; the next line's eight are accepted.
        assertDisabled("btn_save_password");
        s.type("et_setting_password", "abcdefgh");
        s.click("btn_save_password");
        assertTrue(at(MainActivity.class));
        JsonObject u = row("users", "mobile", "13900000001");
        assertEquals("abcdefgh", u.get("password").getAsString());
        // A newly registered user is stored with roleType 0.
        assertEquals("0", u.get("roleType").getAsString());
        assertEquals(u.get("token").getAsString(), sp("TOKEN"));
    }

    @Test
    public void registerRejectsTakenPhoneAndWrongCode() throws Exception {
        s.click("flMine");
        s.click("tv_register");
        s.type("et_register_phone", "1390000000");
        assertDisabled("btn_register_next");
        s.type("et_register_phone", PARENT);
        s.click("btn_register_next");
        // PARENT is already registered, so step one refuses the number and stays on screen.
        assertTrue(s.waitFor(() -> "该手机号已注册".equals(s.toast())));
        assertTrue(s.top() instanceof RegisterStepOneActivity);
        s.type("et_register_phone", "13900000002");
        s.click("btn_register_next");
        assertTrue(at(RegisterStepTwoActivity.class));
        // A wrong code gives an error toast and keeps the user on step two.
        typeCode(s, "13900000002", false);
        assertTrue(s.waitFor(() -> "验证码错误".equals(s.toast())));
        assertTrue(s.top() instanceof RegisterStepTwoActivity);
        // the code can't be sent (the server refuses the number): 获取验证码 stays, to send it again
        s.back();
        // An eleven-digit number is long enough to enable the button, but the server rejects it.
        // The code label must keep its first text rather than start a countdown.
        s.type("et_register_phone", "23900000002");
        s.click("btn_register_next");
        assertTrue(s.waitFor(() -> "手机号格式不正确".equals(s.toast())));
        assertEquals("获取验证码", s.text("tv_register_get_code"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        s.click("flMine");
        s.click("tv_forget_password");
        assertTrue(at(RegisterStepOneActivity.class));
        // Reached through forgot-password, step one hides the protocol row. INVISIBLE still keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, s.top().findViewById(R.id.ll_protocol).getVisibility());
        s.type("et_register_phone", PARENT2);
        s.click("btn_register_next");
        assertTrue(at(RegisterStepTwoActivity.class));
        // The activityType extra tells step two that this is a reset and not a registration.
        assertEquals(RegisterStepTwoActivity.Companion.getResetPassword(), s.top().getIntent().getIntExtra("activityType", -1));
        typeCode(s, PARENT2, true);
        assertTrue(at(UpdatePasswordActivity.class));
        s.type("et_setting_password", "abcd1234");
        s.click("btn_save_password");
        assertTrue(at(MainActivity.class));
        // The reset replaces u3's stored password and leaves the app logged in as u3.
        assertEquals("abcd1234", row("users", "userId", "u3").get("password").getAsString());
        assertEquals("u3", sp("USER_ID"));
    }

    @Test
    public void forcedLogout() throws Exception {
        // the server no longer knows this login (logged in elsewhere): the next call carrying the token answers 403
        login(TEACHER, PASSWORD);
        assertTrue(s.waitFor(() -> row("devices", "userId", "u4") != null));
        // Lets the work that follows the login settle before the token on the server side is
        // changed.
        s.idle(1000);
        // Overwriting u4's token in the server row makes the token the app holds stale. The
        // request made when Mine opens is then rejected.
        row("users", "userId", "u4").addProperty("token", "elsewhere");
        s.click("flMine");
        assertTrue(at(LoginActivity.class));
        assertTrue(s.waitFor(() -> "登录状态失效，请重新登录".equals(s.toast())));
        assertEquals("", sp("TOKEN"));
        s.type("et_login_phone", TEACHER);
        s.type("et_login_password", PASSWORD);
        s.click("btn_login");
        assertTrue(at(MainActivity.class));
        // the same account logs in on another phone: this one is told, and logs out
        s.click("flMine");
        s.elsewhere(TEACHER, PASSWORD);
        assertEquals("您的账号已在别处登录,请重新登录", s.text("tv_dialog_message"));
        // Confirming the dialog clears both the saved token and the IM user before the login
        // screen appears.
        s.click("tv_dialog_ok");
        assertTrue(at(LoginActivity.class));
        assertEquals("", sp("TOKEN"));
        assertNull(EMClient.getInstance().getCurrentUser());
        s.type("et_login_phone", TEACHER);
        s.type("et_login_password", PASSWORD);
        s.click("btn_login");
        assertTrue(at(MainActivity.class));
        s.click("flMine");
        // A fresh login after the forced logout works, and the Mine tab shows the teacher's name.
        assertTrue(s.waitFor(() -> shows("王老师")));
    }
}
