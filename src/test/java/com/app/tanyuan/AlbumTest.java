package com.app.tanyuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import com.luck.picture.lib.config.PictureConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import android.support.v4.view.ViewPager;
import com.app.tanyuan.module.activity.photo.AudioRecorderActivity;
import com.app.tanyuan.module.activity.photo.ImagePreviewActivity;
import com.app.tanyuan.module.activity.photo.PhotoListActivity;
import com.app.tanyuan.module.activity.photo.RecordingCropActivity;
import com.app.tanyuan.server.ServerStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.webkit.WebView;
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity;
import com.app.tanyuan.module.activity.photo.AddMusicOrVoiceActivity;
import com.app.tanyuan.module.activity.photo.PhotoCreateActivity;
import com.app.tanyuan.module.activity.photo.PhotoPreviewActivity;
import com.app.tanyuan.module.activity.photo.SelectTemplateActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends AppTest {

    boolean shows(String t) {
        try { return s.dump().contains(t); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Answers the picker the stand-in opened (ACTION_GET_CONTENT) with a real small picture file. */
    static void pick(com.app.tanyuan.start.Screen s, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
        Activity a = s.top();
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(f.getPath()))));
        s.idle(200);
    }

    private JsonObject row(String table, String key, String id) {
        for (JsonElement e : ServerStub.table(table)) if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Logs in as the parent (one album, one clip, one gallery picture) and opens Mine → my albums on tab n. */
    private void openMyAlbums(int tab) throws Exception {
        for (String f : new String[]{"audio/src1.mp3", "audio/m1.mp3", "audio/m2.mp3", "audio/m3.mp3"})   // the phone can play the seeded clips
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("tanyuan.baseUrl") + f), new ShadowMediaPlayer.MediaInfo(12500, 0));
        login(PARENT, PASSWORD);
        s.click("flMine");
        s.click("ll_mine_dynamic_photo");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoListActivity));
        ((ViewPager) s.find("vp_my_dynamic_photo", 0)).setCurrentItem(tab);
        s.idle(300);
    }

    /** J66: rename a clip and save it over the original (untrimmed: same link). */
    @Test
    public void renameVoice() throws Exception {
        openMyAlbums(1);
        assertTrue(s.waitFor(() -> shows("乐乐唱歌")));
        s.click("iv_voice_edit");
        assertTrue(s.waitFor(() -> s.top() instanceof RecordingCropActivity));
        s.click("ivRename");
        s.type("input", "乐乐新歌");
        s.click("md_buttonDefaultPositive");
        s.click("ivSave");
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoListActivity));
        assertEquals("乐乐新歌", row("sources", "sourceId", "src1").get("sourceName").getAsString());
        assertTrue(s.waitFor(() -> shows("乐乐新歌")));
    }
}
