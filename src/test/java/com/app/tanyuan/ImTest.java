/*
 * Tests conversations, chat, friends, contact cards and their settings under Robolectric, through
 * the Hyphenate chat client and the friend screens. Each test checks both the UI and the
 * ServerStub tables friends, groups and smsLog. Most tests log in as a seeded account, open a
 * friend's card with friendCard, and act from the card, its chat or its settings menu. rel reads a
 * friendship row by its ordered pair of user ids, so each direction is checked on its own.
 * rowIndex and badge return -1 instead of throwing when nothing is found, so they can be polled
 * inside waits.
 */
package com.app.tanyuan;

import android.view.View;
import com.app.tanyuan.module.activity.message.CardActivity;
import com.app.tanyuan.module.activity.main.MainActivity;
import com.app.tanyuan.module.activity.message.ChatActivity;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** Jobs J28-J38: conversations, chat, friends, cards and their settings. */
public class ImTest extends AppTest {

    /** Opens the card of the friend with this name from the contact book of the Message tab. */
    private void friendCard(String name) throws Exception {
        s.click("flMessage");
        s.click("fl_message_contact_book");
        // Waits until the contact book has loaded the name before clicking it by its text.
        assertTrue(s.waitFor(() -> rowIndex("tv_ban_user_name", name) >= 0));
        s.click(name);
        // Waits for both the card screen and its button, because callers read or click the button
        // straight away.
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
    }


    /** The status button's text on the phone-contact row with that name. */
    private String contactStatus(String name) throws Exception {
        // Takes the status button at the same index as the name's row; if the name is absent the
        // index is -1 and the lookup throws.
        return ((android.widget.TextView) s.find("tv_add_status", rowIndex("tv_ban_user_name", name))).getText().toString();
    }

    private int rowIndex(String id, String text) {
        try {
            // Tries views with this id at indexes 0, 1, 2 and so on until one's text matches; the
            // loop ends only on a match or when a lookup throws, which counts as not found and
            // gives -1.
            for (int i = 0; ; i++) if (((android.widget.TextView) s.find(id, i)).getText().toString().equals(text)) return i;
        } catch (Exception e) { return -1; }
    }


    private void dialogInput(String text) throws Exception {
        s.type("input", text);
        s.click("md_buttonDefaultPositive");
        // The 300 ms idle gives the work started by the confirm time to run before callers check
        // toasts or tables.
        s.idle(300);
    }

    private JsonObject rel(String user, String friend) {
        // Linear scan of the friends table; rows are directional, so rel(a, b) and rel(b, a) are
        // separate rows and either may be null.
        for (JsonElement e : ServerStub.table("friends")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsString().equals(user) && o.get("friendId").getAsString().equals(friend)) return o;
        }
        return null;
    }

    /** The view of the last row of the chat's message list. */
    private View lastChatRow() throws Exception {
        android.widget.ListView lv = (android.widget.ListView) s.find("message_list", 0);
        // Builds a new view for the last adapter position instead of reading a laid-out child, so
        // the row exists even if the list never scrolled to it.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    /** The number on the badge bound to this view. */
    private int badge(String target) {
        try {
            android.view.ViewGroup c = (android.view.ViewGroup) s.find(target, 0).getParent();
            // The badge is taken to be the last child of the target's parent; any failure, such as
            // that child not being a badge, gives -1.
            return ((q.rorbin.badgeview.QBadgeView) c.getChildAt(c.getChildCount() - 1)).getBadgeNumber();
        } catch (Exception e) { return -1; }
    }

    /** Logs in with this account and sends the friend with this name a text from the chat opened on the friend's card. */
    private void sendText(String phone, String friend, String text) throws Exception {
        login(phone, PASSWORD);
        friendCard(friend);
        // The card's button opens the chat with that friend.
        s.click("btn");
        s.type("et_sendmessage", text);
        s.click("btn_send");
    }

    @Test
    public void j28Conversations() throws Exception {
        sendText(PARENT, "王老师", "在吗");
        s.back();
        assertTrue(s.top() instanceof CardActivity);   // the chat was opened from the card
        s.back();
        // Two more backs close the card and the contact book, leaving the main screen's
        // conversation list.
        s.back();
        assertTrue(s.top() instanceof MainActivity);
        assertEquals("王老师", s.text("name"));
        assertEquals("在吗", s.text("message"));
        s.item("list", 0);
        assertTrue(s.top() instanceof ChatActivity);
        assertEquals("王老师", s.text("title"));
        s.back();
        // A 1000 ms press on the conversation asks whether to delete it.
        s.hold("王老师", 1000);
        assertEquals("确定删除该对话？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(shown("fl_empty"));
        // Deleting also removes the chat client's conversation with im_u4, not just the list row.
        assertNull(EMClient.getInstance().chatManager().getConversation("im_u4"));
    }

    @Test
    public void j29ChatWithFriend() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("王老师");
        assertEquals("发消息", s.text("btn"));
        s.click("btn");
        assertTrue(s.top() instanceof ChatActivity);
        assertEquals("王老师", s.text("title"));
        s.type("et_sendmessage", "你好王老师");
        s.click("btn_send");
        // The message is the last one in conversation im_u4; the asserts below check its text and
        // its extension attributes: nickName, userID and type 1 for a text.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("im_u4").getLastMessage();
        assertEquals("你好王老师", ((com.hyphenate.chat.EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals("乐乐妈妈", sent.getStringAttribute("nickName"));
        assertEquals("u2", sent.getStringAttribute("userID"));
        assertEquals(1, sent.getIntAttribute("type"));
        s.grant("RECORD_AUDIO", "WRITE_EXTERNAL_STORAGE");
        // With audio and storage permissions, holding the record button for 2500 ms records a
        // voice message.
        s.hold("按住 说话", 2500);
        EMMessage voice = EMClient.getInstance().chatManager().getConversation("im_u4").getLastMessage();
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        // The voice row's label contains the recorded length from the message body, so the label
        // is built from the message rather than hard-coded.
        s.click("[语音] " + ((com.hyphenate.chat.EMVoiceMessageBody) voice.getBody()).getLength() + "''");   // plays it
        // showedToast covers every toast so far, so no playback failure was shown at any point.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("无法播放该语音"));
        s.grant("CAMERA");
        s.click("拍照");
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A 40×30 PNG is written to the cache directory and returned as the camera result.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        s.camera(photo.getPath());
        EMMessage picture = EMClient.getInstance().chatManager().getConversation("im_u4").getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, picture.getType());
        // The image message's local file must have the same byte length as the photo that was
        // returned.
        assertEquals(photo.length(), new java.io.File(((com.hyphenate.chat.EMImageMessageBody) picture.getBody()).getLocalUrl()).length());
        s.click("right_layout");
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        // Tapping the sent row's right layout opens the friend's card.
        assertEquals("王老师", s.text("tvUserName"));
    }

    /** J28, J37: the receiver's chat bears the sender's name; once the receiver deleted the friend, the sender's chat is refused. */
    @Test
    public void receivedChatAndDeletedFriend() throws Exception {
        sendText(TEACHER, "乐乐妈妈", "明天见");
        // Three backs close the chat, the card and the contact book.
        for (int i = 0; i < 3; i++) s.back();
        switchTo(PARENT);
        s.click("flMessage");
        s.item("list", 0);
        assertTrue(s.top() instanceof ChatActivity);
        assertEquals("王老师", s.text("title"));
        s.click("iv_userhead", 0);   // the sender's avatar opens their card
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        assertEquals("王老师", s.text("tvUserName"));
        s.click("iv_right");
        assertTrue(s.waitFor(() -> shown("btn_delete")));
        s.click("btn_delete");
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> s.top() instanceof MainActivity));
        switchTo(TEACHER);
        s.click("flMessage");
        s.item("list", 0);
        // Opening the old conversation toasts that the friendship has ended and leaves the user on
        // the main screen.
        assertTrue(s.waitFor(() -> "您和对方已不是好友".equals(s.toast())));
        assertTrue(s.top() instanceof MainActivity);
        // The refused conversation with im_u2 is also removed from the chat client.
        assertNull(EMClient.getInstance().chatManager().getConversation("im_u2"));
    }

    @Test
    public void j30AddFriendBySearch() throws Exception {
        login(VISITOR, PASSWORD);
        s.click("flMessage");
        s.click("iv_add_new_friend");
        s.click("ll_add_friend");
        s.type("et_search_user_nickname", "豆豆");
        s.click("tv_friend_search");
        assertTrue(s.waitFor(() -> rowIndex("tv_search_user_name", "豆豆爸爸") >= 0));
        s.item("rcSearchContent", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        assertEquals("添加好友", s.text("btn"));
        s.click("btn");
        // Confirmed with empty input, yet the stored validationMessage below is not empty, so a
        // default text is used.
        dialogInput("");
        assertEquals("添加请求已发送", s.toast());
        JsonObject r = rel("u3", "u1");
        assertEquals("我是小游", r.get("validationMessage").getAsString());
        assertEquals(1, r.get("fromPlace").getAsInt());
        // fromPlace 1 marks a request made through search; status 0 is a request not yet accepted.
        assertEquals(0, r.get("status").getAsInt());
    }

    /** Rules of adding: blank search ignored, own card has no add button, phone contacts and scanned cards. */
    @Test
    public void addFriendRules() throws Exception {
        login(VISITOR, PASSWORD);
        s.click("flMessage");
        s.click("iv_add_new_friend");
        s.click("ll_add_friend");
        s.type("et_search_user_nickname", "   ");
        s.click("tv_friend_search");
        // A whitespace-only query leaves the screen unchanged, with the phone-contact entry still
        // shown.
        assertTrue(shown("ll_add_phone_contact"));
        s.type("et_search_user_nickname", VISITOR);
        s.click("tv_friend_search");
        assertTrue(s.waitFor(() -> rowIndex("tv_search_user_name", "小游") >= 0));
        s.item("rcSearchContent", 0);
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("tvRole")));
        // Finding one's own number opens one's own card, which has neither an add button nor a
        // settings menu.
        assertFalse(shown("btn"));
        assertFalse(shown("iv_right"));
        s.back();
        s.type("et_search_user_nickname", "");
        // phone contacts: refused permission closes the screen
        s.click("ll_add_phone_contact");
        assertEquals("没有相关权限", s.toast());
        // Without permission the contact list is never shown.
        assertFalse(shown("index_layout_contact"));
        s.grant("READ_CONTACTS", "CAMERA");
        s.contact("老王", "138-0000-0004");
        // The two numbers are written with dashes and with spaces.
        s.contact("阿姨", "139 0000 9999");
        s.click("ll_add_phone_contact");
        assertTrue(s.waitFor(() -> rowIndex("tv_ban_user_name", "老王") >= 0));
        // The dashed number matches a registered user, so the row offers adding rather than
        // inviting.
        assertEquals("添加", contactStatus("老王"));
        s.click("tv_add_status", rowIndex("tv_ban_user_name", "老王"));
        dialogInput("你好");
        assertEquals("好友请求已发送", s.toast());
        // The request from phone contacts is stored with fromPlace 4, unlike the 1 used for search
        // in j30.
        assertEquals(4, rel("u4", "u1").get("fromPlace").getAsInt());
        s.back();
        // a scanned user code opens that user's card
        s.click("ll_scan_qr_code");
        // A plain user id as the scanned text opens that user's card.
        s.scan("u5");
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        assertEquals("李老师", s.text("tvUserName"));
    }

    @Test
    public void j31InviteFriends() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flMessage");
        s.click("iv_add_new_friend");
        s.click("ll_my_qrcode");
        assertEquals("乐乐妈妈", s.text("tv_qr_name"));
        assertEquals("家长", s.text("tv_qr_address"));
        s.idle(300);
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) s.find("iv_qr_code", 0)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("u2", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        // The package is installed before the share menu is used.
        s.install("com.tencent.mm");
        s.click("btnInviteFriend");
        s.click("tv_menu_first");
        // The first share option sends a text intent whose link carries the user id.
        assertTrue(s.sent.get(0).getStringExtra(android.content.Intent.EXTRA_TEXT).contains("login?userId=u2"));
        s.click("btnInviteFriend");
        s.click("tv_menu_second");   // Moments: the poster with the link's QR code, stored in the media store
        assertEquals("分享成功", s.toast());
        // The second share option sends a stream extra: the poster image from the media store.
        assertNotNull(s.sent.get(1).getParcelableExtra(android.content.Intent.EXTRA_STREAM));
        s.back();
        // SMS invitation to a phone contact not yet registered
        s.click("iv_add_new_friend");
        s.click("ll_add_friend");
        s.grant("READ_CONTACTS");
        s.contact("阿姨", "139 0000 9999");
        s.contact("老王", "13800000004");   // a friend
        s.click("ll_add_phone_contact");
        assertTrue(s.waitFor(() -> rowIndex("tv_ban_user_name", "老王") >= 0));
        assertEquals("已添加", contactStatus("老王"));
        // A number that belongs to a friend shows the added state; an unregistered number offers
        // an invitation.
        assertEquals("邀请", contactStatus("阿姨"));
        s.click("tv_add_status", rowIndex("tv_ban_user_name", "阿姨"));
        assertTrue(s.waitFor(() -> "已发送邀请短信".equals(s.toast())));
        // The SMS log keeps the number with its spaces removed.
        assertEquals("13900009999", ServerStub.table("smsLog").get(0).getAsJsonObject().get("mobile").getAsString());
    }

    @Test
    public void j32JoinGroupByQr() throws Exception {
        login(VISITOR, PASSWORD);
        s.grant("CAMERA");
        s.click("flMessage");
        s.click("iv_add_new_friend");
        s.click("ll_scan_qr_code");
        // The scanned text is a comma-separated triple: a fixed prefix, group id g1 and the group
        // name; the name appears in the join dialog's title.
        s.scan("群组二维码,g1,大一班家长群");
        assertEquals("加入群组：大一班家长群?", s.text("md_title"));
        s.click("md_buttonDefaultPositive");
        assertTrue(s.waitFor(() -> "加入成功".equals(s.toast())));
        // The visitor's id u1 now appears in the first group's JSON.
        assertTrue(ServerStub.table("groups").get(0).toString().contains("\"u1\""));
        assertTrue(s.top() instanceof MainActivity);
        // scanning it again: already a member, the scanner stays with the server's message
        s.click("iv_add_new_friend");
        s.click("ll_scan_qr_code");
        s.scan("群组二维码,g1,大一班家长群");
        s.click("md_buttonDefaultPositive");
        assertTrue(s.waitFor(() -> "你已在该群组中".equals(s.toast())));
        // After the already-a-member refusal, the scanner view stays open.
        assertTrue(shown("zxing_view"));
    }

    @Test
    public void j33NewFriendRequests() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flMessage");
        // One pending request gives a badge of 1 on the new-friend entry.
        assertEquals(1, badge("iv_message_new_friend"));
        s.click("fl_message_new_friend");
        assertTrue(s.waitFor(() -> rowIndex("tv_ban_user_name", "豆豆爸爸") >= 0));
        assertEquals("通过", s.text("tv_add_status"));
        s.click("tv_add_status");
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        assertEquals("验证通过", s.toast());
        assertEquals("发消息", s.text("btn"));
        assertEquals(1, rel("u2", "u3").get("status").getAsInt());
        assertEquals(1, rel("u3", "u2").get("status").getAsInt());
        // Accepting sets status 1 on both directional rows and marks the incoming row as read.
        assertEquals(1, rel("u2", "u3").get("isRead").getAsInt());
        s.back();
        assertEquals("已添加", s.text("tv_add_status"));
        s.click("iv_back");
        // Back on the message tab, the badge drops to 0 once the accepted request counts as read.
        assertTrue(s.waitFor(() -> badge("iv_message_new_friend") == 0));
    }

    @Test
    public void j34UserCard() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("张园长");
        assertEquals("张园长", s.text("tvUserName"));
        assertEquals("发消息", s.text("btn"));
        s.click("clHomePage");
        // The card's home-page entry opens the organisation page screen.
        assertTrue(s.waitFor(() -> s.top() instanceof com.app.tanyuan.module.activity.mine.KLHomePageActivity));
    }

    @Test
    public void j35CardSettings() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("王老师");
        s.click("iv_right");
        assertTrue(s.waitFor(() -> shown("ll_setting_remarks")));
        s.click("ll_setting_remarks");
        dialogInput("王哥");
        assertEquals("王哥", s.text("tvMemo"));
        // The remark is shown on the card and stored as memoName on the u2-to-u4 row only.
        assertEquals("王哥", rel("u2", "u4").get("memoName").getAsString());
        s.click("ll_card_setting");
        s.click("ll__album_setting");
        s.idle(300);
        assertTrue(((android.widget.CompoundButton) s.find("switch_card_setting", 0)).isChecked());
        // Each settings row turns its switch on and stores 1 in disableSeeBaby or disableSeeAlbum
        // on the same row.
        assertTrue(((android.widget.CompoundButton) s.find("switch_album_setting", 0)).isChecked());
        assertEquals(1, rel("u2", "u4").get("disableSeeBaby").getAsInt());
        assertEquals(1, rel("u2", "u4").get("disableSeeAlbum").getAsInt());
        s.back();
        // Back on the card, the name label now shows the remark instead of the name.
        assertEquals("王哥", s.text("tvUserName"));
    }

    @Test
    public void j36BlackList() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("王老师");
        s.click("iv_right");
        assertTrue(s.waitFor(() -> shown("ll__black_list_setting")));
        s.click("ll__black_list_setting");
        s.idle(300);
        assertTrue(((android.widget.CompoundButton) s.find("switch_black_list_setting", 0)).isChecked());
        assertEquals(1, rel("u2", "u4").get("isBlacklist").getAsInt());
        s.click("ll__black_list_setting");
        s.idle(300);
        assertFalse(((android.widget.CompoundButton) s.find("switch_black_list_setting", 0)).isChecked());
        // A second click turns both the switch and isBlacklist back to 0.
        assertEquals(0, rel("u2", "u4").get("isBlacklist").getAsInt());
    }

    @Test
    public void j37DeleteFriend() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("王老师");
        s.click("iv_right");
        assertTrue(s.waitFor(() -> shown("btn_delete")));
        s.click("btn_delete");
        assertEquals("确定删除？", s.text("tv_dialog_message"));
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> s.top() instanceof MainActivity));
        assertEquals("删除成功", s.toast());
        assertNull(rel("u2", "u4"));
        // Deletion removes both directional rows, not just the one the deleting user owns.
        assertNull(rel("u4", "u2"));
    }

    @Test
    public void j38SendCard() throws Exception {
        login(PARENT, PASSWORD);
        friendCard("张园长");
        s.click("iv_right");
        assertTrue(s.waitFor(() -> shown("ll_recommend")));
        s.click("ll_recommend");
        assertEquals("选择一个用户", s.text("tv_title"));
        s.click("clContact");
        assertTrue(s.waitFor(() -> rowIndex("tv_ban_user_name", "王老师") >= 0));
        s.click("王老师");
        // The card preview is built from the name of the card's owner, not the chosen recipient.
        assertEquals("[个人名片]张园长", s.text("tvCard"));
        s.click("md_buttonDefaultPositive");
        assertTrue(s.waitFor(() -> s.top() instanceof ChatActivity));
        EMMessage card = EMClient.getInstance().chatManager().getConversation("im_u4").getLastMessage();
        assertEquals(2, card.getIntAttribute("type"));
        // A card message has type 2 and carries the card owner's id u6 in cardUserID.
        assertEquals("u6", card.getStringAttribute("cardUserID"));
        View row = lastChatRow();
        Field b = com.hyphenate.easeui.widget.chatrow.EaseChatRow.class.getDeclaredField("bubbleLayout");
        b.setAccessible(true);
        ((View) b.get(row)).performClick();
        s.idle(200);
        assertTrue(s.waitFor(() -> s.top() instanceof CardActivity && shown("btn")));
        assertEquals("张园长", s.text("tvUserName"));
    }
}
