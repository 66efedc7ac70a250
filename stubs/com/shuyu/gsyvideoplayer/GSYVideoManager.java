/* Plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the one playing player and the global mute flag. */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private boolean needMute;
    private StandardGSYVideoPlayer current;
    private MediaPlayer mediaPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) INSTANCE.current.release();
    }

    /** Called by a player that starts playing: any other player is released first. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    /** Called by a player when its media is prepared, or with null when it is released. */
    public void setMediaPlayer(StandardGSYVideoPlayer player, MediaPlayer mp) {
        if (player != current) return;
        mediaPlayer = mp;
        if (mp == null) current = null;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer == null) return;
        float volume = needMute ? 0f : 1f;
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException ignored) {
            // the player was already released
        }
    }
}
