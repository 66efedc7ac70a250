// Stand-in for EaseUI (com.hyphenate.easeui.widget.chatrow): the built-in row, built in code: text, big expression,
// picture or voice, the avatar on the sender's side.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import static com.hyphenate.easeui.utils.EaseCommonUtils.dp;

/**
 * Unlike EaseUI's text row, which inflates separate layouts for sent and received messages, this
 * stub builds one view tree in code. onSetUpView then reorders avatar and bubble for each message.
 */
public class EaseChatRowText extends EaseChatRow {
    private LinearLayout box;
    private LinearLayout column;
    private TextView contentView;
    private ImageView imageView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        setOrientation(VERTICAL);
        int pad = dp(context, 8);
        setPadding(pad, pad / 2, pad, pad / 2);
        timeStampView = new TextView(context);
        timeStampView.setTextSize(12);
        timeStampView.setGravity(Gravity.CENTER);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        box = new LinearLayout(context);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        userAvatarView = new ImageView(context);
        userAvatarView.setId(EaseCommonUtils.viewId(context, "iv_userhead"));
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setPadding(pad, 0, pad, 0);
        usernickView = new TextView(context);
        usernickView.setTextSize(12);
        column.addView(usernickView);
        FrameLayout bubble = new FrameLayout(context);
        bubble.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        bubble.addView(contentView);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        bubble.addView(imageView, new FrameLayout.LayoutParams(dp(context, 120), FrameLayout.LayoutParams.WRAP_CONTENT));
        column.addView(bubble);
        bubbleLayout = bubble;
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        boolean send = message.direct() == EMMessage.Direct.SEND;
        box.removeAllViews();
        int size = dp(context, 40);
        if (send) {
            box.addView(column);
            box.addView(userAvatarView, size, size);
        } else {
            box.addView(userAvatarView, size, size);
            box.addView(column);
        }
        box.setGravity(send ? Gravity.END : Gravity.START);
        column.setGravity(send ? Gravity.END : Gravity.START);
        bubbleLayout.setBackgroundColor(send ? 0xFFB2E281 : Color.WHITE);
        boolean image = message.getType() == EMMessage.Type.IMAGE;
        contentView.setVisibility(image ? GONE : VISIBLE);
        imageView.setVisibility(image ? VISIBLE : GONE);
        if (image) {
            Glide.with(context).load(((EMImageMessageBody) message.getBody()).getLocalUrl()).into(imageView);
        } else {
            contentView.setText(EaseCommonUtils.digest(message));
        }
    }

    /**
     * Empty in this stub, so a change in a message's send status never redraws the row. EaseUI's
     * text row updates its status views here.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
    }
}
