// The phone's screen and finger for the start and the tests: launches the manifest's launcher activity under
// Robolectric (after the app server's stand-in), follows the activities the app opens and closes, prints what shows.
package com.app.tanyuan.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import com.app.tanyuan.server.ServerStub;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The last element of stack is the top activity. Activities are opened, paused and destroyed only
 * through this class, in the order the platform uses.
 */
public class Screen {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Indexes into the shown toasts and into sent, so each dump reports each toast or intent once.
     */
    private int toastsSeen, sentSeen;
    /** Intents the app handed to other apps' activities. */
    public final List<Intent> sent = new ArrayList<>();

    /** Starts the server stand-in (fresh seed data) and points the app's settings at it, then the launcher activity. */
    public static Screen launch() throws Exception {
        // When no URL is set, port 0 lets the server take any free port. The URL it returns is
        // then written back for later launches.
        String url = System.getProperty("tanyuan.baseUrl");
        try {   // a fresh copy of the seed data for each launch, on the port the app's settings already name
            ServerStub.stop();
            url = ServerStub.start(url == null ? 0 : java.net.URI.create(url).getPort());
        } catch (java.net.BindException e) {   // still held by the server of an earlier sandbox
            url = ServerStub.start(0);
        }
        System.setProperty("tanyuan.baseUrl", url);
        System.setProperty("tanyuan.ossEndpoint", url);
        java.net.InetSocketAddress server = new java.net.InetSocketAddress("127.0.0.1", java.net.URI.create(url).getPort());
        // the storage hosts that the app's links name (*.example) are the stand-in's object store
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override public List<java.net.Proxy> select(java.net.URI u) {
                // Only hosts ending in ".example" are routed through the local server as an HTTP
                // proxy. Every other host connects directly.
                return java.util.Collections.singletonList(u.getHost() != null && u.getHost().endsWith(".example") ? new java.net.Proxy(java.net.Proxy.Type.HTTP, server) : java.net.Proxy.NO_PROXY);
            }
            @Override public void connectFailed(java.net.URI u, java.net.SocketAddress a, java.io.IOException e) { }
        });
        System.setProperty("robolectric.bindRealServices", "true");   // bindService runs the app's own services, as a phone does
        // a launch is a fresh app process: no event subscribers or IM chats left by an earlier one in this JVM
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        // EventBus creates its default instance lazily, so clearing it makes the next getDefault()
        // start with no subscribers.
        f.set(null, null);
        f = com.hyphenate.chat.EMChatManager.class.getDeclaredField("stores");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(com.hyphenate.chat.EMClient.getInstance().chatManager())).clear();
        // nor an animation clock ahead of this one's (read outside a frame, it restarts from the phone's clock)
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        // the phone can play what the app plays (a recorded file for its length at 32 kbit/s, 4 bytes a ms; a stream 10 s)
        // and has its storage mounted
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.toString().contains("://") ? 10000
                : Math.max(1000, (int) (new java.io.File(ds.toString()).length() / 4)), 0));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The contacts list is emptied for each launch. The media counter stored is kept across
        // launches.
        PhoneProviders.rows.clear();
        // One provider instance is created for each authority; both use the same class and share
        // its static state.
        for (String authority : new String[]{android.provider.ContactsContract.AUTHORITY, android.provider.MediaStore.AUTHORITY}) {
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(PhoneProviders.class).create(info);
        }
        Screen s = new Screen();
        // Only the latest uncaught error is kept. idle() rethrows it on the test thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> s.crash = e);   // an error nothing handles crashes the app
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        s.open(launch);
        s.idle(300);
        return s;
    }

    /**
     * Throws if the stack is empty.
     */
    public Activity top() { return stack.get(stack.size() - 1).get(); }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        // launchMode at or above LAUNCH_SINGLE_TASK covers both singleTask and singleInstance.
        boolean task = mode >= android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = 0; i < stack.size(); i++)   // singleTask / CLEAR_TOP (singleTop: on top): back to the one already open
            if (stack.get(i).get().getClass() == c && (task || (i == stack.size() - 1 && mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP))) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                // The existing instance receives the intent and is resumed. No new instance is
                // built.
                stack.get(i).newIntent(intent).resume();
                return;
            }
        // The current top is paused before the new activity is created, as on a phone.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent);
        boolean root = true;   // only the first activity still open is the root of its task
        // The new activity counts as task root only when every activity below it is finishing.
        for (ActivityController<? extends Activity> b : stack) root &= b.get().isFinishing();
        shadowOf(a.get()).setIsTaskRoot(root);
        stack.add(a.setup());
    }

    private volatile Throwable crash;
    /** Runs the main looper for about ms milliseconds (network replies arrive on other threads), following screens. */
    public void idle(long ms) throws Exception {
        // This is a do-while, so even a call with 0 ms runs one step. Each step sleeps 10 ms, so
        // idle(100) runs about 10 steps.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(10); tick(); follow();
            for (View root : roots()) frame(root);
            Throwable e = crash;
            // The error is cleared before it is thrown, so the next idle does not report it again.
            crash = null;
            if (e != null) throw new IllegalStateException("the app crashed", e);
        } while (System.currentTimeMillis() < end);
    }

    /** A frame: what scrolls by itself (a pager turning its page) moves on, as drawing makes it do on a phone. */
    private static void frame(View v) {
        // Visits every child, hidden ones included.
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    private long clock = System.currentTimeMillis();
    /** The phone's clock follows real time, so delayed work (timeouts, countdowns, the location service) comes due. */
    private void tick() {
        long now = System.currentTimeMillis();
        // Math.max keeps the looper from being asked to go back in time. The first tick advances
        // by the time since this Screen was built.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
    }

    /** Waits up to 5 s for a condition, running the looper. */
    public boolean waitFor(BooleanSupplier cond) throws Exception {
        // 500 rounds of idle(10) take at least 5 s. The condition is checked once more after the
        // last round.
        for (int i = 0; i < 500; i++) { if (cond.getAsBoolean()) return true; idle(10); }
        return cond.getAsBoolean();
    }

    private void follow() throws Exception {
        List<Intent> started = new ArrayList<>();   // the newest comes first: they are opened in the order they were started
        // Inserting at 0 reverses the returned order, so the oldest intent comes first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(0, i);
        for (Intent next : started)
            if (next.getComponent() == null) sent.add(next);   // an implicit intent (dial, map): for another app
            else if (!next.getComponent().getClassName().startsWith("android"))
                if (next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) open(next);
                else sent.add(next);   // handed to another app (e.g. WeChat): recorded, not run
        // The bottom activity is never popped, even when finishing, so top() stays valid.
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Activity prev = top();
            org.robolectric.shadows.ShadowActivity sa = shadowOf(done.get());
            org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(prev).getNextStartedActivityForResult();
            // A result is delivered only if the activity below has a pending
            // startActivityForResult, and that request is consumed.
            if (req != null) shadowOf(prev).receiveResult(req.intent, sa.getResultCode(), sa.getResultIntent());
            done.pause().stop().destroy();
            // The newly exposed activity goes through restart and resume, as when returning to it
            // on a phone.
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** The windows shown above the top activity (newest first: dialogs, popups), then the activity itself. */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        java.lang.reflect.Field f = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        f.setAccessible(true);
        // mViews lists windows in the order they were added, so reading from the end yields the
        // newest first.
        List<View> all = new ArrayList<>((List<View>) f.get(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)));
        View decor = top().getWindow().getDecorView();
        List<View> r = new ArrayList<>();
        // Stops at the top activity's own window, so windows added before it are never included.
        for (int i = all.size() - 1; i >= 0 && all.get(i) != decor; i--) {
            android.content.Context c = all.get(i).getContext();   // a dialog of an activity below stays hidden under the top one
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            // Windows with no activity behind their context, such as application-context popups,
            // are always kept.
            if (!(c instanceof Activity) || c == top()) r.add(all.get(i));
        }
        r.add(decor);
        return r;
    }

    public String idName(View v) {
        // Ids with a top byte of 0 come from View.generateViewId and have no resource name. Any
        // lookup failure also gives null.
        try { return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId()); }
        catch (Exception e) { return null; }
    }

    /** The n-th (from 0) shown view with this id name, dialogs and popups first. */
    public View find(String id, int n) throws Exception {
        List<View> out = new ArrayList<>(), lists = new ArrayList<>();
        for (View root : roots()) collect(root, id, out, lists);
        // Lists are laid out only when too few matches were found. The second pass passes null, so
        // lists are not gathered again.
        if (out.size() <= n && !lists.isEmpty()) {   // in a row out of sight (as the dump shows it): its list is scrolled through
            for (View list : lists) layOut(list);
            out.clear();
            for (View root : roots()) collect(root, id, out, null);
        }
        if (out.size() <= n) throw new IllegalArgumentException("no view " + id + "[" + n + "] on " + top().getClass().getSimpleName());
        return out.get(n);
    }

    private void collect(View v, String id, List<View> out, List<View> lists) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) return;
        if (id.equals(idName(v))) out.add(v);
        if (v instanceof RecyclerView && lists != null) lists.add(v);
        for (View c : children(v)) collect(c, id, out, lists);
    }

    /** The n-th shown view with this id or, when no view has that id, with this text (its text, or a row's). */
    public View target(String idOrText, int n) throws Exception {
        try {
            return find(idOrText, n);
        } catch (IllegalArgumentException noSuchId) {
            List<View> out = new ArrayList<>();
            for (View root : roots()) byText(root, idOrText, out);
            // The sort is stable: clickable views move first, and the rest keep tree order.
            out.sort(java.util.Comparator.comparing(v -> !v.isClickable()));   // a control before a plain label with that text
            // The original error about the id is rethrown, not a separate one about the text.
            if (out.size() <= n) throw noSuchId;
            return out.get(n);
        }
    }

    private void byText(View v, String text, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) out.add(v);
        for (View c : children(v)) byText(c, text, out);
    }

    /** The children of a view that can be seen: of a pager, only the page it shows. */
    private static List<View> children(View v) {
        List<View> out = new ArrayList<>();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                // A pager not yet laid out (width 0) keeps all its pages. Otherwise only children
                // overlapping its scrolled window count.
                if (!(v instanceof android.support.v4.view.ViewPager) || v.getWidth() == 0
                        || c.getRight() > v.getScrollX() && c.getLeft() < v.getScrollX() + v.getWidth()) out.add(c);
            }
        return out;
    }

    public String text(String id) throws Exception { return ((TextView) find(id, 0)).getText().toString(); }

    public void click(String id) throws Exception { click(id, 0); }
    /** Taps the n-th view with this id or text, or its nearest clickable parent, as a finger does; not a disabled one. */
    public void click(String idOrText, int n) throws Exception {
        View v = target(idOrText, n);
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isEnabled() || !v.isClickable()) throw new IllegalStateException(idOrText + " is disabled");
        v.performClick();
        idle(100);
    }

    public void type(String id, String text) throws Exception { type(id, 0, text); }
    /** Types into the n-th field with this id: an EditText, the EditText inside it, or a page that is edited (the rich editor). */
    public void type(String id, int n, String text) throws Exception {
        View v = find(id, n);
        if (!v.isEnabled()) throw new IllegalStateException(id + " is disabled");
        if (v instanceof WebView) {   // its page reports focus and what was typed through the object the app handed it
            js(v, "onFocus", "true");
            // The text is HTML-encoded, the form in which the page would pass typed text on.
            js(v, "onInput", android.text.TextUtils.htmlEncode(text));
            return;
        }
        while (!(v instanceof EditText)) v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);   // e.g. the code boxes' field
        ((EditText) v).setText(text);
        idle(20);
    }

    /** Lays this list out tall, so that its rows up to there are bound as a user scrolling down would see them. */
    private static void layOut(View list) {
        // The list is 1080 px wide exactly and up to 4000 px tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps row n of the list with this id (RecyclerView, ListView or GridView), or page n of a banner. */
    public void item(String id, int n) throws Exception {
        View list = find(id, 0);
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            layOut(rv);
            // A row still unbound after scrolling makes the next line throw a
            // NullPointerException.
            if (rv.findViewHolderForAdapterPosition(n) == null) { rv.scrollToPosition(n); layOut(rv); }
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else if (list instanceof AdapterView) {
            AdapterView<?> lv = (AdapterView<?>) list;
            ((AdapterView<?>) list).performItemClick(rows(lv).get(n), n, lv.getItemIdAtPosition(n));
        } else {   // a banner: its pager shows page n, which is tapped
            android.support.v4.view.ViewPager vp = list instanceof android.support.v4.view.ViewPager ? (android.support.v4.view.ViewPager) list
                    : (android.support.v4.view.ViewPager) ((ViewGroup) list).getChildAt(0);
            // false skips the smooth scroll, so the page is in place before the tap.
            vp.setCurrentItem(n, false);
            idle(100);
            touch(vp, MotionEvent.ACTION_DOWN);
            touch(vp, MotionEvent.ACTION_UP);
        }
        idle(100);
    }

    /** Every row of a list, laid out or not (a row out of sight is bound apart; a list's load-more row is left out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<View> rows(View list) {
        List<View> out = new ArrayList<>();
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.Adapter a = rv.getAdapter();
            for (int p = 0; a != null && p < a.getItemCount(); p++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
                // Rows out of sight get a new holder bound apart from the list, never attached.
                // The adapter's loading row is skipped.
                if (h == null && a.getItemViewType(p) != BaseQuickAdapter.LOADING_VIEW) a.bindViewHolder(h = a.createViewHolder(rv, a.getItemViewType(p)), p);
                if (h != null) out.add(h.itemView);
            }
        } else if (list instanceof AdapterView && ((AdapterView<?>) list).getAdapter() != null) {
            AdapterView<?> lv = (AdapterView<?>) list;
            for (int p = 0; p < lv.getAdapter().getCount(); p++) {
                int i = p - lv.getFirstVisiblePosition();
                // A row outside the visible range is built by the adapter with no view to reuse.
                out.add(i >= 0 && i < lv.getChildCount() ? lv.getChildAt(i) : lv.getAdapter().getView(p, null, lv));
            }
        }
        return out;
    }

    /** A finger down or up at the middle of this view, delivered through its window as the screen does. */
    private long downTime;
    private void touch(View v, int action) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // The down time is kept, so the following up event belongs to the same gesture.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Coordinates are window-relative because the event enters at the root view.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    /** Finger down on the view with this id or text, held ms, then up (a long press, or 按住 说话). */
    public void hold(String idOrText, long ms) throws Exception {
        View v = target(idOrText, 0);
        touch(v, MotionEvent.ACTION_DOWN);
        idle(ms);
        touch(v, MotionEvent.ACTION_UP);
        idle(100);
    }

    /** Finger down on the middle of the view with this id or text, moved dx, dy pixels, then up (e.g. a trim line). */
    public void drag(String idOrText, float dx, float dy) throws Exception {
        View v = target(idOrText, 0);
        slide(v, v.getWidth() / 2f, v.getHeight() / 2f, dx, dy);
    }

    /** The phone's camera app answers the capture request of the top activity with this picture, written where the app asked. */
    public void camera(String path) throws Exception {
        org.robolectric.shadows.ShadowActivity sa = shadowOf(top());
        org.robolectric.shadows.ShadowActivity.IntentForResult req = sa.getNextStartedActivityForResult();
        if (req == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(req.intent.getAction()))
            throw new IllegalStateException("the app asked no camera for a picture");
        android.net.Uri out = req.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            java.nio.file.Files.copy(java.nio.file.Paths.get(path), o);
        }
        sa.receiveResult(req.intent, Activity.RESULT_OK, new Intent());
        idle(100);
    }

    /**
     * The phone's own providers: its contacts (name, number), empty at each launch; and its media store, which keeps a
     * picture put into it (a file in the app's cache) and whose scan of a file the app hands on (a camera's output file)
     * leaves the file at its own address.
     */
    public static class PhoneProviders extends android.content.ContentProvider {
        static final List<String[]> rows = new ArrayList<>();
        static int stored;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return android.net.Uri.withAppendedPath(uri, String.valueOf(++stored));
        }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // Worked example: "/external/images/media/3" maps to the cache file
            // "media_external_images_media_3".
            java.io.File file = new java.io.File(getContext().getCacheDir(), "media" + uri.getPath().replace('/', '_'));
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String sel, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            // Only two values are put in each row, so the projection must name exactly two columns
            // or MatrixCursor rejects the row.
            for (String[] r : rows) c.addRow(new Object[]{r[0], r[1]});
            return c;
        }
        @Override public android.os.Bundle call(String method, String file, android.os.Bundle extras) {   // the media scan
            android.os.Bundle found = new android.os.Bundle();
            // The file path passed to call is answered with a file: URI of that same path.
            found.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(file)));
            return found;
        }
    }

    /** Puts a name and number into the phone's contacts. */
    public void contact(String name, String number) { PhoneProviders.rows.add(new String[]{name, number}); }

    /** Shows the scanner's camera (the shown zxing_view) a QR code holding this text, in a preview frame. */
    public void scan(String text) throws Exception {
        java.lang.reflect.Field f = cn.bingoogolapple.qrcode.core.QRCodeView.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera cam = (android.hardware.Camera) f.get(find("zxing_view", 0));
        android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(
                new String(text.getBytes("UTF-8"), "ISO-8859-1"), com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        // NV21 takes width × height × 3/2 bytes, for example 460800 bytes for 640 × 480. The code
        // fills the top-left square, and the rest is white.
        byte[] nv = new byte[size.width * size.height * 3 / 2];   // NV21: the luminance plane, then grey colour
        java.util.Arrays.fill(nv, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) nv[y * size.width + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
        shadowOf(cam).invokePreviewCallback(nv);
        idle(1500);
    }

    /** A finger put down at (x, y) of this view, moved dx, dy pixels in steps, then lifted, delivered through its window. */
    private void slide(View v, float x, float y, float dx, float dy) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        // Seven events 20 ms apart: a down, five moves and an up, dispatched at the root so the
        // window's own touch handling runs.
        for (int i = 0; i <= 6; i++)
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : i == 6 ? 1 : 2,
                    at[0] + x + (i == 0 ? 0 : dx * i / 5f), at[1] + y + (i == 0 ? 0 : dy * i / 5f), 0));
        idle(100);
    }

    /** Pull to refresh: the finger drags the view with this id down from its top. */
    public void pull(String id) throws Exception {
        View v = find(id, 0);
        // The drag starts 10 px below the view's top.
        slide(v, v.getWidth() / 2f, 10, 0, 1000);
    }

    /** Scrolls the list with this id to its end, so that its last row (and a load-more row) comes into sight. */
    public void end(String id) throws Exception {
        View list = find(id, 0);
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        else ((android.widget.AbsListView) list).setSelection(((AdapterView<?>) list).getCount() - 1);
        layOut(list);
        idle(100);
    }

    /** The keyboard's action key on this field: its IME action, else the Enter key. */
    public void enter(String id) throws Exception {
        TextView tv = (TextView) find(id, 0);
        int action = tv.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        // Only actions above IME_ACTION_NONE (such as go, search, send, next, done) are sent as
        // editor actions. Unspecified or none falls back to the Enter key.
        if (action > EditorInfo.IME_ACTION_NONE) tv.onEditorAction(action);
        else for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) tv.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_ENTER));
        idle(100);
    }

    /** The user allows these permissions (names with or without "android.permission.") when the app asks. */
    public void grant(String... permissions) {
        // A name containing a dot is used as given. For example, "CAMERA" becomes
        // "android.permission.CAMERA".
        for (String p : permissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p.contains(".") ? p : "android.permission." + p);
    }

    /** The user taps a push notification whose extras are this JSON. */
    public void push(String extras) throws Exception {
        cn.jpush.android.api.JPushInterface.openNotification(RuntimeEnvironment.getApplication(), extras);
        idle(300);
    }

    /** Another phone logs in with this account: at the server (a new token) and at the IM server (this phone's IM login ends). */
    public void elsewhere(String phone, String password) throws Exception {
        // The base URL must end with "/" for this path to join. A body code other than 200 is
        // raised with the server's message.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("tanyuan.baseUrl") + "auth/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + java.net.URLEncoder.encode(phone, "UTF-8") + "&password=" + java.net.URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        com.google.gson.JsonObject r = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        if (r.get("code").getAsInt() != 200) throw new IllegalStateException(r.get("message").getAsString());
        com.google.gson.JsonObject user = r.getAsJsonObject("data").getAsJsonObject("user");
        // A second EMClient instance logs in, so the app's own client sees a login from elsewhere.
        new com.hyphenate.chat.EMClient().login(user.get("imaccount").getAsString(), user.get("impassword").getAsString(), new com.hyphenate.EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String error) { throw new IllegalStateException(error); }
            @Override public void onProgress(int progress, String status) { }
        });
        idle(300);
    }

    /** Another app with this package is on the phone. */
    public void install(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Calls a method of the object the app handed the page of this WebView, as the page's own script would ("" for an empty text). */
    public Object js(String id, String method, String... args) throws Exception { return js(find(id, 0), method, args); }
    @SuppressWarnings("unchecked")
    private Object js(View web, String method, String... args) throws Exception {
        java.lang.reflect.Field f = org.robolectric.shadows.ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        f.setAccessible(true);
        for (Object o : ((java.util.Map<String, Object>) f.get(shadowOf((WebView) web))).values())
            for (java.lang.reflect.Method m : o.getClass().getMethods())
                if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    Object[] a = new Object[args.length];
                    for (int i = 0; i < a.length; i++) {
                        Class<?> t = m.getParameterTypes()[i];
                        // Every pair of double quotes is removed from a string argument, so "\"\""
                        // becomes an empty string.
                        a[i] = t == int.class ? Integer.valueOf(args[i]) : t == long.class ? Long.valueOf(args[i]) : t == boolean.class ? Boolean.valueOf(args[i])
                                : t == double.class ? Double.valueOf(args[i]) : t == float.class ? Float.valueOf(args[i]) : args[i].replace("\"\"", "");
                    }
                    m.setAccessible(true);
                    Object r = m.invoke(o, a);
                    idle(100);
                    return r;
                }
        throw new IllegalArgumentException("the page of " + idName(web) + " has no method " + method + " of " + args.length + " arguments");
    }

    /** Slides row n of the swipe-menu list with this id open (a finger moving left) and taps item k of its menu. */
    public void swipe(String id, int n, int k) throws Exception {
        RecyclerView rv = (RecyclerView) find(id, 0);
        layOut(rv);
        View row = rv.findViewHolderForAdapterPosition(n).itemView;
        // The finger starts 10 px inside the row's right edge.
        float y = (row.getTop() + row.getBottom()) / 2f, x = row.getRight() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        // Down, a 50 px move, a 900 px move, then up, all at one timestamp.
        for (float[] e : new float[][]{{0, x}, {2, x - 50}, {2, x - 900}, {1, x - 900}})
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        java.lang.reflect.Field f = Class.forName("com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView").getDeclaredField("mMenuView");
        f.setAccessible(true);
        ViewGroup menu = (ViewGroup) f.get(rv);
        if (menu == null) throw new IllegalArgumentException("row " + n + " of " + id + " has no menu");
        View b = menu.getChildAt(k);
        // The open row is translated left, so the button's x is the row's right edge, plus the
        // translation, plus the button's centre within the menu.
        float bx = row.getRight() + row.getTranslationX() + (b.getLeft() + b.getRight()) / 2f;
        for (int a : new int[]{0, 1}) rv.dispatchTouchEvent(MotionEvent.obtain(t, t, a, bx, y, 0));
        idle(100);
    }


    /** The back key, pressed and released, to the window in front that takes keys (a dialog, a popup, or the activity). */
    public void back() throws Exception {
        View front = null;
        for (View root : roots())
            if (front == null && !(root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)) front = root;
        for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) front.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Answers the file picker the top activity opened (ACTION_GET_CONTENT, as the PictureSelector stand-in does) with these files. */
    public void pick(String... paths) throws Exception {
        org.robolectric.shadows.ShadowActivity sa = shadowOf(top());
        // Throws if the top activity has no pending request for a result.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(java.util.Arrays.asList(paths))));
        idle(100);
    }

    /**
     * This is the latest toast ever shown, possibly from an earlier step, or null if none.
     */
    public String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * What the screen shows: the top activity, the toasts shown since the last dump, its dialogs and popups, visible views
     * with their ids, texts and states (on/off, disabled, a badge's number, a page's address or text), every row of a list.
     */
    public String dump() throws Exception {
        StringBuilder b = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        java.lang.reflect.Field f = ShadowToast.class.getDeclaredField("text");
        f.setAccessible(true);
        // The toast text is read from the shadow's private field.
        for (; toastsSeen < toasts.size(); toastsSeen++) b.append("toast: ").append(f.get(shadowOf(toasts.get(toastsSeen)))).append('\n');
        for (; sentSeen < sent.size(); sentSeen++) {   // what the app handed to other apps: action, app, address, extras
            Intent i = sent.get(sentSeen);
            b.append("sent: ").append(i.getAction()).append(i.getPackage() == null ? "" : " " + i.getPackage())
             .append(i.getComponent() == null ? "" : " " + i.getComponent().getPackageName()).append(i.getData() == null ? "" : " " + i.getData());
            if (i.getExtras() != null) for (String k : i.getExtras().keySet()) b.append(' ').append(k).append('=').append(String.valueOf(i.getExtras().get(k)).replace("\n", "\\n"));
            b.append('\n');
        }
        for (View root : roots()) if (root.isShown()) dump(root, b, "");
        return b.toString();
    }

    private void dump(View v, StringBuilder b, String indent) {
        // Only the root's isShown is checked. Below it, each view's own visibility decides.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String txt = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // An empty field shows its hint in parentheses.
        if (v instanceof EditText && txt.isEmpty() && ((EditText) v).getHint() != null) txt = "(" + ((EditText) v).getHint() + ")";
        if (v instanceof WebView) txt = v instanceof jp.wasabeef.richeditor.RichEditor ? plain(((jp.wasabeef.richeditor.RichEditor) v).getHtml()) : page((WebView) v);
        // A view counts as disabled when it is not enabled, or when it has a click listener but
        // does not take clicks.
        String state = (v instanceof Checkable ? ((Checkable) v).isChecked() ? " [on]" : " [off]" : "") + (v.isEnabled() && (v.isClickable() || !v.hasOnClickListeners()) ? "" : " [disabled]")
                + (v instanceof q.rorbin.badgeview.QBadgeView && ((q.rorbin.badgeview.QBadgeView) v).getBadgeNumber() != 0
                   ? " [badge " + ((q.rorbin.badgeview.QBadgeView) v).getBadgeNumber() + "]" : "");
        // Views with no id, text or state print no line, but their children are still dumped.
        if (id != null || !txt.isEmpty() || !state.isEmpty())
            b.append(indent).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName()).append(state)
             .append(txt.isEmpty() ? "" : " \"" + txt.replace("\n", "\\n") + "\"").append('\n');
        if (v instanceof RecyclerView || v instanceof AdapterView) for (View row : rows(v)) dump(row, b, indent + " ");
        else for (View c : children(v)) dump(c, b, indent + " ");
    }

    /** What a WebView shows: the address it loaded, or the start of the text of the page it was handed; the last script run in it. */
    private static String page(WebView w) {
        org.robolectric.shadows.ShadowWebView sw = shadowOf(w);
        String p = sw.getLastLoadedUrl();
        if (p == null && sw.getLastLoadDataWithBaseURL() != null) p = sw.getLastLoadDataWithBaseURL().data;
        if (p == null && sw.getLastLoadData() != null) p = sw.getLastLoadData().data;
        p = p == null ? "" : plain(p);
        String js = sw.getLastEvaluatedJavascript();
        return js == null ? p : p + "\n  script: " + (js.length() > 200 ? js.substring(0, 200) + "..." : js);
    }

    /** The start of the text of a page (its markup, head, styles and scripts left out). */
    private static String plain(String html) {
        // Worked example: "<p>a</p><script>x</script>b" becomes "a b". Paired head, style and
        // script blocks go with their content, and every other tag becomes a space.
        String p = html.replaceAll("(?s)<(head|style|script)[^>]*>.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        // Text is cut at 200 characters and marked with "...".
        return p.length() > 200 ? p.substring(0, 200) + "..." : p;
    }

    /** The phone's web view runs no page here: it takes the size it is laid out at, and reports a page of 600 px at scale 1. */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class RenderedPage extends org.robolectric.shadows.ShadowWebView {
        @org.robolectric.annotation.RealObject WebView view;
        @org.robolectric.annotation.Implementation protected void onMeasure(int width, int height) {
            // The measured size is the size given in each spec, whatever its mode.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(width)),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(height)));
        }
        @org.robolectric.annotation.Implementation protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View's own setFrame directly, so the view gets its bounds.
            return org.robolectric.util.reflector.Reflector.reflector(Frame.class, view).setFrame(left, top, right, bottom);
        }
        @org.robolectric.util.reflector.ForType(View.class)
        interface Frame { @org.robolectric.util.reflector.Direct boolean setFrame(int left, int top, int right, int bottom); }
        @org.robolectric.annotation.Implementation protected int getContentHeight() { return 600; }
        @org.robolectric.annotation.Implementation protected float getScale() { return 1f; }
    }

    public void shot(String file) throws Exception {
        View v = top().getWindow().getDecorView();
        // At least 1 px, because createBitmap rejects a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
