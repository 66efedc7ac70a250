/*
 * Tests the home feed, an organisation's page, its activities and faculty, albums, the invitation
 * page and search, by driving screens through view ids under Robolectric. The results are checked
 * against the seeded ServerStub data. rows and collect walk every row of a list depth-first and
 * gather the texts of views with one id, so a whole list is compared as one bracketed string.
 * waitRows and waitShown poll those texts or views and then assert them. Several tests edit
 * ServerStub tables before acting, so the screens read the changed data.
 */
package com.app.tanyuan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.app.tanyuan.module.activity.home.*;
import com.app.tanyuan.module.activity.login.LoginActivity;
import com.app.tanyuan.module.activity.mine.*;
import com.app.tanyuan.module.activity.photo.PhotoShowActivity;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the home feed, organisations' pages, activities, albums, invitation and search (J4..J12). */
public class HomeTest extends AppTest {

    /** Texts of the views with this id in the rows of the shown list listId. */
    private String rows(String listId, String id) {
        List<String> out = new ArrayList<>();
        try {
            // Any exception while finding the list or walking its rows becomes a bracketed message
            // instead of a throw, so a polled condition just compares unequal and the final
            // assertion shows what went wrong.
            for (View row : s.rows(s.find(listId, 0))) collect(row, id, out);
        } catch (Exception e) { return "(" + e.getMessage() + ")"; }
        // List.toString gives the "[a, b]" form used by FEED and every expected string; a list
        // with no matching views gives "[]".
        return out.toString();
    }

    private void collect(View v, String id, List<String> out) {
        // Pre-order: a matching view is added before its children are visited, so texts come in
        // layout order; a matching view that is not a TextView throws ClassCastException, which
        // rows reports as text.
        if (id.equals(s.idName(v))) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }


    private void waitRows(String listId, String id, String want) throws Exception {
        // The wait's result is ignored on purpose; the assertEquals after it fails with the last
        // texts seen, which says more than a bare false.
        s.waitFor(() -> rows(listId, id).equals(want));
        assertEquals(want, rows(listId, id));
    }

    private void waitShown(String id) throws Exception {
        // Unlike waitRows, the wait's own result is asserted, with the id named in the failure
        // message.
        assertTrue(id + " shown", s.waitFor(() -> shown(id)));
    }

    /** The feed loads after the first location result (see AppTest.launch). */
    private void waitFeed() throws Exception {
        assertTrue(s.waitFor(() -> !textOr("tv_home_city").isEmpty()));
    }

    /**
     * The two seeded kindergarten names, in the feed's default order; the filter tests below
     * reduce this to one or none.
     */
    private static final String FEED = "[阳光幼儿园, 星星幼儿园]";

    @Test
    public void j4_feedWithCitySortAndFilter() throws Exception {
        waitFeed();
        // Checked only after the feed wait, so the location result has already arrived.
        assertEquals("定位失败", s.toast());
        assertEquals("武汉市", s.text("tv_home_city"));
        waitRows("rc_home", "tv_recommend_name", FEED);
        s.click("fl_home_nearby");
        waitShown("tv_most_popular");
        s.click("tv_most_popular");
        // The sort label takes the chosen option's text, which confirms the sort menu applied it.
        assertTrue(s.waitFor(() -> textOr("tv_home_nearby").equals("人气最高")));
        s.click("fl_home_filtrate");
        waitShown("rc_nature");
        // Index 1 of the filter labels keeps only one of the two kindergartens in FEED.
        s.click("tv_filtrate_tag_content", 1);   // 民办
        s.click("tv_filtrate_complete");
        waitRows("rc_home", "tv_recommend_name", "[星星幼儿园]");
        s.click("fl_home_city");
        waitShown("rc_location_city");
        s.item("rc_location_city", 1);   // 北京市, all districts
        s.item("rc_location_area", 0);
        assertTrue(s.waitFor(() -> textOr("tv_home_city").equals("北京市")));
        // An empty list shows the empty-data text checked on the next line.
        waitRows("rc_home", "tv_recommend_name", "[]");   // its one kindergarten is public
        assertTrue(shows("暂无数据"));
        s.click("fl_home_filtrate");
        waitShown("tv_filtrate_reset");
        // Resetting clears the chosen label, so completing with no label shows the new city's one
        // kindergarten.
        s.click("tv_filtrate_reset");
        s.click("tv_filtrate_complete");
        waitRows("rc_home", "tv_recommend_name", "[朝阳实验幼儿园]");
        s.click("fl_home_filtrate");   // the label chosen before the reset is chosen again
        waitShown("rc_nature");
        s.click("tv_filtrate_tag_content", 1);
        s.click("tv_filtrate_complete");
        // The same label now empties the list again, so the filter applies to the newly chosen
        // city, not just the first.
        waitRows("rc_home", "tv_recommend_name", "[]");
    }

    @Test
    public void j4_pagingTenAtATime() throws Exception {
        waitFeed();
        s.click("fl_home_city");
        waitShown("rc_location_city");
        s.item("rc_location_city", 2);   // 上海市 (12 kindergartens), all districts
        s.item("rc_location_area", 0);
        // split(",") counts rows only because no name holds a comma; "[]" would also count as one,
        // so the wait result is ignored and the count asserted next.
        s.waitFor(() -> rows("rc_home", "tv_recommend_name").split(",").length == 10);   // a page of 10
        assertEquals(10, rows("rc_home", "tv_recommend_name").split(",").length);
        // Reaching the end of the list requests the second page, which holds the remaining 12 - 10
        // = 2 kindergartens.
        s.end("rc_home");
        s.waitFor(() -> rows("rc_home", "tv_recommend_name").split(",").length == 12);   // then the next page of 2
        assertEquals(12, rows("rc_home", "tv_recommend_name").split(",").length);
    }

    @Test
    public void j4_relocateNeedsLocationPermission() throws Exception {
        waitFeed();
        s.click("fl_home_city");
        waitShown("tv_popup_relocation");
        // No location permission was granted in this test, so relocating toasts the permission
        // failure and the popup keeps its failed-location texts.
        s.click("tv_popup_relocation");
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("获取权限失败"));
        assertEquals("定位失败", s.text("tv_popup_location"));
        assertEquals("重新定位", s.text("tv_popup_relocation"));
    }

    @Test
    public void j5_organisationHomePage() throws Exception {
        waitFeed();
        s.item("rc_home", 0);
        assertTrue(s.waitFor(() -> textOr("tv_kl_school_name").equals("阳光幼儿园")));
        s.click("iv_right");   // a guest may share or report, not edit
        assertTrue(shown("ll_share"));
        assertFalse(shown("ll_edit"));
        s.back();
        s.click("tv_teacher_more");
        assertTrue(s.top() instanceof FacultyActivity);
        waitRows("rc_common", "tv_faculty_name", "[王老师]");
        s.back();
        s.click("iv_kl_call");
        s.click("tv_dialog_ok");
        // The first dial attempt comes before CALL_PHONE is granted and toasts a permission
        // request; after the grant, the same two clicks record a dial intent, the last entry of
        // sent.
        assertEquals("请打开权限", s.toast());
        s.grant("CALL_PHONE");
        s.click("iv_kl_call");
        s.click("tv_dialog_ok");
        Intent dial = s.sent.get(s.sent.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        s.click("ll_kl_address");
        assertTrue(s.top() instanceof MapActivity);
        assertEquals("阳光幼儿园", s.text("tv_map_name"));
        s.back();
        // The tab is found by its label text rather than by an id.
        s.click("动态");
        assertTrue(s.waitFor(() -> shown("tv_notice_more")));
        s.click("tv_notice_more");   // the organisation's notices: a guest may not publish
        assertTrue(s.waitFor(() -> s.top() instanceof com.app.tanyuan.module.activity.mine.NoticeListActivity));
        assertFalse(shown("tv_right"));
    }

    @Test
    public void j6_followAndUnfollow() throws Exception {
        waitFeed();
        login(PARENT, PASSWORD);
        s.click("flHome");
        s.item("rc_home", 0);
        assertTrue(s.waitFor(() -> textOr("tv_kl_school_name").equals("阳光幼儿园")));
        // the seeded parent follows this organisation: the heart unfollows, then follows again
        assertTrue(following("u2", "o1"));
        // Each click toggles the attention row in the server table, so both the removal and the
        // re-adding are awaited.
        s.click("tv_kl_attention");
        assertTrue(s.waitFor(() -> !following("u2", "o1")));
        s.click("tv_kl_attention");
        assertTrue(s.waitFor(() -> following("u2", "o1")));
    }

    private static boolean following(String userId, String organizationId) {
        // Matches the attentions table's serialised JSON as text, so it relies on userId being
        // written directly before objId within one object; any other field order reads as not
        // following.
        return ServerStub.table("attentions").toString().contains("{\"userId\":\"" + userId + "\",\"objId\":\"" + organizationId + "\"");
    }

    @Test
    public void j7_activitiesWithAreaAndOrder() throws Exception {
        waitFeed();
        s.click("ll_home_school_wonderful");
        assertTrue(s.top() instanceof ActiveAndEducationActivity);
        assertFalse(shown("tv_right"));   // only a principal publishes
        waitRows("rc_common", "tv_active_name", "[六一亲子运动会, 春季植树活动]");
        s.click("fl_home_filtrate");
        s.click("tv_2");   // oldest first
        waitRows("rc_common", "tv_active_name", "[春季植树活动, 六一亲子运动会]");
        s.click("fl_home_city");
        waitShown("rc_location_area");
        s.item("rc_location_area", 2);   // 武昌区: no activities there
        waitRows("rc_common", "tv_active_name", "[]");
        failedPullCloses("srf_common");
    }

    /** J5: 25 teachers come as a page of 20 and one of 5, then the list ends. */
    @Test
    public void j5_facultyPagesEnd() throws Exception {
        // 24 copies of seeded user u4, each with its own userId, make 25 teachers together with u4
        // itself.
        for (int i = 0; i < 24; i++) {
            // deepCopy keeps each added row separate, so setting its userId leaves u4's row
            // unchanged.
            JsonObject t = row("users", "userId", "u4").deepCopy();
            t.addProperty("userId", "ut" + i);
            ServerStub.table("users").add(t);
        }
        waitFeed();
        s.item("rc_home", 0);
        assertTrue(s.waitFor(() -> textOr("tv_kl_school_name").equals("阳光幼儿园")));
        s.click("tv_teacher_more");
        // The first page holds 20 rows; reaching the end loads the other 5, giving 20 + 5 = 25.
        assertTrue(s.waitFor(() -> rows("rc_common", "tv_faculty_name").split(",").length == 20));
        s.end("rc_common");
        assertTrue(s.waitFor(() -> rows("rc_common", "tv_faculty_name").split(",").length == 25));
        RecyclerView rv = (RecyclerView) s.find("rc_common", 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // A 20000-pixel-tall layout brings all 25 rows and the footer at adapter position 25 into
        // view; an off-screen position would give a null view holder.
        rv.layout(0, 0, 1080, 20000);   // every row in sight, the footer too
        s.idle(500);
        assertEquals("没有更多数据", ((TextView) rv.findViewHolderForAdapterPosition(25).itemView).getText().toString());
        failedPullCloses("srf_common");
    }

    /** J8: a comment the server refused can be sent again. */
    @Test
    public void j8_commentSentAgainAfterAFailure() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flHome");
        s.click("ll_home_school_wonderful");
        waitRows("rc_common", "tv_active_name", "[六一亲子运动会, 春季植树活动]");
        s.item("rc_common", 1);
        assertTrue(s.waitFor(() -> textOr("tv_title").equals("春季植树活动")));
        JsonObject act2 = row("activities", "activityId", "act2");
        // Removing the row before sending makes the server refuse the comment; the row object is
        // kept for re-adding.
        ServerStub.table("activities").remove(act2);   // removed by its owner meanwhile: the comment is refused
        s.click("tv_add_comment");
        s.type("et_input_comment", "好活动");
        s.idle(1600);
        s.click("tv_comment_issue");
        // The 1600 ms pauses let the refused request finish, so the null below shows a refusal
        // rather than a request still pending.
        s.idle(1600);
        assertNull(row("comments", "replyContent", "好活动"));
        ServerStub.table("activities").add(act2);
        // The text is not typed again, so the resend succeeding shows the input was kept after the
        // failure.
        s.click("tv_comment_issue");
        assertTrue(s.waitFor(() -> row("comments", "replyContent", "好活动") != null));
    }

    @Test
    public void j8_activityDetail() throws Exception {
        // Runs as a guest and without waiting for the feed; the activity list loads on its own.
        s.click("ll_home_school_wonderful");
        waitRows("rc_common", "tv_active_name", "[六一亲子运动会, 春季植树活动]");
        s.item("rc_common", 1);
        assertTrue(s.top() instanceof ActiveDetailActivity);
        assertTrue(s.waitFor(() -> textOr("tv_title").equals("春季植树活动")));
        assertEquals("阳光幼儿园", s.text("tv_user_name"));
        s.click("iv_sort");
        assertEquals("已按时间排序", s.toast());
    }

    @Test
    public void j9_j10_albumsAndPlay() throws Exception {
        JsonObject like = new JsonObject();
        // Adds a like of type 5 by u3 to album alb2, so the most-liked order differs from the
        // newest-first order checked after it.
        like.addProperty("userId", "u3"); like.addProperty("objId", "alb2"); like.addProperty("type", 5);
        ServerStub.table("praises").add(like);
        waitFeed();
        s.click("ll_home_photo_family");
        assertTrue(s.top() instanceof PhotoFamilyActivity);
        waitRows("rc_common", "tv_dynamic_photo_title", "[班级春游, 乐乐的周末]");   // most liked first
        s.click("iv_right");   // newest first
        waitRows("rc_common", "tv_dynamic_photo_title", "[乐乐的周末, 班级春游]");
        // The second card in newest-first order.
        s.click("card_photo", 1);
        assertTrue(s.top() instanceof DynamicAlbumDetailActivity);
        s.click("fl_dynamic_album_cover");
        assertTrue(s.top() instanceof PhotoShowActivity);
    }

    @Test
    public void j11_inviteNeedsLogin() throws Exception {
        waitFeed();
        s.click("ll_home_invitation_action");
        // A guest is sent to login instead of the invitation.
        assertTrue(s.top() instanceof LoginActivity);
        s.back();
        login(PARENT, PASSWORD);
        s.click("flHome");
        s.click("ll_home_invitation_action");
        assertTrue(s.top() instanceof WebActivity);
        // The invitation page's URL ends with the logged-in account's mobile number.
        assertEquals("http://share.example/index.html#/invite?mobile=" + PARENT, shadowOf((WebView) s.find("web_invite", 0)).getLastLoadedUrl());
    }

    @Test
    public void j12_searchKindergartens() throws Exception {
        waitFeed();
        s.click("iv_home_search");
        assertTrue(s.top() instanceof SearchActivity);
        s.type("et_search_content", "阳光");
        // The search runs only after the enter step, not while typing.
        s.enter("et_search_content");
        waitRows("rc_search_result", "tv_recommend_name", "[阳光幼儿园]");
        s.type("et_search_content", "火星");
        s.enter("et_search_content");
        // A term that matches no kindergarten shows the empty-result text instead of rows.
        assertTrue(s.waitFor(() -> textOr("tv_empty_content").equals("暂无搜索结果")));
    }

    /** J12 from the activity list (type 3: school activities only) and the Q&A tab (type 5: questions). */
    @Test
    public void j12_searchActivitiesAndQuestions() throws Exception {
        waitFeed();
        s.click("ll_home_school_wonderful");
        waitRows("rc_common", "tv_active_name", "[六一亲子运动会, 春季植树活动]");
        s.click("fl_center_search");
        s.type("et_search_content", "亲子");
        s.enter("et_search_content");
        // The search opened from the activity list searches only activities and matches one title.
        waitRows("rc_search_result", "tv_active_name", "[六一亲子运动会]");
        s.back();
        // Two backs close the search screen and the activity list to reach the main tabs.
        s.back();
        s.click("flQA");
        s.click("fl_search_question");
        s.type("et_search_content", "怎么办");
        s.enter("et_search_content");
        // Both questions contain the term; they are expected in this order.
        waitRows("rc_search_result", "tv_question_title", "[孩子入园总是哭怎么办？, 孩子挑食怎么办？]");
    }
}
