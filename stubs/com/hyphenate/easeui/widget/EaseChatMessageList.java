// Stand-in for EaseUI (com.hyphenate.easeui.widget): the message list of the chat screen. It shows the newest page of
// the conversation's messages; loadMore() adds the next older page. Rows come from the app's custom row provider when it
// claims a message, else from the built-in presenter.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is itself a ListView, whereas EaseUI's EaseChatMessageList is a RelativeLayout that
 * wraps its ListView in a swipe-refresh layout.
 */
public class EaseChatMessageList extends ListView {
    private static final int PAGE_SIZE = 20;
    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider provider;
    private MessageListItemClickListener itemClickListener;
    private int shown = PAGE_SIZE;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider provider) {
        this.conversation = conversation;
        this.provider = provider;
        setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public void refresh() {
        messages.clear();
        if (conversation != null) {
            List<EMMessage> all = conversation.getAllMessages();
            messages.addAll(all.subList(Math.max(0, all.size() - shown), all.size()));
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) setSelection(messages.size() - 1);
    }

    /** Shows the next older page; false when all messages are shown already. */
    public boolean loadMore() {
        int before = messages.size();
        if (conversation == null || before < shown) return false;
        // The new page comes only from messages the conversation already holds in memory through
        // getAllMessages(). EaseUI's chat screen instead asks the SDK to load older messages from
        // its database when the user pulls for more.
        shown += PAGE_SIZE;
        refresh();
        setSelection(messages.size() - before);
        return messages.size() > before;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage m = getItem(position);
            int custom = provider == null ? 0 : provider.getCustomChatRowType(m);
            return custom > 0 ? 1 + custom : m.direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage m = getItem(position);
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = provider == null ? null : provider.getCustomChatRow(m, position, this);
                if (presenter == null) presenter = new EaseChatTextPresenter();
                convertView = presenter.createChatRow(getContext(), m, position, this);
                convertView.setTag(presenter);
            } else {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(m, position, itemClickListener);
            return convertView;
        }
    }

    public interface MessageListItemClickListener {
        /** True when the click was handled; false lets the row's presenter handle it. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }
}
