package com.app.tanyuan;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
public class JcScratchTest extends AppTest {
    @Test public void up() throws Exception {
        login(PARENT, PASSWORD);
        s.click("flQA");
        s.click("tv_ask_question");
        File f = new File(s.top().getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(f)) { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        s.top().findViewById(R.id.iv_ask_add_photo).performClick();
        Intent pick = shadowOf(s.top()).getNextStartedActivityForResult().intent;
        ArrayList<String> files = new ArrayList<>(); files.add(f.getPath());
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t); e.printStackTrace(System.out); });
        shadowOf(s.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_media", files));
        System.out.println(s.dump());
        try {
            com.alibaba.sdk.android.oss.common.OSSLog.enableLog(); org.robolectric.shadows.ShadowLog.stream = System.out;
            com.alibaba.sdk.android.oss.model.PutObjectRequest r = com.app.tanyuan.network.UploadImgHelper.INSTANCE.putQuestionImgRequest(f.getPath());
            java.net.ServerSocket ss = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
            new Thread(() -> { try (java.net.Socket so = ss.accept()) { byte[] b = new byte[600]; int n = so.getInputStream().read(b); System.out.println("REQ<<" + new String(b, 0, n) + ">>"); } catch (Exception e) { e.printStackTrace(); } }).start();
            com.alibaba.sdk.android.oss.ClientConfiguration cc = new com.alibaba.sdk.android.oss.ClientConfiguration(); cc.setIpWithHeader("127.0.0.1:" + ss.getLocalPort()); cc.setMaxErrorRetry(0); cc.setSocketTimeout(3000);
            try { new com.alibaba.sdk.android.oss.OSSClient(s.top(), "http://127.0.0.1:" + ss.getLocalPort() + "/", new com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider("a", "b"), cc).putObject(r); } catch (Throwable t) { System.out.println("raw " + t); }
            System.out.println("put " + com.app.tanyuan.network.UploadImgHelper.INSTANCE.getOSSClient().putObject(r).getStatusCode());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        for (int i = 0; i < 3; i++) {
            s.idle(1000);
            String h = ((jp.wasabeef.richeditor.RichEditor) s.top().findViewById(R.id.rich_editor)).getHtml();
            System.out.println(i + " toast=" + s.toast() + " html=" + h);
            if (!h.isEmpty()) break;
            java.lang.reflect.Field cf = com.app.tanyuan.server.ServerStub.class.getDeclaredField("current"); cf.setAccessible(true);
            java.lang.reflect.Field of = com.app.tanyuan.server.ServerStub.class.getDeclaredField("objects"); of.setAccessible(true);
            System.out.println("objects " + ((java.util.Map) of.get(cf.get(null))).keySet());
            if (i % 10 == 5) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                String st = java.util.Arrays.toString(e.getValue());
                if (st.contains("oss")) System.out.println(e.getKey() + " " + st.substring(0, Math.min(1500, st.length())));
            }
        }
    }
}
