// The phone's screen and finger for the start and the tests: launches the manifest's launcher activity under
// Robolectric (after the app server's stand-in), follows the activities the app opens and closes, prints what shows.
package com.app.tanyuan.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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

    /** Starts the server stand-in once per JVM and points the app's settings at it, then the launcher activity. */
    public static Screen launch() throws Exception {
        if (System.getProperty("tanyuan.baseUrl") == null) {
            String url = ServerStub.start(0);
            System.setProperty("tanyuan.baseUrl", url);
            System.setProperty("tanyuan.ossEndpoint", url);
        }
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
        for (int i = 0; i < stack.size(); i++)   // singleTask / CLEAR_TOP: back to the one already open
            if (stack.get(i).get().getClass() == c && (i < stack.size() - 1 || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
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
        do { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); follow(); } while (System.currentTimeMillis() < end);
    }

    /** Waits up to 5 s for a condition, running the looper. */
    public boolean waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 500; i++) { if (cond.getAsBoolean()) return true; idle(10); }
        return cond.getAsBoolean();
    }

    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("android")) open(next);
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
        for (int i = all.size() - 1; i >= 0 && all.get(i) != decor; i--) r.add(all.get(i));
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

    public void back() throws Exception { top().onBackPressed(); idle(100); }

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
