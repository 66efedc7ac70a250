package com.app.tanyuan;

import com.app.tanyuan.start.Screen;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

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
        for (int i = 0; i < 4 && !s.waitFor(() -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(com.app.tanyuan.event.LocationFirstResultEvent.class) != null); i++) ;
        try { s.click("tv_dialog_cancel"); } catch (IllegalArgumentException noDialog) { }
    }

    /** Logs in through the Mine tab and the login screen, as a user does; back on the main screen afterwards. */
    protected void login(String phone, String password) throws Exception {
        s.click("flMine");
        s.type("et_login_phone", phone);
        s.type("et_login_password", password);
        s.click("btn_login");
        assertTrue("logged in", s.waitFor(() -> !(s.top() instanceof com.app.tanyuan.module.activity.login.LoginActivity)));
    }

    /** Seeded accounts (stubs/com/app/tanyuan/server/seed.json), all with password 12345678. */
    protected static final String VISITOR = "13800000001", PARENT = "13800000002", PARENT2 = "13800000003",
            TEACHER = "13800000004", PRINCIPAL = "13800000006", PASSWORD = "12345678";
}
