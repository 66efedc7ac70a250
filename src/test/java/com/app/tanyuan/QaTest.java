/*
 * Covers the question-and-answer feature reached from the Q&A tab: asking with an uploaded
 * picture, following, answering, editing, likes and collects, moving between answers, comments and
 * replies, the dynamics feed, push-notification jumps and what a guest may do. Most tests log in,
 * open a question found by its id in the feed and optionally one of its answers, then act and wait
 * for the server tables to change. List rows are found by serializing adapter items to JSON and
 * matching an id, so the order of a list does not matter. A local wait helper retries a condition
 * that may throw, treating an exception as not yet true.
 */
package com.app.tanyuan;

import android.support.v7.widget.RecyclerView;
import com.app.tanyuan.event.NotificationEvent;
import com.app.tanyuan.module.activity.main.MainActivity;
import com.app.tanyuan.module.activity.question.AnswerDetailActivity;
import com.app.tanyuan.module.activity.question.CommentDetailActivity;
import com.app.tanyuan.module.activity.question.CommentListActivity;
import com.app.tanyuan.server.ServerStub;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;
import jp.wasabeef.richeditor.RichEditor;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Issue 10, first part: the Q&A feed, asking, following, answering, editing, reading answers, comments and replies. */
public class QaTest extends AppTest {
    /**
     * A condition that may throw, for example when it reads a view that is not on screen yet.
     */
    interface Cond { boolean get() throws Exception; }

    private void await(Cond c) throws Exception {
        // Any exception counts as false, so a missing view keeps the wait going instead of failing
        // it.
        BooleanSupplier b = () -> { try { return c.get(); } catch (Exception e) { return false; } };
        // Up to 12 more waits, stopping as soon as the condition holds; the final assertion fails
        // the test if it never does.
        for (int i = 0; i < 12 && !b.getAsBoolean(); i++) s.waitFor(b);   // the machine may be slow
        assertTrue(b.getAsBoolean());
    }

    private RichEditor editor() throws Exception { return (RichEditor) s.find("rich_editor", 0); }

    /** The row of list `id` whose item has field = value (position counts the list's headers). */
    private void open(String id, String field, String value) throws Exception {
        // A one-element array lets the lambda record the found position.
        int[] at = {-1};
        await(() -> {
            List<?> d = ((BaseQuickAdapter<?, ?>) ((RecyclerView) s.find(id, 0)).getAdapter()).getData();
            // Each item is serialized with Gson and matched on the literal "field":"value" text,
            // so only string fields match. When several items match, the last one wins.
            for (int i = 0; i < d.size(); i++) if (new com.google.gson.Gson().toJson(d.get(i)).contains("\"" + field + "\":\"" + value + "\"")) at[0] = i;
            return at[0] >= 0;
        });
        // Header rows come before the data in the RecyclerView, so the index is shifted by the
        // header count: data item 0 with one header is position 1.
        s.item(id, at[0] + ((BaseQuickAdapter<?, ?>) ((RecyclerView) s.find(id, 0)).getAdapter()).getHeaderLayoutCount());
    }


    /**
     * With a null answerId the test stops on the question detail.
     */
    private void openAnswer(String phone, String problemId, String answerId) throws Exception {
        login(phone, PASSWORD);
        s.click("flQA");
        open("rc_common", "problemId", problemId);
        // Waiting for the title ensures the detail's first page has loaded before its answer list
        // is searched.
        await(() -> !s.text("tv_question_detail_title").isEmpty());
        if (answerId == null) return;
        open("rc_question_detail", "answerId", answerId);
        await(() -> s.top() instanceof AnswerDetailActivity && s.top().findViewById(R.id.tv_comment_like) != null);
    }

    @Test public void askQuestionWithPictureInCircle() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.click("tv_ask_question");
        s.click("tv_right");
        // An empty title is refused before anything else is checked.
        assertTrue(ShadowToast.showedToast("请输入标题"));
        s.type("et_ask_title", "怎么培养阅读习惯？");
        s.type("rich_editor", "读绘本");
        s.click("iv_ask_add_photo");   // shown while the editor has focus
        pick("p.png");
        await(() -> editor().getHtml().contains("http://media-bucket.example/question/"));
        // Takes the object key from the inserted image URL: the part after the bucket host, up to
        // the closing quote.
        String key = editor().getHtml().replaceAll("(?s).*media-bucket\\.example/([^\"]+)\".*", "$1");
        // The key is fetched relative to the tanyuan.baseUrl system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tanyuan.baseUrl") + key).openConnection();
        assertEquals(200, c.getResponseCode());                        // the picture is in the object store
        s.click("rb_ask_anonymity_issue");
        // With content in place, the next press opens the circle choice.
        s.click("tv_right");
        await(() -> s.top().findViewById(R.id.tv_circle_name) != null);
        s.item("rc_issue_circle", 1);                                  // the followed circle 阳光幼儿园
        s.click("tv_right");
        await(() -> s.top() instanceof MainActivity && "怎么培养阅读习惯？".equals(s.text("tv_question_title")));
        JsonObject q = row("questions", "title", "怎么培养阅读习惯？");
        assertEquals("o1", q.get("organizationId").getAsString());
        // Choosing a circle stores scope 2 with that circle's organisation. The anonymous option
        // stores isAnonymous 1, and the feed hides the author.
        assertEquals(2, q.get("scope").getAsInt());
        assertEquals(1, q.get("isAnonymous").getAsInt());
        assertTrue(q.get("content").getAsString().contains(key));
        assertEquals("匿名", s.text("tv_question_author"));
    }

    @Test public void followAndAnswerQuestion() throws Exception {
        openAnswer(PARENT2, "pro1", null);
        s.click("fl_question_detail_attention");
        // The leading brace in the match requires userId to be the first field of the row.
        await(() -> ServerStub.table("attentions").toString().contains("{\"userId\":\"u3\",\"objId\":\"pro1\""));
        // A second press removes the follow again.
        s.click("fl_question_detail_attention");
        await(() -> !ServerStub.table("attentions").toString().contains("{\"userId\":\"u3\",\"objId\":\"pro1\""));
        s.click("tv_user_add_answer");
        s.click("tv_right");
        assertTrue(ShadowToast.showedToast("请输入内容"));
        s.type("rich_editor", "多带孩子去菜市场");
        s.click("tv_right");
        // Waits for both the stored answer and the return to the question detail.
        await(() -> row("answers", "answerContent", "多带孩子去菜市场") != null && s.top().getClass().getSimpleName().equals("QuestionDetailActivity"));
        assertEquals("u3", row("answers", "answerContent", "多带孩子去菜市场").get("userId").getAsString());
    }

    @Test public void editOwnQuestion() throws Exception {
        openAnswer(PARENT, "pro3", null);
        s.click("iv_right");
        s.click("ll_edit");
        // A title of only a space counts as empty.
        s.type("et_ask_title", " ");
        s.click("tv_right");
        assertTrue(ShadowToast.showedToast("请输入标题"));
        s.type("et_ask_title", "入园哭闹怎么办？");
        s.click("tv_right");
        await(() -> s.text("tv_question_detail_title").equals("入园哭闹怎么办？"));
        assertEquals("入园哭闹怎么办？", row("questions", "problemId", "pro3").get("title").getAsString());
    }

    @Test public void readAnswersLikeCollectAndEditOwnAnswer() throws Exception {
        openAnswer(TEACHER, "pro1", "ans1");
        s.click("tv_comment_like");
        // The like count shown goes up to 2, and a praise row for u4 is stored.
        await(() -> s.text("tv_comment_like").equals("赞2"));
        assertNotNull(row("praises", "userId", "u4"));
        s.click("tv_comment_collect");
        await(() -> ServerStub.table("collects").toString().contains("{\"userId\":\"u4\",\"objId\":\"ans1\""));
        s.click("iv_right");
        s.click("ll_edit");
        s.type("rich_editor", "让孩子一起做饭。");
        s.click("tv_right");
        await(() -> row("answers", "answerId", "ans1").get("answerContent").getAsString().equals("让孩子一起做饭。"));
        s.click("btn_next_answer");                                    // the next answer, with the question bar on top
        await(() -> s.top().findViewById(R.id.ll_top_title).isShown());
        assertTrue(s.text("tv_top_title").startsWith("孩子挑食"));
        s.pull("srf_answer_detail");                                   // a pull on this answer brings back the one before
        // Back on the first answer, the question bar is hidden again and the page has the plain
        // answer title.
        await(() -> !s.top().findViewById(R.id.ll_top_title).isShown() && s.text("tv_answer_detail_page_title").equals("回答"));
    }

    @Test public void commentReplyAndDelete() throws Exception {
        openAnswer(PARENT, "pro1", "ans1");
        s.click("tv_comment_comment");
        s.click("tv_comment_issue");
        assertTrue(ShadowToast.showedToast("请输入内容"));
        s.type("et_input_comment", "好办法");
        s.click("tv_comment_issue");
        await(() -> ShadowToast.showedToast("评论成功"));
        assertEquals("ans1", row("comments", "replyContent", "好办法").get("objId").getAsString());
        // Opens comment com1 from the answer's list, which leads to its detail with replies.
        open("rc_item_answer_detail", "commentId", "com1");
        await(() -> s.top() instanceof CommentDetailActivity && s.find("tvItemReply", 0) != null);
        s.click("tv_reply");                                           // reply to the comment
        s.type("et_input_comment", "谢谢");
        s.click("tv_comment_issue");
        await(() -> row("replies", "replyContent", "谢谢") != null);
        assertEquals("com1", row("replies", "replyContent", "谢谢").get("commentId").getAsString());
        // The reply list must hold two items once the new reply is in.
        await(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) s.find("rc_common", 0)).getAdapter()).getData().size() == 2);
        List<?> replies = ((BaseQuickAdapter<?, ?>) ((RecyclerView) s.find("rc_common", 0)).getAdapter()).getData();
        // The position of this user's reply depends on the list order, so it is found by u2 in the
        // serialized item.
        int mine = new com.google.gson.Gson().toJson(replies.get(0)).contains("\"userId\":\"u2\"") ? 0 : 1;
        s.click("tvItemReply", mine);
        s.type("et_input_comment", "自言自语");
        s.click("tv_comment_issue");
        // Replying to one's own reply is refused when submitting.
        assertTrue(ShadowToast.showedToast("不能回复自己"));
        s.click("ivMore", mine);                                       // delete my own reply
        s.click("tv_menu_first");
        s.click("tv_dialog_ok");
        await(() -> row("replies", "replyContent", "谢谢") == null);
    }

    /** J20, J21: the answer's footer opens all its comments, where my own comment is deleted and the list reloaded. */
    @Test public void allCommentsAndDeleteMine() throws Exception {
        openAnswer(PARENT, "pro1", "ans1");
        // Scrolls to the end so the footer with the comment count is bound.
        s.end("rc_item_answer_detail");
        assertEquals("查看全部3条评论", s.text("tv_comment_more"));
        s.click("tv_comment_more");
        await(() -> s.top() instanceof CommentListActivity && s.text("tv_title").equals("全部3条评论"));
        assertEquals("乐乐妈妈", s.text("tv_comment_author"));
        s.click("iv_comment_more");
        s.click("tv_menu_first");
        s.click("tv_dialog_ok");
        await(() -> row("comments", "commentId", "com1") == null);
        // After com1 is deleted, its text is gone while another comment remains.
        await(() -> !shows("谢谢老师，试试看！") && shows("我家也挑食，学到了。"));
        failedPullCloses("srf_common");
    }

    /** A new dynamic above a circle question (which hides its status line): after a pull the top row shows its status. */
    @Test public void dynamicsRefreshShowsStatus() throws Exception {
        ServerStub.table("qaDynamics").add(dynamic("dy8", 9, "2024-05-03 08:00", "在阳光幼儿园提了问题"));
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.click("iv_my_answer");
        await(() -> shows("回答了问题：孩子挑食怎么办？"));
        // The circle question's status line stays hidden.
        assertFalse(shows("在阳光幼儿园提了问题"));
        ServerStub.table("qaDynamics").add(dynamic("dy9", 1, "2024-05-04 08:00", "回答了问题：新的回答"));
        s.pull("srf_common");
        // After the pull, the new top dynamic shows its status text.
        await(() -> shows("回答了问题：新的回答"));
    }

    private static JsonObject dynamic(String id, int scene, String time, String status) {
        // Each new dynamic copies dy2 and changes its id, scene, object, time and text. Scene 9
        // points at organisation o1; every other scene points at answer ans1.
        JsonObject d = row("qaDynamics", "pdid", "dy2").deepCopy();
        d.addProperty("pdid", id);
        d.addProperty("scene", scene);
        d.addProperty("objId", scene == 9 ? "o1" : "ans1");
        d.addProperty("createTime", time);
        d.addProperty("dynamicContent", status);
        return d;
    }

    /** A tapped push notification opens the screen its extras name, with their ids; extras without a jumpType open nothing. */
    @Test public void pushNotificationOpensItsScreen() throws Exception {
        login(PARENT, PASSWORD);
        s.push("{\"title\":\"新回答\"}");
        // Extras without jumpType leave MainActivity on top.
        assertTrue(s.top() instanceof MainActivity);
        s.push("{\"jumpType\":\"question_detail\",\"problemId\":\"pro1\"}");
        await(() -> s.text("tv_question_detail_title").equals("孩子挑食怎么办？"));
        s.push("{\"jumpType\":\"answer_detail\",\"problemId\":\"pro1\",\"orderType\":\"1\",\"answerId\":\"ans1\"}");
        await(() -> s.top() instanceof AnswerDetailActivity && shows("赞1"));
        assertEquals(2, s.stack.size());   // MainActivity came to the front first, closing the question
        // No sticky NotificationClickEvent remains after the jumps are handled.
        assertNull(EventBus.getDefault().getStickyEvent(NotificationEvent.NotificationClickEvent.class));
        JsonObject q = row("questions", "problemId", "pro1");
        ServerStub.table("questions").remove(q);   // the answer's first page fails: its error view offers a retry
        s.push("{\"jumpType\":\"answer_detail\",\"problemId\":\"pro1\",\"orderType\":\"1\",\"answerId\":\"ans1\"}");
        await(() -> s.top() instanceof AnswerDetailActivity && shown("error_view"));
        ServerStub.table("questions").add(q);
        // With the question restored, tapping the error view retries, and the answer loads.
        s.click("error_view");
        await(() -> shows("赞1"));
    }

    @Test public void guestCanReadButNotFollowOrAnswer() throws Exception {
        s.click("flQA");
        open("rc_common", "problemId", "pro1");
        // There is no login here; the guest waits until the detail list has more than one row.
        await(() -> ((RecyclerView) s.top().findViewById(R.id.rc_question_detail)).getAdapter().getItemCount() > 1);
        // The expected toast text comes from the app's string resource.
        String login = s.top().getString(R.string.please_login);
        s.click("fl_question_detail_attention");
        assertTrue(ShadowToast.showedToast(login));
        s.click("tv_user_add_answer");
        assertTrue(ShadowToast.showedToast(login));
        // Neither tap opened another screen.
        assertEquals("QuestionDetailActivity", s.top().getClass().getSimpleName());
    }
}
