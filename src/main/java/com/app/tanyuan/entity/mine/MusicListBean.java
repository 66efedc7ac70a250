/*
 * One group whose fields cover two shapes: musicType with musicList, or audioType with audioList.
 * Nothing ensures that only one pair is filled, so callers read the pair for the source they asked
 * for. It implements Serializable, so the element type of its lists must stay Serializable too.
 */
package com.app.tanyuan.entity.mine;

import java.io.Serializable;
import java.util.List;

/**
 * One group of music (musicType/musicList) or recordings (audioType/audioList).
 */
public class MusicListBean implements Serializable {

    private String musicType;
    private String audioType;
    private List<MusicOrVoiceDetailBean> musicList;
    private List<MusicOrVoiceDetailBean> audioList;

    public String getMusicType() { return musicType; }
    public void setMusicType(String musicType) { this.musicType = musicType; }
    public String getAudioType() { return audioType; }
    public void setAudioType(String audioType) { this.audioType = audioType; }
    public List<MusicOrVoiceDetailBean> getMusicList() { return musicList; }
    public void setMusicList(List<MusicOrVoiceDetailBean> musicList) { this.musicList = musicList; }
    public List<MusicOrVoiceDetailBean> getAudioList() { return audioList; }
    public void setAudioList(List<MusicOrVoiceDetailBean> audioList) { this.audioList = audioList; }
}
