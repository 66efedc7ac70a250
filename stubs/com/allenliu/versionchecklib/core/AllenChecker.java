/* Plain stand-in for CheckVersionLib (com.allenliu.versionchecklib.core): v1 entry, shows the update dialog. */
package com.allenliu.versionchecklib.core;

import android.content.Context;

public class AllenChecker {
    public static void startVersionCheck(Context context, VersionParams params) {
        VersionDialogActivity.show(context, params.title, params.updateMsg, params.downloadUrl);
    }
}
