/*
 * Pairs an image's source id with its link; both are Strings, null until set and never checked.
 */
package com.app.tanyuan.entity.mine;

/**
 * An uploaded image of the user.
 */
public class GalleryBean {

    private String sourceId;
    private String link;

    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
