/*
 * Plain stand-in for CheckVersionLib (com.allenliu.versionchecklib.core): shows the update dialog with the
 * title, text and download url the app hands over. Nothing is downloaded here: "update" opens the url with the
 * system (browser / download manager). Shown on the caller when it is an Activity, else in this activity
 * (needs a manifest entry, e.g. with a translucent theme).
 */
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class VersionDialogActivity extends Activity {
    public static void show(Context context, String title, String content, String url) {
        if (context instanceof Activity) {
            dialog((Activity) context, title, content, url, false);
        } else {
            context.startActivity(new Intent(context, VersionDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title", title).putExtra("content", content).putExtra("url", url));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        dialog(this, i.getStringExtra("title"), i.getStringExtra("content"), i.getStringExtra("url"), true);
    }

    private static void dialog(final Activity activity, String title, String content, final String url, boolean finishAfter) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton("立即升级", (d, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        if (finishAfter) dialog.setOnDismissListener(d -> activity.finish());
        dialog.show();
    }
}
