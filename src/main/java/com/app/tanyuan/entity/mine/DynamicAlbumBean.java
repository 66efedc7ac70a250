/*
 * Describes one album: its id, title, creation time, counters, a share flag, cover and link,
 * plain-text content, and the author's nickname, avatar, id and identity. It serves as a list item
 * on its own and inside the album list of UserCardEntity. Every field is a plain mutable value
 * with a getter and setter and no checks.
 */
package com.app.tanyuan.entity.mine;

/**
 * A dynamic album (an H5 page at albumLink).
 */
public class DynamicAlbumBean {

    private String dynamicAlbumId;
    private String title;
    private String createTime;
    private int praiseNum;
    private int commentNum;
    /**
     * Int flag that defaults to 0; the class gives its values no meaning.
     */
    private int isShare;
    private String albumCover;
    private String albumLink;
    /**
     * Stored as given; nothing here strips it or derives it from another field.
     */
    private String pureContent;
    private String nick;
    private String faceImg;
    private String userId;
    /**
     * Held as a String, while a similar code in BaseDataEntity's parent block is an int, so
     * callers compare text here.
     */
    private String userIdentity;

    public String getDynamicAlbumId() { return dynamicAlbumId; }
    public void setDynamicAlbumId(String dynamicAlbumId) { this.dynamicAlbumId = dynamicAlbumId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getIsShare() { return isShare; }
    public void setIsShare(int isShare) { this.isShare = isShare; }
    public String getAlbumCover() { return albumCover; }
    public void setAlbumCover(String albumCover) { this.albumCover = albumCover; }
    public String getAlbumLink() { return albumLink; }
    public void setAlbumLink(String albumLink) { this.albumLink = albumLink; }
    public String getPureContent() { return pureContent; }
    public void setPureContent(String pureContent) { this.pureContent = pureContent; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getFaceImg() { return faceImg; }
    public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserIdentity() { return userIdentity; }
    public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
}
