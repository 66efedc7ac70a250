/*
 * Holds one entry with two parallel name and link pairs, one for music and one for recordings,
 * plus an isCheck int; nothing here ties a pair to the kind of entry, so callers read the pair
 * that matches their source.
 */
package com.app.tanyuan.entity.mine;

import java.io.Serializable;

/**
 * A music or recording entry; isCheck 1 when already chosen.
 */
public class MusicOrVoiceDetailBean implements Serializable {

    private String musicName;
    private String audioName;
    private String musicLink;
    private String audioLink;
    /**
     * Defaults to 0 when unset, so an unsent value reads as not chosen.
     */
    private int isCheck;

    public String getMusicName() { return musicName; }
    public void setMusicName(String musicName) { this.musicName = musicName; }
    public String getAudioName() { return audioName; }
    public void setAudioName(String audioName) { this.audioName = audioName; }
    public String getMusicLink() { return musicLink; }
    public void setMusicLink(String musicLink) { this.musicLink = musicLink; }
    public String getAudioLink() { return audioLink; }
    public void setAudioLink(String audioLink) { this.audioLink = audioLink; }
    public int getIsCheck() { return isCheck; }
    public void setIsCheck(int isCheck) { this.isCheck = isCheck; }
}
