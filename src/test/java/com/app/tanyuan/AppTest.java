package com.app.tanyuan;

import android.content.Intent;
import android.graphics.Bitmap;
import com.app.tanyuan.server.ServerStub;
import com.app.tanyuan.start.Screen;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app started from its launcher against the server stand-in (see start/Screen). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Screen s;

    /**
     * Also waits out the first location result: AMap fails here after a few seconds (no permission, error 12), toasting
     * 定位失败 and asking to open location. The test acts after it, so that toast never stands in for one of its own.
     */
    @Before
    public void launch() throws Exception {
        s = Screen.launch();
        // Up to four waits. The loop has no body and only stops once the sticky location event
        // exists.
        for (int i = 0; i < 4 && !s.waitFor(() -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.app.tanyuan.event.LocationFirstResultEvent.class) != null); i++) ;
        // The location dialog may not appear. An IllegalArgumentException from click means it is
        // absent.
        try { s.click("tv_dialog_cancel"); } catch (IllegalArgumentException noDialog) { }
    }

    /** Logs in through the Mine tab and the login screen, as a user does; back on the main screen afterwards. */
    protected void login(String phone, String password) throws Exception {
        s.click("flMine");
        s.type("et_login_phone", phone);
        s.type("et_login_password", password);
        s.click("btn_login");
        // Passes as soon as the top screen is anything other than the login screen.
        assertTrue("logged in", s.waitFor(() -> !(s.top() instanceof com.app.tanyuan.module.activity.login.LoginActivity)));
    }

    /** From the main screen: logs out through the settings, then in with this account on the login screen left open. */
    protected void switchTo(String phone) throws Exception {
        s.click("flMine");
        s.click("rl_mine_setting");
        s.click("btn_logout");
        s.click("tv_dialog_ok");
        assertTrue(at(com.app.tanyuan.module.activity.login.LoginActivity.class));
        s.type("et_login_phone", phone);
        s.type("et_login_password", PASSWORD);
        s.click("btn_login");
        assertTrue("logged in", at(com.app.tanyuan.module.activity.main.MainActivity.class));
    }

    /** The stand-in's row of this table whose field key holds value, or null. */
    static JsonObject row(String table, String key, String value) {
        for (JsonElement e : ServerStub.table(table))
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** Whether the screen (dialogs included) shows this text. */
    protected boolean shows(String text) {
        // The dump holds view ids as well as texts, so ids can be passed too.
        try { return s.dump().contains(text); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The text of the shown view with this id, or "" while none is shown. */
    protected String textOr(String id) {
        // Any failure to read, not only a missing view, yields "".
        try { return s.text(id); } catch (Exception e) { return ""; }
    }

    protected boolean shown(String id) {
        try { s.find(id, 0); return true; } catch (Exception e) { return false; }
    }

    protected boolean at(Class<?> c) throws Exception { return s.waitFor(() -> c.isInstance(s.top())); }

    /** Answers the picker the stand-in opened (ACTION_GET_CONTENT) with a real small picture file. */
    protected void pick(String name) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real 40×30 PNG, so the app can decode and upload it.
        try (FileOutputStream out = new FileOutputStream(f)) { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
        // Fails unless the app actually asked for a picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(s.top()).peekNextStartedActivityForResult().intent.getAction());
        s.pick(f.getPath());
        s.idle(100);
    }

    /** The server goes away and the user pulls this list: the failed refresh closes its header. Last step of a test. */
    protected void failedPullCloses(String srf) throws Exception {
        SmartRefreshLayout l = (SmartRefreshLayout) s.find(srf, 0);
        // The stub stays stopped, which is why this must be the test's last step.
        ServerStub.stop();
        s.pull(srf);
        assertTrue("refresh closed", s.waitFor(() -> l.getState() == RefreshState.None));
    }

    /** Seeded accounts (stubs/com/app/tanyuan/server/seed.json), all with password 12345678. */
    protected static final String VISITOR = "13800000001", PARENT = "13800000002", PARENT2 = "13800000003",
            TEACHER = "13800000004", PRINCIPAL = "13800000006", PASSWORD = "12345678";
}
