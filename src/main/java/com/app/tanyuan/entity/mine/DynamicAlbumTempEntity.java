/*
 * Holds the album template reply: data wraps a list of templates, each with a name, a template URL
 * and a list of further link strings.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Album templates (my/dynamic_album_temp).
 */
public class DynamicAlbumTempEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        private List<TempListBean> tempList;

        public List<TempListBean> getTempList() { return tempList; }
        public void setTempList(List<TempListBean> tempList) { this.tempList = tempList; }

        /**
         * One template: tempUrl is a single string while tempLinkList holds several, and nothing
         * here ties the two together.
         */
        public static class TempListBean {

            private String templateName;
            private String tempUrl;
            /**
             * Null until set; its entries are plain strings with no format checks.
             */
            private List<String> tempLinkList;

            public String getTemplateName() { return templateName; }
            public void setTemplateName(String templateName) { this.templateName = templateName; }
            public String getTempUrl() { return tempUrl; }
            public void setTempUrl(String tempUrl) { this.tempUrl = tempUrl; }
            public List<String> getTempLinkList() { return tempLinkList; }
            public void setTempLinkList(List<String> tempLinkList) { this.tempLinkList = tempLinkList; }
        }
    }
}
