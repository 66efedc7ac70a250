package com.app.tanyuan.entity;

/**
 * Local holder for a picked image, or the trailing "add" cell when showAdd is set.
 */
public class UploadImageEntity {

    private boolean showAdd;
    /**
     * The add cell needs no url, so check showAdd before using it.
     */
    private String url;

    public boolean isShowAdd() { return showAdd; }
    public void setShowAdd(boolean showAdd) { this.showAdd = showAdd; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
