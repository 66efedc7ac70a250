/*
 * Runs the question-and-answer, contact-book and notification flows as a logged-in user and checks
 * them through screen text, toasts, sent intents and the ServerStub tables. Most tests log in,
 * open a tab, then wait for a known seeded text before acting on list items. openMyCircle is
 * shared by the two j22 tests.
 */
package com.app.tanyuan;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import org.junit.Test;

import static org.junit.Assert.*;

public class ContentTest extends AppTest {

    /** As the parent: my circles, then the first circle's questions. */
    private void openMyCircle() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.click("rl_my_circle");
        // Waits for the first circle's name before tapping row 0, so the tap hits a loaded list.
        assertTrue(s.waitFor(() -> textOr("tv_circle_name").equals("阳光幼儿园")));
        s.item("rc_swipe", 0);
        assertTrue(s.waitFor(() -> textOr("tv_circle_question_list_header").equals("阳光幼儿园")));
    }

    @Test
    public void j22_myCircles_openAndLeave() throws Exception {
        openMyCircle();
        assertEquals("阳光幼儿园的伙食怎么样？", s.text("tv_question_title"));
        s.back();
        // Swiping row 0 of my circles asks to unfollow, naming the circle on the dialog's first
        // line.
        s.swipe("rc_swipe", 0, 0);
        assertEquals("阳光幼儿园\n确定取消关注吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        // Passes once no attentions row's JSON text holds both "u2" and "o1", the parent and the
        // circle that was left.
        assertTrue(s.waitFor(() -> { for (JsonElement e : ServerStub.table("attentions")) if (e.toString().contains("\"u2\"") && e.toString().contains("\"o1\"")) return false; return true; }));
    }

    @Test
    public void j23_qaDynamics_markAllRead() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.click("iv_my_answer");
        assertTrue(s.waitFor(() -> textOr("tv_dynamic_status").equals("回答了问题：孩子挑食怎么办？")));
        // tv_right marks all dynamics read; the seeded dy2 row must then have isRead 1.
        s.click("tv_right");
        assertTrue(s.waitFor(() -> row("qaDynamics", "pdid", "dy2").getAsJsonObject().get("isRead").getAsInt() == 1));
        s.item("rc_common", 0);
        // Compared by simple name because QuestionDetailActivity is not imported here.
        assertTrue(s.waitFor(() -> s.top().getClass().getSimpleName().equals("QuestionDetailActivity")));
    }

    @Test
    public void j39_contactBook_search() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flMessage");
        s.click("fl_message_contact_book");
        assertTrue(s.waitFor(() -> textOr("tv_ban_user_name").equals("王老师")));
        s.type("et_search_user_nickname", "园长");
        // Searching 园长 shows a separate result list whose first name is 张园长.
        s.enter("et_search_user_nickname");
        assertTrue(s.waitFor(() -> shown("rc_search_result")));
        assertEquals("张园长", s.text("tv_search_user_name"));
        // Clearing the text brings back the full contact list at once, checked without waiting.
        s.type("et_search_user_nickname", "");
        assertEquals("王老师", s.text("tv_ban_user_name"));
    }

    /** J22: a failed pull on a circle's questions closes its header. */
    @Test
    public void j22_circleQuestionsFailedRefresh() throws Exception {
        openMyCircle();
        failedPullCloses("srf_common");
    }

    @Test
    public void j40_j41_notifications() throws Exception {
        login(PRINCIPAL, PASSWORD);
        s.click("flMessage");
        s.click("fl_message_notification");
        assertTrue(s.waitFor(() -> textOr("tv_dynamic_status").equals("评论了你的活动")));
        s.click("rl_system_notifa");
        assertTrue(s.waitFor(() -> shown("ivRedDot")));   // the unread notices that the badge counted
        s.back();
        // The swipe must throw IllegalArgumentException because row 0, the system notices, has no
        // delete menu; if it returns, the test fails.
        try { s.swipe("rc_swipe", 0, 0); fail("the system notices' row has a delete menu"); } catch (IllegalArgumentException noMenu) { }
        s.idle(300);
        s.back();   // the slide's touch, a tap on that row, opened the system notices
        s.click("tv_right");
        assertTrue(s.waitFor(() -> row("imDynamics", "opdid", "dy1").getAsJsonObject().get("isRead").getAsInt() == 1));
        // Row 1 is the seeded dynamic dy1, which the confirmed delete removes from imDynamics.
        s.swipe("rc_swipe", 1, 0);
        assertEquals("是否删除该通知？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("imDynamics", "opdid", "dy1") == null));
        s.click("rl_system_notifa");
        assertTrue(s.waitFor(() -> textOr("tvContent").startsWith("邀请好友活动奖励已发放")));
        assertEquals("去绑定", s.text("tvBindAliPay"));
    }

    @Test
    public void j26_shareQuestionToWechat() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.idle(500);
        s.item("rc_common", 2);
        s.idle(1000);
        s.click("iv_right");
        s.click("ll_share");
        // The first share target is tried before WeChat is installed, so it fails; after install
        // the second target succeeds.
        s.click("tv_menu_first");
        assertEquals("分享错误", s.toast());   // WeChat not installed
        s.install("com.tencent.mm");
        s.click("iv_right");
        s.click("ll_share");
        s.click("tv_menu_second");
        assertEquals("分享成功", s.toast());
        // The last sent intent's text must start with the question title and carry the question
        // link for pro2.
        String text = s.sent.get(s.sent.size() - 1).getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("阳光幼儿园的伙食怎么样？") && text.contains("index.html#/questions?problemId=pro2&page=1&orderType="));
    }

    @Test
    public void j27_reportQuestion() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.idle(500);
        s.item("rc_common", 2);
        s.idle(1000);
        s.click("iv_right");
        s.click("ll_report");
        // Waits until at least four report reasons are listed, because index 3 is used later.
        assertTrue(s.waitFor(() -> { try { return s.find("tv_report_reason", 3) != null; } catch (Exception e) { return false; } }));
        s.item("rc_common", 2);                       // 侵权 → its sub-reasons
        s.click("tv_report_click");
        assertEquals("请选择举报原因", s.toast());
        s.item("rc_reason", 1);
        // Sub-reason 1 is stored as 盗用作品 in the reports table.
        s.click("tv_report_click");
        assertTrue(s.waitFor(() -> ServerStub.table("reports").toString().contains("\"reportReason\":\"盗用作品\"")));
        assertEquals("举报成功", s.toast());
        assertEquals("QuestionDetailActivity", s.top().getClass().getSimpleName());
        s.click("iv_right");
        s.click("ll_report");
        s.idle(500);
        s.item("rc_common", 3);                       // 其他 → details to write
        // Only spaces count as empty; " 内容不实 " is stored trimmed as 内容不实, with an empty
        // screenshot.
        s.type("et_input_report_reason", "  ");
        s.click("tv_report_click");
        assertEquals("请输入详情说明", s.toast());
        s.type("et_input_report_reason", " 内容不实 ");
        s.click("tv_report_click");
        assertTrue(s.waitFor(() -> ServerStub.table("reports").toString().contains("\"reportReason\":\"其他\",\"screenshot\":\"\",\"detail\":\"内容不实\"")));
        assertEquals("QuestionDetailActivity", s.top().getClass().getSimpleName());
    }
}
