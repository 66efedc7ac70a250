/*
 * Holds one activity-feed notification: who caused it, who receives it, the parent and source
 * content ids, the producer's nick and avatar, a creation time kept as text, the display text and
 * a read flag. The scene int says what kind of event it was and is compared against the SCENE_
 * constants, which run from 1 to 11 with no gaps.
 */
package com.app.tanyuan.entity.im;

public class ImDynamicBean {

    private String userId;//动态产生人id
    private String toUserId;//接收人id
    private String opdid;//动态父ID
    private String objId;//动态来源内容ID
    private String userIdentity;//用户身份
    private String nick;//产生人昵称
    private String faceImg;//产生人头像
    /**
     * Kept as the raw String, so sorting or formatting means parsing it; string order only matches
     * time order when every value uses the same fixed-width format.
     */
    private String createTime;//动态创建时间
    /**
     * Holds one of the SCENE_ codes below; 0, the default when unset, matches none of them.
     */
    private int scene;
    private String dynamicContent;//动态内容ID
    private String showContent;//动态显示内容
    private int isRead;//0、未读，1、已读

    /**
     * Comment and praise scenes come in pairs for each target: activity 1 and 2, announcement 3
     * and 4, comment 5 and 6, reply 7 and 8. Codes 9 to 11 stand alone.
     */
    public static int SCENE_AVTIVITY_COMMENT = 1;  //活动评论
    public static int SCENE_AVTIVITY_PRAISE = 2;   //活动点赞
    public static int SCENE_ANNOUNCE_COMMENT = 3;  //通知公告评论
    public static int SCENE_ANNOUNCE_PRAISE = 4; //通知公告点赞
    public static int SCENE_COMMENT_REPLY = 5; //评论回复
    public static int SCENE_COMMENT_PRAISE = 6;  // 评论点赞
    public static int SCENE_REPLY_REPLY = 7;  // 回复回复
    public static int SCENE_REPLY_PRAISE = 8; //回复点赞
    public static int SCENE_COMMENT_BABY = 9;  //评论宝贝
    public static int SCENE_ANNOUNCE_RELEASE = 10; //通知公告发布
    public static int SCENE_AVTIVITY_RELEASE = 11; //活动发布


    public String getOpdid() {
        return opdid;
    }

    public void setOpdid(String opdid) {
        this.opdid = opdid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }
}
