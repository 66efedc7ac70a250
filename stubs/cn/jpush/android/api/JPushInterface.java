/*
 * Plain stand-in for JPush (cn.jpush.android.api): no push server. init() registers the device locally (a
 * random registration id kept in SharedPreferences) and broadcasts ACTION_REGISTRATION_ID to the app's
 * receivers; alias operations are kept locally and their results are broadcast with the action
 * "cn.jpush.android.intent.RECEIVE_MESSAGE", which a JPushMessageReceiver subclass hands to onAliasOperatorResult.
 * A notification the user taps is broadcast with ACTION_NOTIFICATION_OPENED and its extras under EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Locale;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static boolean debug;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            id = String.format(Locale.US, "%019d", new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs(context).edit().putString("registration_id", id).apply();
        }
        broadcast(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** The registration id, "" until init() has registered the device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        // Only a flag is stored, where JPush stops its push service.
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        aliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        aliasResult(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        aliasResult(context, sequence, prefs(context).getString("alias", null));
    }

    /** The user taps a notification that came with these extras (JSON): the app's receivers hear it. */
    public static void openNotification(Context context, String extras) {
        broadcast(context, new Intent(ACTION_NOTIFICATION_OPENED).putExtra(EXTRA_EXTRA, extras));
    }

    private static void aliasResult(Context context, int sequence, String alias) {
        // errorCode is always 0 here, whereas JPush reports a nonzero code when an alias operation
        // fails.
        broadcast(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra("sequence", sequence).putExtra("alias", alias).putExtra("errorCode", 0));
    }

    private static void broadcast(Context context, Intent intent) {
        if (debug) Log.d("JPush", intent.getAction() + " " + intent.getExtras());
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
