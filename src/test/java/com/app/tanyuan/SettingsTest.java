package com.app.tanyuan;

import android.widget.Switch;
import com.app.tanyuan.module.activity.login.LoginActivity;
import com.app.tanyuan.module.activity.login.RegisterStepTwoActivity;
import com.app.tanyuan.module.activity.login.UpdatePasswordActivity;
import com.app.tanyuan.module.activity.main.MainActivity;
import com.app.tanyuan.module.activity.setting.AccountBindActivity;
import com.app.tanyuan.module.activity.setting.BanListActivity;
import com.app.tanyuan.module.activity.setting.BlackListActivity;
import com.app.tanyuan.module.activity.setting.PrivatePermissionActivity;
import com.app.tanyuan.module.activity.setting.SettingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.app.tanyuan.LoginTest.sp;
import static org.junit.Assert.*;

/** Issue 14: the settings screen (J69..J75). */
public class SettingsTest extends AppTest {


    /**
     * Logs in with the shared PASSWORD, opens the Mine tab, taps its settings row and fails at
     * once unless SettingActivity is on top; every test below starts here.
     */
    private void openSettings(String phone) throws Exception {
        login(phone, PASSWORD);
        s.click("flMine");
        s.click("rl_mine_setting");
        assertTrue(at(SettingActivity.class));
    }

    private static JsonObject friend(String userId, String friendId) {
        for (JsonElement e : com.app.tanyuan.server.ServerStub.table("friends")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsString().equals(userId) && r.get("friendId").getAsString().equals(friendId)) return r;
        }
        return null;
    }


    /**
     * Reads key k of a row as an int, e.g. isPush 0 for off and 1 for on.
     */
    private static int n(JsonObject o, String k) { return o.get(k).getAsInt(); }

    @Test
    public void turnPushOffAndOn() throws Exception {
        openSettings(PARENT);
        // Index 0 picks the first shown view with this id, dialogs and popups first.
        Switch sw = (Switch) s.find("switch_push_setting", 0);
        assertTrue(sw.isChecked());
        // Taps the whole row, not the switch; waitFor then polls for up to 5 s for the switch to
        // flip.
        s.click("ll_setting_push_setting");
        assertTrue(s.waitFor(() -> !sw.isChecked()));
        assertEquals(0, n(row("users", "userId", "u2"), "isPush"));
        s.click("ll_setting_push_setting");
        assertTrue(s.waitFor(sw::isChecked));
        assertEquals(1, n(row("users", "userId", "u2"), "isPush"));
    }

    @Test
    public void clearCache() throws Exception {
        // Writes 4096 zero bytes into the app's cache directory before opening settings, so the
        // size label starts at something other than "0B".
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.jpg");
        Files.write(f.toPath(), new byte[4096]);
        openSettings(PARENT);
        assertNotEquals("0B", s.text("tv_setting_cache_size"));
        s.click("ll_setting_clear_cache");
        // Confirms the clear in the dialog; without this tap nothing is deleted.
        s.click("tv_dialog_ok");
        assertEquals("0B", s.text("tv_setting_cache_size"));
        assertEquals("清除缓存成功", s.toast());
        // The cached file itself must be gone, not only the label reset.
        assertFalse(f.exists());
    }

    @Test
    public void logOut() throws Exception {
        openSettings(PARENT);
        s.click("btn_logout");
        s.click("tv_dialog_ok");
        assertTrue(at(LoginActivity.class));
        assertEquals("", sp("TOKEN"));
        assertFalse(row("users", "userId", "u2").has("token"));
        assertNull(EMClient.getInstance().getCurrentUser());
        // Back from the login screen returns to the MainActivity still below it on the stack.
        s.back();
        assertTrue(s.top() instanceof MainActivity);
    }

    @Test
    public void bindAlipayAccount() throws Exception {
        openSettings(PARENT);
        s.click("ll_setting_account_bind");
        assertTrue(at(AccountBindActivity.class));
        s.click("ll_account_bind");
        // Types into the dialog field with id "input", then confirms with its positive button.
        s.type("input", "pay@example.com");
        s.click("md_buttonDefaultPositive");
        assertTrue(s.waitFor(() -> "绑定成功".equals(s.toast())));
        // Once the account is bound, its row stops being clickable.
        assertTrue(s.waitFor(() -> !s.top().findViewById(R.id.ll_account_bind).isClickable()));
        assertEquals("pay@example.com", s.text("tv_bind_alipay"));
        assertEquals("pay@example.com", row("users", "userId", "u2").get("alipayAccount").getAsString());
    }

    @Test
    public void privacyPermissionsAndBanList() throws Exception {
        // Marks u2's row for u4 so that u4 appears in the list of those who may not see u2's
        // albums.
        friend("u2", "u4").addProperty("disableSeeAlbum", 1);   // u2 earlier hid the albums from u4 (J35)
        openSettings(PARENT);
        s.click("ll_setting_private_permission");
        assertTrue(at(PrivatePermissionActivity.class));
        Switch baby = (Switch) s.find("switch_allow_check_baby_card", 0);
        assertTrue(baby.isChecked());
        s.click("ll_allow_check_baby_card");
        assertTrue(s.waitFor(() -> !baby.isChecked()));
        assertEquals(0, n(row("users", "userId", "u2"), "isShowBaby"));
        s.click("ll_ban_dynamic_photo");
        assertTrue(at(BanListActivity.class));
        assertEquals("不让TA看我的动态相册", s.text("tv_title"));
        assertTrue(s.waitFor(() -> shows("王老师")));
        // Opens row 0's swipe menu and taps menu item 0, then confirms the removal in the dialog.
        s.swipe("rc_swipe", 0, 0);
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> "删除成功".equals(s.toast())));
        // Removal resets the same flag in the same friend row to 0.
        assertEquals(0, n(friend("u2", "u4"), "disableSeeAlbum"));
    }

    @Test
    public void blackList() throws Exception {
        // Marks u6 as blocked by u2, so the black list has one row to remove.
        friend("u2", "u6").addProperty("isBlacklist", 1);   // u2 earlier blocked u6 (J36)
        openSettings(PARENT);
        s.click("ll_setting_black_list");
        assertTrue(at(BlackListActivity.class));
        assertTrue(s.waitFor(() -> shows("张园长")));
        s.swipe("rc_swipe", 0, 0);
        // The confirm dialog names the blocked user before anything is removed.
        assertEquals("确定将张园长移出黑名单吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> "移除成功".equals(s.toast())));
        assertEquals(0, n(friend("u2", "u6"), "isBlacklist"));
    }

    @Test
    public void visitorSeesNoPrivacyRows() throws Exception {
        openSettings(VISITOR);
        // For VISITOR, neither the privacy row nor the black-list row is shown.
        assertFalse(s.top().findViewById(R.id.ll_setting_private_permission).isShown());
        assertFalse(s.top().findViewById(R.id.ll_setting_black_list).isShown());
    }

    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        openSettings(PRINCIPAL);
        s.click("ll_setting_account_security");
        s.click("ll_reset_login_password");
        assertTrue(at(RegisterStepTwoActivity.class));
        // Enters the verification code for PRINCIPAL, which moves on to UpdatePasswordActivity.
        LoginTest.typeCode(s, PRINCIPAL, true);
        assertTrue(at(UpdatePasswordActivity.class));
        s.type("et_setting_password", "newpass88");
        s.click("btn_save_password");
        assertTrue(at(MainActivity.class));
        assertEquals("newpass88", row("users", "userId", "u6").get("password").getAsString());
        // After the change, the saved TOKEN must equal the token now stored in u6's row.
        assertEquals(row("users", "userId", "u6").get("token").getAsString(), sp("TOKEN"));
    }
}
