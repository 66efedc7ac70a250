/*
 * Holds one banner entry: a theme, a logo, a poster, a ranking and a jump target made of an
 * integer jump type plus an address. A plain mutable holder with no logic, where each getter
 * returns its field as last set, or null or 0 if never set.
 */
package com.app.tanyuan.entity;

public class BannerBean {

    /**
     * theme : 活动
     * jumpType : 1
     * bannerLogo :
     * ranking : 1
     * jumpAddress :
     * activityPoster :
     */

    private String theme;
    private int jumpType;
    private String bannerLogo;
    /**
     * Kept as a String rather than a number, so any numeric ordering by ranking has to parse it
     * first; compared as text, "10" sorts before "2".
     */
    private String ranking;
    private String jumpAddress;
    private String activityPoster;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getJumpAddress() {
        return jumpAddress;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    public String getBannerLogo() {
        return bannerLogo;
    }

    public void setBannerLogo(String bannerLogo) {
        this.bannerLogo = bannerLogo;
    }

    public String getActivityPoster() {
        return activityPoster;
    }

    public void setActivityPoster(String activityPoster) {
        this.activityPoster = activityPoster;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }


}
