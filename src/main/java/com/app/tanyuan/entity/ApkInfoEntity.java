/*
 * Version-check reply. data wraps an update flag, a download link, change-log text and a guide
 * flag, each read through its getter.
 */
package com.app.tanyuan.entity;

import com.app.tanyuan.base.BaseEntity;

/**
 * Version check reply (init/version).
 */
public class ApkInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * An int flag rather than a boolean, so any value the reply sends is kept; it is 0 if
         * never set.
         */
        private int find_new_version;
        private String download_url;
        private String update_log;
        /**
         * Also an int flag, 0 if never set, read on its own apart from the update flag.
         */
        private int is_show_guide;

        public int getFind_new_version() { return find_new_version; }
        public void setFind_new_version(int find_new_version) { this.find_new_version = find_new_version; }
        public String getDownload_url() { return download_url; }
        public void setDownload_url(String download_url) { this.download_url = download_url; }
        public String getUpdate_log() { return update_log; }
        public void setUpdate_log(String update_log) { this.update_log = update_log; }
        public int getIs_show_guide() { return is_show_guide; }
        public void setIs_show_guide(int is_show_guide) { this.is_show_guide = is_show_guide; }
    }
}
