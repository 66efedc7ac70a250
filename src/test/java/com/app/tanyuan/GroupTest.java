/*
 * Checks the group screens under Messages as a member, as the group's admin and as a second
 * member, through the UI, the EMClient conversations and the groups table. members() renders g1's
 * member list as text, so each membership change is checked against one string.
 */
package com.app.tanyuan;

import com.app.tanyuan.module.activity.message.ChatActivity;
import com.app.tanyuan.module.activity.message.GroupActivity;
import com.app.tanyuan.module.activity.message.GroupMemberActivity;
import com.app.tanyuan.module.activity.message.GroupMessageActivity;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.*;

public class GroupTest extends AppTest {


    /**
     * Appends each userId of group g1 followed by a space, in table order, e.g. "u4 u3 u2 "; gives
     * "" when no g1 row exists.
     */
    private String members() {
        StringBuilder b = new StringBuilder();
        for (JsonElement g : ServerStub.table("groups"))
            if (g.getAsJsonObject().get("groupId").getAsString().equals("g1"))
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) b.append(m.getAsJsonObject().get("userId").getAsString()).append(' ');
        return b.toString();
    }

    /**
     * Logs in, opens my groups and waits for the seeded group 大一班家长群 to be listed.
     */
    private void openMyGroups(String phone) throws Exception {
        login(phone, PASSWORD);
        s.click("flMessage");
        s.click("fl_message_my_group");
        assertTrue(s.waitFor(() -> s.top() instanceof GroupActivity));
        assertTrue(s.waitFor(() -> shows("大一班家长群")));
    }




    /** J42: a member opens my groups and the group's conversation: he reads it, cannot type, has no group-send icon. */
    @Test
    public void groupChat() throws Exception {
        openMyGroups(PARENT);
        assertEquals("我的群", s.text("tv_title"));
        s.item("rc_group", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof ChatActivity));
        assertEquals("大一班家长群", s.text("title"));
        assertFalse(shows("input_menu") || shows("iv_group_message"));
        // Opening the chat leaves an EMClient conversation for g1.
        assertNotNull(EMClient.getInstance().chatManager().getConversation("g1"));
        s.click("right_layout");
        assertTrue(s.waitFor(() -> s.top() instanceof GroupMemberActivity && shows("乐乐妈妈")));
        assertFalse(shown("tv_right"));   // only the group's owner adds members
    }

    /** J43: the admin lists the members, removes one, adds him back from the contact book; the group QR shows. */
    @Test
    public void manageMembers() throws Exception {
        openMyGroups(TEACHER);
        s.item("rc_group", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof ChatActivity));
        s.click("right_layout");
        assertTrue(s.waitFor(() -> s.top() instanceof GroupMemberActivity));
        assertTrue(s.waitFor(() -> shows("乐乐妈妈")));
        // Row 1 is the parent, u2; after the removal g1 holds "u4 u3 ".
        s.swipe("rc_swipe", 1, 0);
        assertTrue(s.text("tv_dialog_message").contains("移出群组"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> "已移出群组".equals(s.toast())));
        assertEquals("u4 u3 ", members());
        s.click("tv_right");
        assertTrue(s.waitFor(() -> shows("乐乐妈妈")));
        s.type("et_search_user_nickname", "乐乐");   // a search among the contacts
        s.enter("et_search_user_nickname");
        assertTrue(s.waitFor(() -> shown("rc_search_result")));
        assertEquals("乐乐妈妈", s.text("tv_search_user_name"));
        s.type("et_search_user_nickname", "");
        // Finishing with no contact selected is refused.
        s.click("tvFinish");
        assertEquals("请选择成员", s.toast());
        // 添加群成员 opens the group QR; back returns to the contact picker.
        s.click("添加群成员");
        assertTrue(shows("群组二维码"));
        s.back();
        s.click("rbSelect");
        s.click("tvFinish");
        assertTrue(s.waitFor(() -> "添加成功".equals(s.toast())));
        // The re-added member goes to the end of the list: "u4 u3 u2 ".
        assertEquals("u4 u3 u2 ", members());
        assertTrue(s.waitFor(() -> s.top() instanceof GroupMemberActivity && shows("乐乐妈妈")));
    }

    /** J44: the admin sends a text and a picture to two groups from the group chat; a member who never opened one reads it. */
    @Test
    public void broadcast() throws Exception {
        openMyGroups(TEACHER);
        s.item("rc_group", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof ChatActivity));
        s.click("iv_group_message");
        assertTrue(s.waitFor(() -> s.top() instanceof GroupActivity));
        assertTrue(s.waitFor(() -> shows("选择群")));
        // Adds the second group to the selection, so the send page lists both groups.
        s.item("rc_group", 1);
        s.click("tv_right");
        assertTrue(s.waitFor(() -> s.top() instanceof GroupMessageActivity && shows("大一班家长群") && shows("大一班兴趣小组")));
        s.click("imageView");
        pick("b1.png");
        s.type("etContent", "明天春游");
        s.click("tv_right");
        assertTrue(shows("发送成功"));
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("g1").getAllMessages();
        // Two messages per group: the picture and the text.
        assertEquals(2, sent.size());
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("g2").getAllMessages().size());
        // Backs out at most eight times until MainActivity is on top, since switchTo starts from
        // the main screen.
        for (int i = 0; i < 8 && !(s.top() instanceof com.app.tanyuan.module.activity.main.MainActivity); i++) s.back();
        // This member never opened the group before, yet the broadcast text appears in its chat.
        switchTo("13800000005");
        s.click("flMessage");
        s.click("fl_message_my_group");
        assertTrue(s.waitFor(() -> shows("大一班兴趣小组")));
        s.item("rc_group", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof ChatActivity && shows("明天春游")));
    }
}
