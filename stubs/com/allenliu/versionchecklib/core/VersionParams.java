/* Stand-in for CheckVersionLib (com.allenliu.versionchecklib.core): what the v1 update dialog shows. */
package com.allenliu.versionchecklib.core;

public class VersionParams {
    final String title, updateMsg, downloadUrl;

    private VersionParams(Builder b) {
        title = b.title;
        updateMsg = b.updateMsg;
        downloadUrl = b.downloadUrl;
    }

    /** The download options (only-download, force re-download, fail dialog) have no effect: nothing is downloaded. */
    public static class Builder {
        private String title, updateMsg, downloadUrl;

        public Builder setOnlyDownload(boolean onlyDownload) { return this; }
        public Builder setDownloadUrl(String url) { downloadUrl = url; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setUpdateMsg(String msg) { updateMsg = msg; return this; }
        public Builder setForceRedownload(boolean force) { return this; }
        public Builder setShowDownLoadFailDialog(boolean show) { return this; }

        public VersionParams build() {
            return new VersionParams(this);
        }
    }
}
