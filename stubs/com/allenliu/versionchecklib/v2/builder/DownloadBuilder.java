/*
 * Plain stand-in for CheckVersionLib (com.allenliu.versionchecklib.v2.builder): executeMission shows the update
 * dialog. The download options have no effect: nothing is downloaded.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

public class DownloadBuilder {
    private final UIData uiData;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) { return this; }
    public DownloadBuilder setShowNotification(boolean show) { return this; }
    public DownloadBuilder setForceRedownload(boolean force) { return this; }
    public DownloadBuilder setShowDownloadFailDialog(boolean show) { return this; }

    public void executeMission(Context context) {
        VersionDialogActivity.show(context, uiData.getTitle(), uiData.getContent(), uiData.getDownloadUrl());
    }
}
