/*
 * Describes one audio file: id, name, link, a numeric duration, a text duration and a creation
 * time, all held as plain mutable fields.
 */
package com.app.tanyuan.entity.mine;

/**
 * A recorded audio of the user; time in seconds.
 */
public class AudioBean {

    private String sourceId;
    private String sourceName;
    private String link;
    /**
     * Duration is a double, so fractions such as 12.5 survive; voiceTime holds a separate String
     * form, and nothing here keeps the two in step.
     */
    private double time;
    private String voiceTime;
    private String createTime;

    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public double getTime() { return time; }
    public void setTime(double time) { this.time = time; }
    public String getVoiceTime() { return voiceTime; }
    public void setVoiceTime(String voiceTime) { this.voiceTime = voiceTime; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
}
