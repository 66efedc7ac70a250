// Stand-in for EaseUI (com.hyphenate.easeui.widget.chatrow): one row of the message list. A subclass inflates its own
// layout into this row (onInflateView); the common views are found by the app's ids "timestamp", "iv_userhead",
// "bubble" and "tv_userid" when its layout has them, or assigned by the subclass in onFindViewById. Avatar and nick
// come from the message's "avatar"/"nickName" attributes (set by the sender), else from EaseUserUtils.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected EaseChatRowActionCallback itemActionCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        timeStampView = find("timestamp", timeStampView);
        userAvatarView = find("iv_userhead", userAvatarView);
        bubbleLayout = find("bubble", bubbleLayout);
        usernickView = find("tv_userid", usernickView);
        onFindViewById();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name, T current) {
        int id = getResources().getIdentifier(name, "id", context.getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return v != null ? (T) v : current;
    }

    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener,
                          EaseChatRowActionCallback itemActionCallback) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;
        if (timeStampView != null) {
            EMMessage prev = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
            boolean show = prev == null || message.getMsgTime() - prev.getMsgTime() > 5 * 60 * 1000;
            timeStampView.setText(EaseCommonUtils.time(message.getMsgTime()));
            timeStampView.setVisibility(show ? VISIBLE : GONE);
        }
        if (userAvatarView != null) {
            String avatar = message.getStringAttribute("avatar", null);
            if (TextUtils.isEmpty(avatar)) {
                EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
            } else {
                EaseCommonUtils.loadAvatar(context, avatar, userAvatarView);
            }
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) EaseChatRow.this.itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) EaseChatRow.this.itemClickListener.onUserAvatarLongClick(EaseChatRow.this.message.getFrom());
                    return true;
                }
            });
        }
        if (usernickView != null) {
            String nick = message.getStringAttribute("nickName", null);
            usernickView.setText(TextUtils.isEmpty(nick) ? EaseUserUtils.getUserInfo(message.getFrom()).getNickname() : nick);
            usernickView.setVisibility(message.direct() == EMMessage.Direct.RECEIVE ? VISIBLE : GONE);
        }
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EaseChatMessageList.MessageListItemClickListener l = EaseChatRow.this.itemClickListener;
                    if ((l == null || !l.onBubbleClick(EaseChatRow.this.message)) && EaseChatRow.this.itemActionCallback != null) {
                        EaseChatRow.this.itemActionCallback.onBubbleClick(EaseChatRow.this.message);
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) EaseChatRow.this.itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                    return true;
                }
            });
        }
        onSetUpView();
        onViewUpdate(message);
    }

    /** Inflates (or builds) the row's layout into this view. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Called after every setup; messages here are delivered at once, so there is no progress to show. */
    protected abstract void onViewUpdate(EMMessage msg);

    /** Fills the row's own views from {@link #message}. */
    protected abstract void onSetUpView();

    public interface EaseChatRowActionCallback {
        void onBubbleClick(EMMessage message);
    }
}
