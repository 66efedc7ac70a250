// Stand-in for EaseUI (com.hyphenate.easeui.widget): list of conversations; each row (built in code) shows the
// partner's avatar and name (remark, else nickname, else the nickname the partner's messages carry), the last message,
// its time and the unread count.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

import static com.hyphenate.easeui.utils.EaseCommonUtils.dp;
import static com.hyphenate.easeui.utils.EaseCommonUtils.viewId;

public class EaseConversationList extends ListView {
    private List<EMConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final int[] ids;

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        ids = new int[]{viewId(context, "avatar"), viewId(context, "name"), viewId(context, "message"),
                viewId(context, "time"), viewId(context, "unread_msg_number")};
    }

    public void init(List<EMConversation> conversationList) {
        conversations = conversationList;
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = getContext();
            if (convertView == null) convertView = row(c);
            EMConversation conversation = getItem(position);
            String id = conversation.conversationId();
            EMMessage last = conversation.getLastMessage();
            String avatar = null;
            String nick = null;
            List<EMMessage> all = conversation.getAllMessages();
            for (int i = all.size() - 1; i >= 0 && nick == null; i--) {
                if (all.get(i).direct() == EMMessage.Direct.RECEIVE) {
                    nick = all.get(i).getStringAttribute("nickName", null);
                    avatar = all.get(i).getStringAttribute("avatar", null);
                }
            }
            EaseUser user = EaseUserUtils.getUserInfo(id);
            String name = !TextUtils.isEmpty(user.getMemo()) ? user.getMemo() : user.getNickname();
            if ((name == null || name.equals(id)) && !TextUtils.isEmpty(nick)) name = nick;
            ImageView avatarView = convertView.findViewById(ids[0]);
            if (!TextUtils.isEmpty(user.getAvatar()) || TextUtils.isEmpty(avatar)) {
                EaseUserUtils.setUserAvatar(c, id, avatarView);
            } else {
                EaseCommonUtils.loadAvatar(c, avatar, avatarView);
            }
            ((TextView) convertView.findViewById(ids[1])).setText(name);
            ((TextView) convertView.findViewById(ids[2])).setText(last == null ? "" : EaseCommonUtils.digest(last));
            ((TextView) convertView.findViewById(ids[3])).setText(last == null ? "" : EaseCommonUtils.time(last.getMsgTime()));
            TextView unread = convertView.findViewById(ids[4]);
            int count = conversation.getUnreadMsgCount();
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? VISIBLE : GONE);
            return convertView;
        }

        private View row(Context c) {
            int pad = dp(c, 12);
            LinearLayout row = new LinearLayout(c);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView avatar = new ImageView(c);
            avatar.setId(ids[0]);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, dp(c, 48), dp(c, 48));
            LinearLayout texts = new LinearLayout(c);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            texts.addView(text(c, ids[1], 16, Color.BLACK));
            texts.addView(text(c, ids[2], 14, Color.GRAY));
            row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(c);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            side.addView(text(c, ids[3], 12, Color.GRAY));
            TextView unread = text(c, ids[4], 12, Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            side.addView(unread);
            row.addView(side);
            return row;
        }

        private TextView text(Context c, int id, int sp, int color) {
            TextView t = new TextView(c);
            t.setId(id);
            t.setTextSize(sp);
            t.setTextColor(color);
            t.setSingleLine();
            return t;
        }
    }
}
