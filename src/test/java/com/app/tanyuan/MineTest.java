/*
 * Exercises the Mine tab's own lists (evaluations, collections, follows, questions and answers)
 * and a principal's management of activities and notices. Each action taken from a swipe menu, a
 * confirm dialog or the editor is checked against the server's tables. Each test logs in as one of
 * the seeded roles, opens a Mine row and works on the list behind it. A deletion is awaited first
 * in the server data and then in the list's empty view or next row, and several tests finish with
 * failedPullCloses on the list's refresh layout. The remaining tests cover the About page's update
 * check, what a visitor may open, paging of the evaluation list and the editor's required fields.
 */
package com.app.tanyuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12 (second part), jobs J53-J61: the Mine tab's own lists, a principal's activities and notices, About. */
public class MineTest extends AppTest {
    /**
     * Logs in with the shared password, opens the Mine tab and taps the given row. The pause gives
     * the opened screen time to load its first page.
     */
    private void mine(String phone, String row) throws Exception {
        login(phone, PASSWORD);
        s.click("flMine");
        s.click(row);
        s.idle(500);
    }


    /**
     * Compares the view's text for equality, so a text that only contains the expected one does
     * not count.
     */
    private boolean shows(String id, String text) throws Exception {
        return s.waitFor(() -> textOr(id).equals(text));
    }

    /**
     * Fills the title and the rich editor, then submits with the right-hand title button. Used
     * both to publish a new item and to edit an existing one.
     */
    private void edit(String title, String text) throws Exception {
        s.type("et_ask_title", title);
        s.type("rich_editor", text);
        s.click("tv_right");
        s.idle(500);
    }

    /**
     * Simple class name of the top activity, so screens can be compared without importing their
     * classes.
     */
    private String top() { return s.top().getClass().getSimpleName(); }

    @Test
    public void j53MyEvaluationsDelete() throws Exception {
        mine(PARENT, "rl_mine_my_evaluate");
        assertEquals("乐乐本周表现很棒，主动帮助小朋友。", s.text("tv_evaluate_content"));
        // In this list the first row's swipe menu leads with delete, which asks for confirmation
        // in a dialog.
        s.swipe("rc_swipe", 0, 0);
        assertEquals("确定删除该点评吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        // The whole evaluations table ends up empty, so the seed data holds only this one
        // evaluation.
        assertTrue(s.waitFor(() -> ServerStub.table("evaluations").size() == 0));
        assertTrue(shows("tv_empty_content", "暂无点评"));
        failedPullCloses("srf_swipe");
    }

    @Test
    public void j54MyCollectionsOpenAndUncollect() throws Exception {
        mine(PARENT, "ll_mine_my_collect");
        assertEquals("阳光幼儿园", s.text("tv_recommend_name"));
        s.item("rc_swipe", 0);
        assertEquals("KLHomePageActivity", top());
        s.back();
        s.swipe("rc_swipe", 0, 0);
        assertEquals("确定取消收藏吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        // Only the collect of o1 is removed. The collect of act1 must remain, which shows that
        // uncollecting touches just the swiped item.
        assertTrue(s.waitFor(() -> row("collects", "objId", "o1") == null));
        assertTrue(shows("tv_empty_content", "暂无收藏"));
        assertNotNull(row("collects", "objId", "act1"));
    }

    @Test
    public void j55MyFollowsUnfollow() throws Exception {
        mine(PARENT, "rl_mine_my_attention");
        assertEquals("阳光幼儿园", s.text("tv_recommend_name"));
        s.swipe("rc_swipe", 0, 0);
        s.click("tv_dialog_ok");
        // Matching on the serialized table checks the user and object pair: u2's follow of o1
        // goes, while u3's follow of the same o1 stays.
        assertTrue(s.waitFor(() -> !ServerStub.table("attentions").toString().contains("\"userId\":\"u2\",\"objId\":\"o1\"")));
        assertTrue(ServerStub.table("attentions").toString().contains("\"userId\":\"u3\",\"objId\":\"o1\""));
        failedPullCloses("srf_swipe");
    }

    @Test
    public void j56MyQuestionsDelete() throws Exception {
        mine(PARENT, "ll_mine_question_answers");
        assertEquals("孩子入园总是哭怎么办？", s.text("tv_question_title"));
        s.swipe("rc_swipe", 0, 0);
        assertEquals("确定删除吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("questions", "problemId", "pro3") == null));
        // Once pro3 is deleted, this parent's other question moves to the top row.
        assertTrue(shows("tv_question_title", "孩子挑食怎么办？"));
        failedPullCloses("srf_swipe");
    }

    @Test
    public void j56MyAnswersDelete() throws Exception {
        mine(TEACHER, "ll_mine_question_answers");
        // Switches to the answers tab by tapping its label.
        s.click("我的回答");
        assertTrue(s.waitFor(() -> shows("可以让孩子参与做饭，增加对食物的兴趣。")));
        s.swipe("rc_swipe", 0, 0);
        assertEquals("确定删除吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("answers", "answerId", "ans1") == null));
    }

    @Test
    public void j57PublishActivity() throws Exception {
        mine(PRINCIPAL, "rl_mine_my_active");
        s.click("tv_right");
        assertEquals("活动标题", ((android.widget.EditText) s.find("et_ask_title", 0)).getHint().toString());
        edit("秋季运动会", "欢迎参加");
        assertEquals("发布成功", s.toast());
        // A published activity is stored with type 1, and the app returns to the activity list.
        assertEquals(1, row("activities", "title", "秋季运动会").get("type").getAsInt());
        assertEquals("MyActivityActivity", top());
        assertTrue(shows("tv_active_name", "秋季运动会"));
    }

    @Test
    public void j58ManageActivitiesEditDelete() throws Exception {
        mine(PRINCIPAL, "rl_mine_my_active");
        s.swipe("rc_swipe", 0, 0);
        // In a principal's activity list, the first swipe action opens the editor filled with the
        // activity's title.
        assertEquals("六一亲子运动会", s.text("et_ask_title"));
        edit("六一运动会", "改期");
        assertEquals("改期", row("activities", "activityId", "act1").get("content").getAsString());
        assertTrue(shows("tv_active_name", "六一运动会"));
        // The second action on the same row is delete.
        s.swipe("rc_swipe", 0, 1);
        assertEquals("确定删除该活动吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("activities", "activityId", "act1") == null));
        assertTrue(shows("tv_active_name", "春季植树活动"));
        failedPullCloses("srf_swipe");
    }

    @Test
    public void j59PublishInvitation() throws Exception {
        mine(PRINCIPAL, "rl_mine_my_notice");
        s.click("tv_right");
        assertEquals("公告标题", ((android.widget.EditText) s.find("et_ask_title", 0)).getHint().toString());
        edit("家长会邀请", "周五下午家长会");
        // Submitting a notice does not publish it yet; a screen for choosing its type comes next.
        assertEquals("选择类型", s.text("tv_title"));
        s.click("rb_select_invite");
        s.click("rb_is_top_issue");
        s.click("btn_issue_notice");
        s.idle(500);
        assertEquals("发布成功", s.toast());
        JsonObject n = row("notices", "title", "家长会邀请");
        // The invite choice is stored as noticeType 2, and the pin option as isTop 1.
        assertEquals(2, n.get("noticeType").getAsInt());
        assertEquals(1, n.get("isTop").getAsInt());
        assertEquals("NoticeListActivity", top());   // the editor closed too
        assertTrue(shows("tv_kl_dynamic_notice_title", "家长会邀请"));
    }

    @Test
    public void j60ManageNoticesPinEditDelete() throws Exception {
        mine(PRINCIPAL, "rl_mine_my_notice");
        // The second row's third swipe action pins the notice once confirmed.
        s.swipe("rc_swipe", 1, 2);
        assertEquals("确定置顶该公告吗？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("notices", "noticeId", "not2").get("isTop").getAsInt() == 1));
        s.swipe("rc_swipe", 0, 0);
        assertEquals("公告编辑", s.text("tv_title"));
        edit("端午放假通知", "放假一天");
        assertEquals("端午放假通知", row("notices", "noticeId", "not1").get("title").getAsString());
        s.swipe("rc_swipe", 0, 1);
        s.click("tv_dialog_ok");
        // Deleting through the first row's second action leaves one notice in the table.
        assertTrue(s.waitFor(() -> ServerStub.table("notices").size() == 1));
    }

    @Test
    public void j61AboutCheckForUpdates() throws Exception {
        mine(VISITOR, "rl_mine_about");
        assertEquals("探园V1.0", s.text("tv_app_version"));
        s.click("tv_check_version");
        s.idle(500);
        // With no newer version row, the check reports that the app is up to date.
        assertEquals("您已是最新版本", s.toast());
        JsonObject v = new JsonObject();
        // A version row with versionCode 2 makes the next check find an update. The update appears
        // in an AlertDialog whose message is the row's update_log.
        v.addProperty("versionCode", 2);
        v.addProperty("download_url", "http://x/app.apk");
        v.addProperty("update_log", "修复问题");
        ServerStub.table("versions").add(v);
        s.click("tv_check_version");
        s.idle(500);
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("检测到新版本", d.getTitle().toString());
        assertEquals("修复问题", d.getMessage().toString());
    }

    @Test
    public void visitorSeesNoOwnListsAndIsSentToChooseIdentity() throws Exception {
        mine(VISITOR, "ll_mine_question_answers");
        // A visitor who taps the questions row is asked to choose an identity and is taken to that
        // screen.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("请选择身份"));
        assertEquals("SelectIdentityActivity", top());
        s.back();
        // For a visitor the evaluation, activity and notice rows are GONE, not merely disabled.
        for (int id : new int[]{R.id.rl_mine_my_evaluate, R.id.rl_mine_my_active, R.id.rl_mine_my_notice})
            assertEquals(View.GONE, s.top().findViewById(id).getVisibility());
    }

    @Test
    public void evaluationsLoadTheNextPageAtTheEnd() throws Exception {
        // Eleven added evaluations plus the one seeded for PARENT make 12, which is more than one
        // page of 10.
        for (int i = 0; i < 11; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("babyEvaluationId", "evx" + i);
            e.addProperty("babyId", "b1");
            e.addProperty("teacherId", "u4");
            e.addProperty("evaluateContent", "第" + i + "条");
            // The day digit i % 9 + 1 stays between 1 and 9, so the padded field always has two
            // digits; for example, i = 10 gives 2.
            e.addProperty("evaluateTime", "2024-04-0" + (i % 9 + 1) + " 10:00");
            ServerStub.table("evaluations").add(e);
        }
        mine(PARENT, "rl_mine_my_evaluate");
        RecyclerView rv = (RecyclerView) s.find("rc_swipe", 0);
        // The first page holds 10 items, and the adapter adds one footer row.
        assertEquals(10 + 1, rv.getAdapter().getItemCount());   // first page and the load-more footer
        for (int i = 0; i < 3; i++) {
            // Measuring and laying out the list tall enough for every row binds the footer row at
            // the end. Three rounds with pauses give the next page time to arrive.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, 20000);
            s.idle(500);
        }
        assertEquals(12 + 1, rv.getAdapter().getItemCount());   // both pages, then the "no more" footer
    }

    @Test
    public void editorNeedsTitleAndContent() throws Exception {
        mine(PRINCIPAL, "rl_mine_my_active");
        s.click("tv_right");
        edit("", "x");
        // The title is checked before the content. Neither failed submit leaves the editor or
        // stores an activity.
        assertEquals("请输入标题", s.toast());
        edit("秋游", "");
        assertEquals("请输入内容", s.toast());
        assertEquals("UserAskQuestionActivity", top());
        assertNull(row("activities", "title", "秋游"));
    }
}
