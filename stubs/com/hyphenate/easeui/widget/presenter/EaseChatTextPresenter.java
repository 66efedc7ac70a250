// Stand-in for EaseUI (com.hyphenate.easeui.widget.presenter): presenter of the built-in row; a click on a voice
// message plays its file.
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

public class EaseChatTextPresenter extends EaseChatRowPresenter {
    private static MediaPlayer player;

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowText(cxt, message, position, adapter);
    }

    /**
     * In EaseUI, voice messages have their own presenter that plays them. Here the text presenter
     * plays a voice file when its bubble is clicked.
     */
    @Override
    public void onBubbleClick(EMMessage message) {
        if (message.getType() != EMMessage.Type.VOICE) return;
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
            Toast.makeText(getContext(), "无法播放该语音", Toast.LENGTH_SHORT).show();
        }
    }
}
