/*
 * Walks through the profile side of the Mine tab: own homepages, choosing an identity, the parent
 * and teacher profile forms, teacher authentication, claiming or adding a school, editing an
 * organisation, and a teacher evaluating a baby. Each test logs in as a seeded role and reaches
 * its screen through a Mine row or the contacts. It then fills the form and checks the server rows
 * it changed, the toast for each failed check and the activity on top. Form checks are triggered
 * in the order the screen tests its fields, so each toast names the next missing one. Two small
 * helpers count a list's rows and open a Mine row.
 */
package com.app.tanyuan;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import com.app.tanyuan.module.activity.main.MainActivity;
import com.app.tanyuan.module.activity.message.CardActivity;
import com.app.tanyuan.module.activity.mine.*;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import static org.junit.Assert.*;

/** Issue 12, first part: homepages, identity, parent/teacher profiles, teacher authentication, organisations, evaluations (J45-J52). */
public class ProfileTest extends AppTest {



    /**
     * Item count of the first list with this id. Any failure, such as the list not existing yet,
     * counts as 0, so waits can poll it safely.
     */
    private int rows(String list) {
        try { return ((RecyclerView) s.find(list, 0)).getAdapter().getItemCount(); } catch (Exception e) { return 0; }
    }

    /**
     * Opens the Mine tab and taps one of its rows.
     */
    private void mine(String row) throws Exception {
        s.click("flMine");
        s.click(row);
    }

    /** A teacher's homepage whose first page can't be had shows its error page, not an endless spinner. */
    @Test
    public void teacherHomepageFirstPageFails() throws Exception {
        login(TEACHER, PASSWORD);
        // The server is stopped before the homepage opens, so its first page cannot load.
        ServerStub.stop();
        mine("rl_user_detail");
        assertTrue(at(TeacherHomepageActivity.class));
        // The error view belongs to the first page of the ViewPager, so it is looked up inside
        // that page.
        ViewGroup page = (ViewGroup) ((ViewPager) s.find("vp_teacher_homepage", 0)).getChildAt(0);
        assertTrue(s.waitFor(() -> page.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));
    }

    /** J45: a parent opens the own homepage from the Mine tab: header, baby cards (no "go evaluate" for a parent). */
    @Test
    public void parentOpensOwnHomepage() throws Exception {
        login(PARENT, PASSWORD);
        mine("rl_user_detail");
        assertTrue(at(ParentHomepageActivity.class));
        assertTrue(s.waitFor(() -> shown("tv_baby_card_name")));
        assertEquals("乐乐妈妈", s.text("tv_parent_homepage_name"));
        assertEquals("刘乐乐", s.text("tv_baby_card_name"));
        // A parent looking at their own babies is not offered the evaluate link.
        assertFalse(shown("tv_baby_card_go_evaluate"));
    }

    /** J46: a visitor must pick a card; principal leads to the school list, parent to the parent form. */
    @Test
    public void visitorChoosesIdentity() throws Exception {
        login(VISITOR, PASSWORD);
        mine("ll_mine_base_info");
        assertTrue(at(SelectIdentityActivity.class));
        // Confirming with no card chosen is refused with a toast.
        s.click("btn_select_sure");
        assertEquals("请选择身份", s.toast());
        s.click("card_select_director");
        s.click("btn_select_sure");
        assertTrue(at(SelectSchoolActivity.class));
        s.back();
        s.click("card_select_parent");
        s.click("btn_select_sure");
        assertTrue(at(ParentInputInfoActivity.class));
    }

    /** J47: a parent edits nickname and baby name; the server holds them and the Mine header shows the new name. */
    @Test
    public void parentEditsProfile() throws Exception {
        JsonArray babies = row("users", "userId", "u2").getAsJsonArray("babyList");
        for (String id : new String[]{"b8", "b9"}) {   // three babies, the most a form takes
            // deepCopy keeps each added baby separate from the first, and the new ids b8 and b9
            // give u2 three babies.
            JsonObject b = babies.get(0).getAsJsonObject().deepCopy();
            b.addProperty("babyId", id);
            babies.add(b);
        }
        login(PARENT, PASSWORD);
        mine("ll_mine_base_info");
        assertTrue(at(ParentInputInfoActivity.class));
        assertTrue(s.waitFor(() -> shown("et_baby1_name")));
        // The third name field must exist, one card for each baby.
        s.find("et_baby1_name", 2);
        // With three cards already shown, the add-baby button is hidden.
        assertFalse(shown("tv_add_baby"));
        s.type("et_parent_nickname", "乐乐的妈妈");
        s.type("et_baby1_name", "刘小乐");
        s.click("btn_parent_info_save");
        assertTrue(at(MainActivity.class));
        JsonObject u = row("users", "userId", "u2");
        assertEquals("乐乐的妈妈", u.get("nick").getAsString());
        assertEquals("刘小乐", u.getAsJsonArray("babyList").get(0).getAsJsonObject().get("babyName").getAsString());
        // After the return to MainActivity, the Mine header picks up the new nickname from the
        // server.
        assertTrue(s.waitFor(() -> textOr("tv_user_name").equals("乐乐的妈妈")));
    }

    /** J47 checks: nickname required; a new baby card needs name, milk name and head before saving. */
    @Test
    public void parentFormChecks() throws Exception {
        login(PARENT, PASSWORD);
        mine("ll_mine_base_info");
        assertTrue(s.waitFor(() -> shown("et_baby1_name")));
        // A nickname of a single space is treated as empty.
        s.type("et_parent_nickname", " ");
        s.click("btn_parent_info_save");
        assertEquals("请输入昵称", s.toast());
        s.type("et_parent_nickname", "乐乐妈妈");
        s.click("tv_add_baby");
        // The added card's fields are checked in order: name, milk name, then head picture. The
        // fields of this second card are addressed by index 1.
        s.click("btn_parent_info_save");
        assertEquals("请输入宝宝姓名", s.toast());
        s.type("et_baby1_name", 1, "二宝");
        s.click("btn_parent_info_save");
        assertEquals("请输入宝宝乳名", s.toast());
        s.type("et_baby1_nick_name", 1, "小二");
        s.click("btn_parent_info_save");
        assertEquals("请选择宝宝头像", s.toast());
        s.click("tv_add_baby");
        assertFalse(shown("tv_add_baby"));   // three cards at most
        // None of the refused saves reached the server, so u2 still has a single baby.
        assertEquals(1, row("users", "userId", "u2").getAsJsonArray("babyList").size());
    }

    /** J48 + J49: a visitor becomes a teacher: profile, school, application (checks), state, cancel. */
    @Test
    public void teacherProfileAndAuthentication() throws Exception {
        // The account behind this number is u8, whose row is checked below.
        login("13800000008", PASSWORD);
        mine("ll_mine_base_info");
        s.click("card_select_teacher");
        s.click("btn_select_sure");
        assertTrue(at(TeacherInputInfoActivity.class));
        assertTrue(s.waitFor(() -> shown("tv_tag_content")));
        // With no authentication, the organisation field shows the prompt to authenticate.
        assertEquals("去认证", s.text("tv_teacher_organization"));
        s.type("et_teacher_nickname", "赵老师");
        s.type("et_teacher_intro", "喜欢讲故事");
        s.click("btn_teacher_info_save");
        // The profile is saved before the organisation-kind list opens.
        assertTrue(s.waitFor(() -> shown("md_contentRecyclerView")));
        assertEquals("赵老师", row("users", "userId", "u8").get("nick").getAsString());
        s.item("md_contentRecyclerView", 0);   // 幼儿园
        assertTrue(at(SelectSchoolActivity.class));
        assertTrue(s.waitFor(() -> rows("rc_select") > 0));
        s.item("rc_select", 0);
        assertTrue(at(TeacherAuthActivity.class));
        // The application is checked in order: real name, class, then remark.
        s.click("btn_teacher_auth_commit");
        assertEquals("请输入真实姓名", s.toast());
        s.type("et_teacher_auth_real_name", "赵敏");
        s.click("btn_teacher_auth_commit");
        assertEquals("请输入所在班级", s.toast());
        s.type("et_teacher_auth_allow_grade", "小一班");
        s.click("btn_teacher_auth_commit");
        assertEquals("请填写备注信息", s.toast());
        s.type("et_teacher_auth_remark", "配班老师");
        s.click("btn_teacher_auth_commit");
        assertTrue(at(TeacherAuthStateActivity.class));
        JsonObject u = row("users", "userId", "u8");
        // Submitting makes u8 roleType 2 and attaches the chosen school o1.
        assertEquals("2", u.get("roleType").getAsString());
        assertEquals("o1", u.get("organizationId").getAsString());
        s.back();   // the key, then the arrow: back to the editor beneath, not a new one each time
        assertTrue(at(TeacherInputInfoActivity.class));
        s.click("tv_teacher_organization");
        assertTrue(at(TeacherAuthStateActivity.class));
        s.click("iv_back");
        assertTrue(at(TeacherInputInfoActivity.class));
        // The stack holds exactly one editor or state screen in total. Opening the state screen
        // again therefore closed it on return and created no second editor.
        assertEquals(1, s.stack.stream().filter(a -> a.get() instanceof TeacherInputInfoActivity || a.get() instanceof TeacherAuthStateActivity).count());
        s.click("tv_teacher_organization");
        assertTrue(at(TeacherAuthStateActivity.class));
        s.click("btn_cancel_auth");
        assertTrue(at(TeacherInputInfoActivity.class));
        assertEquals("取消认证成功", s.toast());
        // Cancelling puts u8 back to roleType 0, and the organisation field goes back to its
        // prompt.
        assertEquals("0", row("users", "userId", "u8").get("roleType").getAsString());
        assertTrue(s.waitFor(() -> textOr("tv_teacher_organization").equals("去认证")));
    }

    /** J50: a visitor as principal: a claimed school is refused, an unclaimed one is claimed and then under review. */
    @Test
    public void principalClaimsSchool() throws Exception {
        login(VISITOR, PASSWORD);
        mine("ll_mine_base_info");
        s.click("card_select_director");
        s.click("btn_select_sure");
        assertTrue(at(SelectSchoolActivity.class));
        // At least four schools must be listed; the first is already claimed and the second is
        // not.
        assertTrue(s.waitFor(() -> rows("rc_select") >= 4));
        s.item("rc_select", 0);   // 阳光幼儿园, claimed
        // The refusal is shown in a dialog, so it is found in the view dump.
        assertTrue(s.dump().contains("该学校已经被认领"));
        s.click("tv_dialog_ok");
        s.item("rc_select", 1);   // 星星幼儿园, unclaimed
        assertTrue(at(AddNewSchoolActivity.class));
        // The add form opens filled with the chosen school's name and with the private option
        // checked.
        assertTrue(s.waitFor(() -> textOr("et_shop_sign_name").equals("星星幼儿园")));
        assertTrue(((RadioButton) s.find("rb_private", 0)).isChecked());
        s.type("et_contact_people_name", "陈园长");
        s.click("btn_commit_organization");
        assertEquals("提交成功", s.toast());
        JsonObject o = row("orgs", "organizationId", "o2");
        // Claiming sets claimStatus 2, ties o2 to u1 with the contact entered, and marks u1 as a
        // principal under audit.
        assertEquals(2, o.get("claimStatus").getAsInt());
        assertEquals("u1", o.get("userId").getAsString());
        assertEquals("陈园长", o.get("contact").getAsString());
        assertEquals("1", row("users", "userId", "u1").get("isAuditPrincipal").getAsString());
    }

    /** J50 checks: "add new" starts an empty form whose required fields are checked in order. */
    @Test
    public void newSchoolFormChecks() throws Exception {
        // Table size before the test, used to prove that the refused submits created no
        // organisation.
        int orgs = ServerStub.table("orgs").size();
        login(VISITOR, PASSWORD);
        mine("ll_mine_base_info");
        s.click("card_select_director");
        s.click("btn_select_sure");
        assertTrue(at(SelectSchoolActivity.class));
        s.click("tv_right");
        assertTrue(at(AddNewSchoolActivity.class));
        s.click("btn_commit_organization");
        // The empty form is checked in order: type, nature, city, then detailed address.
        assertEquals("请选择机构类型", s.toast());
        s.click("rb_kindergarten");
        s.click("btn_commit_organization");
        assertEquals("请选择机构性质", s.toast());
        s.click("rb_public");
        s.click("btn_commit_organization");
        assertEquals("请选择所在城市", s.toast());
        s.click("tv_select_city");
        assertTrue(s.waitFor(() -> shown("md_contentRecyclerView")));
        s.item("md_contentRecyclerView", 0);   // 武汉市
        s.item("md_contentRecyclerView", 0);   // 洪山区
        assertEquals("武汉市洪山区", s.text("tv_select_city"));
        s.click("btn_commit_organization");
        assertEquals("请输入详细地址", s.toast());
        assertEquals(orgs, ServerStub.table("orgs").size());
    }

    /** J51: the principal edits the own organisation from Mine > base info; the server holds the change. */
    @Test
    public void principalEditsOrganisation() throws Exception {
        login(PRINCIPAL, PASSWORD);
        mine("ll_mine_base_info");
        assertTrue(at(AddNewSchoolActivity.class));
        // The form loads the organisation's data asynchronously, so the test waits for the phone
        // field before editing it.
        assertTrue(s.waitFor(() -> textOr("et_contact_phone").equals("027-87654321")));
        s.type("et_contact_phone", "027-11112222");
        s.click("btn_commit_organization");
        assertEquals("提交成功", s.toast());
        JsonObject o = row("orgs", "organizationId", "o1");
        assertEquals("027-11112222", o.get("phone").getAsString());
        // Saving the edit also sets auditStatus 3 on the organisation.
        assertEquals(3, o.get("auditStatus").getAsInt());
    }

    /** J52: a teacher opens a friend's (parent's) homepage from the contacts and evaluates the baby. */
    @Test
    public void teacherEvaluatesBaby() throws Exception {
        login(TEACHER, PASSWORD);
        s.click("flMessage");
        s.click("fl_message_contact_book");
        // The contact list loads asynchronously; the parent is found and tapped by display name.
        assertTrue(s.waitFor(() -> shows("乐乐妈妈")));
        s.click("乐乐妈妈");
        assertTrue(at(CardActivity.class));
        s.idle(300);
        s.click("clHomePage");
        assertTrue(at(ParentHomepageActivity.class));
        assertTrue(s.waitFor(() -> shown("tv_baby_card_go_evaluate")));
        s.click("tv_baby_card_go_evaluate");
        assertTrue(at(EvaluateActivity.class));
        assertEquals("对刘乐乐进行评价:", s.text("tv_evaluate_title"));
        s.click("btn_evaluate_commit");
        // An empty evaluation raises a dialog whose text is the app's string resource, found
        // through the view dump.
        assertTrue(s.dump().contains(s.top().getString(R.string.please_input_evaluate_content)));
        s.click("tv_dialog_ok");
        s.type("et_input_evaluate_content", "乐乐很有礼貌");
        s.click("btn_evaluate_commit");
        // A confirm dialog comes before the evaluation is submitted.
        s.click("tv_dialog_ok");
        assertTrue(at(ParentHomepageActivity.class));
        assertEquals("评价成功", s.toast());
        // The new evaluation is the last element of the table.
        JsonObject ev = ServerStub.table("evaluations").get(ServerStub.table("evaluations").size() - 1).getAsJsonObject();
        assertEquals("b1", ev.get("babyId").getAsString());
        assertEquals("u4", ev.get("teacherId").getAsString());
        assertEquals("乐乐很有礼貌", ev.get("evaluateContent").getAsString());
    }
}
