// The phone's screen and finger for the start and the tests: launches the manifest's launcher activity under
// Robolectric (after the app server's stand-in), follows the activities the app opens and closes, prints what shows.
package com.app.tanyuan.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.app.tanyuan.server.ServerStub;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class Screen {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastToast;
    /** Intents the app handed to other apps' activities. */
    public final List<Intent> sent = new ArrayList<>();

    /** Starts the server stand-in (fresh seed data) and points the app's settings at it, then the launcher activity. */
    public static Screen launch() throws Exception {
        String url = System.getProperty("tanyuan.baseUrl");
        try {   // a fresh copy of the seed data for each launch, on the port the app's settings already name
            ServerStub.stop();
            url = ServerStub.start(url == null ? 0 : java.net.URI.create(url).getPort());
        } catch (java.net.BindException e) {   // still held by the server of an earlier sandbox
            url = ServerStub.start(0);
        }
        System.setProperty("tanyuan.baseUrl", url);
        System.setProperty("tanyuan.ossEndpoint", url);
        System.setProperty("robolectric.bindRealServices", "true");   // bindService runs the app's own services, as a phone does
        // a launch is a fresh app process: no event subscribers or IM chats left by an earlier one in this JVM
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.hyphenate.chat.EMChatManager.class.getDeclaredField("stores");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(com.hyphenate.chat.EMClient.getInstance().chatManager())).clear();
        Screen s = new Screen();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        s.open(launch);
        s.idle(300);
        return s;
    }

    public Activity top() { return stack.get(stack.size() - 1).get(); }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean task = mode >= android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = 0; i < stack.size(); i++)   // singleTask / CLEAR_TOP (singleTop: on top): back to the one already open
            if (stack.get(i).get().getClass() == c && (task || (i == stack.size() - 1 && mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP))) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(i).newIntent(intent).resume();
                return;
            }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity(c, intent).setup());
    }

    /** Runs the main looper for about ms milliseconds (network replies arrive on other threads), following screens. */
    public void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do { Thread.sleep(10); tick(); follow(); } while (System.currentTimeMillis() < end);
    }

    private long clock = System.currentTimeMillis();
    /** The phone's clock follows real time, so delayed work (timeouts, countdowns, the location service) comes due. */
    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
    }

    /** Waits up to 5 s for a condition, running the looper. */
    public boolean waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 500; i++) { if (cond.getAsBoolean()) return true; idle(10); }
        return cond.getAsBoolean();
    }

    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (next.getComponent() == null) sent.add(next);   // an implicit intent (dial, map): for another app
            else if (!next.getComponent().getClassName().startsWith("android"))
                if (next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) open(next);
                else sent.add(next);   // handed to another app (e.g. WeChat): recorded, not run
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Activity prev = top();
            org.robolectric.shadows.ShadowActivity sa = shadowOf(done.get());
            org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(prev).getNextStartedActivityForResult();
            if (req != null) shadowOf(prev).receiveResult(req.intent, sa.getResultCode(), sa.getResultIntent());
            done.pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** The windows shown above the top activity (newest first: dialogs, popups), then the activity itself. */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        java.lang.reflect.Field f = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) f.get(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)));
        View decor = top().getWindow().getDecorView();
        List<View> r = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && all.get(i) != decor; i--) {
            android.content.Context c = all.get(i).getContext();   // a dialog of an activity below stays hidden under the top one
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || c == top()) r.add(all.get(i));
        }
        r.add(decor);
        return r;
    }

    public String idName(View v) {
        try { return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId()); }
        catch (Exception e) { return null; }
    }

    /** The n-th (from 0) shown view with this id name, dialogs and popups first. */
    public View find(String id, int n) throws Exception {
        List<View> out = new ArrayList<>();
        for (View root : roots()) collect(root, id, out);
        if (out.size() <= n) throw new IllegalArgumentException("no view " + id + "[" + n + "] on " + top().getClass().getSimpleName());
        return out.get(n);
    }

    private void collect(View v, String id, List<View> out) {
        if (!v.isShown()) return;
        if (id.equals(idName(v))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    public String text(String id) throws Exception { return ((TextView) find(id, 0)).getText().toString(); }

    public void click(String id) throws Exception { click(id, 0); }
    public void click(String id, int n) throws Exception { find(id, n).performClick(); idle(100); }
    public void type(String id, String text) throws Exception { ((EditText) find(id, 0)).setText(text); idle(20); }
    /** Clicks row n of the list with this id. */
    public void item(String id, int n) throws Exception {
        RecyclerView rv = (RecyclerView) find(id, 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle(100);
    }

    /** Slides row n of the swipe-menu list with this id open (a finger moving left) and taps item k of its menu. */
    public void swipe(String id, int n, int k) throws Exception {
        RecyclerView rv = (RecyclerView) find(id, 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(n).itemView;
        float y = (row.getTop() + row.getBottom()) / 2f, x = row.getRight() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{0, x}, {2, x - 50}, {2, x - 900}, {1, x - 900}})
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        java.lang.reflect.Field f = Class.forName("com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView").getDeclaredField("mMenuView");
        f.setAccessible(true);
        View b = ((ViewGroup) f.get(rv)).getChildAt(k);
        float bx = row.getRight() + row.getTranslationX() + (b.getLeft() + b.getRight()) / 2f;
        for (int a : new int[]{0, 1}) rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, a, bx, y, 0));
        idle(100);
    }


    public void back() throws Exception { top().onBackPressed(); idle(100); }

    /** Answers the file picker the top activity opened (ACTION_GET_CONTENT, as the PictureSelector stand-in does) with these files. */
    public void pick(String... paths) throws Exception {
        org.robolectric.shadows.ShadowActivity sa = shadowOf(top());
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(java.util.Arrays.asList(paths))));
        idle(100);
    }

    public String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** What the screen shows: the top activity, its dialogs and popups, visible views with their ids and texts. */
    public String dump() throws Exception {
        StringBuilder b = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        String t = toast();
        if (t != null && !t.equals(lastToast)) b.append("toast: ").append(t).append('\n');
        lastToast = t;
        for (View root : roots()) dump(root, b, "");
        return b.toString();
    }

    private void dump(View v, StringBuilder b, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String txt = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof EditText && txt.isEmpty() && ((EditText) v).getHint() != null) txt = "(" + ((EditText) v).getHint() + ")";
        if (id != null || !txt.isEmpty())
            b.append(indent).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName())
             .append(txt.isEmpty() ? "" : " \"" + txt.replace("\n", "\\n") + "\"").append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b, indent + " ");
    }

    public void shot(String file) throws Exception {
        View v = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
