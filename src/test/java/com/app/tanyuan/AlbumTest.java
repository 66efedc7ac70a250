/*
 * Drives the album, voice-clip and gallery screens under Mine as the logged-in parent, through
 * clicks and page-bridge calls, and checks the results in toasts, screen text and the ServerStub
 * tables. Each test starts from openMyAlbums on one tab. The create and edit tests run the page
 * steps with the RenderedPage shadow and read back, through lastScript, the scripts the app
 * evaluates in the WebView. Both save flows share one order: page step, music, voice, preview,
 * save, then the page's uploadStatus answer.
 */
package com.app.tanyuan;

import com.app.tanyuan.module.activity.photo.AudioRecorderActivity;
import com.app.tanyuan.module.activity.photo.ImagePreviewActivity;
import com.app.tanyuan.module.activity.photo.PhotoListActivity;
import com.app.tanyuan.module.activity.photo.RecordingCropActivity;
import com.google.gson.JsonObject;
import android.webkit.WebView;
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity;
import com.app.tanyuan.module.activity.photo.AddMusicOrVoiceActivity;
import com.app.tanyuan.module.activity.photo.PhotoCreateActivity;
import com.app.tanyuan.module.activity.photo.PhotoPreviewActivity;
import com.app.tanyuan.module.activity.photo.SelectTemplateActivity;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends AppTest {





    /** Logs in as the parent (two albums, one clip, two gallery pictures) and opens Mine → my albums on tab n. */
    private void openMyAlbums(int tab) throws Exception {
        login(PARENT, PASSWORD);
        s.click("flMine");
        s.click("ll_mine_dynamic_photo");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoListActivity));
        // Tab 0 stays on the albums list, 1 clicks 我的录音 and 2 clicks 我的图库; for example,
        // openMyAlbums(2) lands on the gallery.
        if (tab > 0) s.click(tab == 1 ? "我的录音" : "我的图库");
        s.idle(300);
    }

    /** J66: the seeded clip renamed and trimmed by dragging its end line left, saved over the original as a new, shorter file. */
    @Test
    public void renameAndTrimVoice() throws Exception {
        openMyAlbums(1);
        assertTrue(s.waitFor(() -> shows("乐乐唱歌")));
        s.click("iv_voice_edit");
        assertTrue(s.waitFor(() -> s.top() instanceof RecordingCropActivity));
        s.click("ivRename");
        s.type("input", "乐乐新歌");
        s.click("md_buttonDefaultPositive");
        // Read before the drag, so the check after it and the saved row's time are both compared
        // with the untrimmed length.
        float before = Float.parseFloat(s.text("tvTime"));
        s.drag("viewRight", -300, 0);
        assertTrue(Float.parseFloat(s.text("tvTime")) < before);
        s.click("ivSave");
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoListActivity));
        assertEquals("保存成功！", s.toast());
        // The seeded clip keeps its sourceId src1, so the save is expected to overwrite that row;
        // its new name, link and shorter time are checked.
        JsonObject clip = row("sources", "sourceId", "src1");
        assertEquals("乐乐新歌", clip.get("sourceName").getAsString());
        assertTrue(clip.get("link").getAsString().startsWith("http://audio-bucket.oss.example/"));
        assertTrue(clip.get("time").getAsDouble() < before);
        assertTrue(s.waitFor(() -> shows("乐乐新歌")));
        s.click("iv_voice_edit");
        assertTrue(at(RecordingCropActivity.class));
        s.back();   // the key asks first, and the editor stays until the answer
        assertTrue(s.top() instanceof RecordingCropActivity);
        assertEquals("是否保存并覆盖原文件", s.text("tv_dialog_message"));
        s.click("tv_dialog_cancel");
        assertTrue(at(PhotoListActivity.class));
    }

    /** J62: my albums in edit mode; deleting with nothing selected is refused, the selected albums are deleted at once. */
    @Test
    public void batchDeleteAlbums() throws Exception {
        openMyAlbums(0);
        assertTrue(s.waitFor(() -> shows("乐乐的周末")));
        // The first click enters edit mode; the second, with no card selected, only toasts.
        s.click("btn_list_edit_or_delete");
        s.click("btn_list_edit_or_delete");
        assertEquals("您没有选中的相册", s.toast());
        // Cards 0 and 1 are selected, and the test expects exactly the seeded rows alb1 and alb4
        // to leave the albums table.
        s.click("card_photo");
        s.click("card_photo", 1);
        s.click("btn_list_edit_or_delete");
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("albums", "dynamicAlbumId", "alb1") == null && row("albums", "dynamicAlbumId", "alb4") == null));
        assertTrue(s.waitFor(() -> !shows("乐乐的周末")));
        // The add button's icon created again from R.mipmap.xclb_button_tj shows that the list
        // left edit mode after the delete.
        assertEquals(R.mipmap.xclb_button_tj, shadowOf(((android.widget.ImageView) s.find("btn_list_add_or_cancel", 0)).getDrawable()).getCreatedFromResId());
    }

    /** J67: play a clip, then delete it. */
    @Test
    public void playAndDeleteVoice() throws Exception {
        openMyAlbums(1);
        assertTrue(s.waitFor(() -> shows("乐乐唱歌")));
        s.click("ll_voice_content");
        s.click("iv_voice_play");
        assertTrue(s.waitFor(() -> !textOr("tv_voice_play_time1").equals("00.00")));   // the clock runs while it plays
        s.click("iv_voice_delete");
        s.click("tv_dialog_ok");
        assertTrue(s.waitFor(() -> row("sources", "sourceId", "src1") == null));
        assertTrue(s.waitFor(() -> !shows("乐乐唱歌")));
    }

    /** J68: a gallery picture opens in the preview; batch delete needs a selection and deletes the selected pictures. */
    @Test
    public void galleryPreviewAndBatchDelete() throws Exception {
        openMyAlbums(2);
        assertTrue(s.waitFor(() -> shows("iv_gallery")));
        s.click("iv_gallery");
        assertTrue(s.waitFor(() -> s.top() instanceof ImagePreviewActivity));
        // 1/2 means the first of the parent's two seeded gallery pictures is open.
        assertEquals("1/2", s.text("tv_image_index"));
        // With the WeChat package installed the share reaches 分享成功; ContentTest shows 分享错误 without
        // it.
        s.install("com.tencent.mm");
        s.hold("photo_view", 1000);   // a long press shares the picture
        s.click("微信好友");
        assertEquals("分享成功", s.toast());
        s.back();
        // btn_gallery_edit enters edit mode on the gallery tab, while in recordVoice the same id
        // on the voice tab opens the recorder.
        s.click("btn_gallery_edit");
        s.click("btn_list_edit_or_delete");
        assertEquals("您没有选中的照片", s.toast());
        s.click("iv_gallery");
        s.click("iv_gallery", 1);
        s.click("btn_list_edit_or_delete");
        s.click("tv_dialog_ok");
        // Pictures 0 and 1 are expected to be the seeded rows src2 and src3.
        assertTrue(s.waitFor(() -> row("sources", "sourceId", "src2") == null && row("sources", "sourceId", "src3") == null));
        assertTrue(s.waitFor(() -> !shown("btn_list_edit_or_delete")));   // out of edit mode: no delete bar
    }

    /** J65: a recording under 2 s is refused; a longer one is named, uploaded and listed. */
    @Test
    public void recordVoice() throws Exception {
        // Both permissions are granted before the recorder is opened.
        s.grant("RECORD_AUDIO", "WRITE_EXTERNAL_STORAGE");
        openMyAlbums(1);
        s.click("btn_gallery_edit");
        assertTrue(s.waitFor(() -> s.top() instanceof AudioRecorderActivity));
        // Saving before anything is recorded hits the 2 s minimum.
        s.click("ivSave");
        assertEquals("录音时间不足2s，请重新录音", s.toast());
        s.click("ivRecord");
        // 2.2 s leaves a margin above the 2 s limit, so the next save is accepted.
        assertTrue(s.waitFor(() -> Float.parseFloat(textOr("tvTime")) >= 2.2f));
        s.click("ivSave");
        s.type("input", "新录音");
        s.click("md_buttonDefaultPositive");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoListActivity));
        assertEquals("保存成功！", s.toast());
        // The new row is looked up by the name typed above, since the test does not know its id.
        JsonObject clip = row("sources", "sourceName", "新录音");
        assertTrue(clip.get("link").getAsString().startsWith("http://audio-storage.example/"));
        assertTrue(s.waitFor(() -> shows("新录音")));
    }

    /**
     * Reads, through the Robolectric shadow, the last script the app evaluated in the first view
     * with this id. The polling lambdas wrap the call in try because it declares Exception.
     */
    private String lastScript(String webViewId) throws Exception {
        return shadowOf((WebView) s.find(webViewId, 0)).getLastEvaluatedJavascript();
    }

    /** J63: template, photo upload handed to the page, title check, music (required), voice skipped, cover upload and save. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.app.tanyuan.start.Screen.RenderedPage.class)
    public void createAlbum() throws Exception {
        openMyAlbums(0);
        s.click("btn_list_add_or_cancel");
        assertTrue(s.waitFor(() -> s.top() instanceof SelectTemplateActivity));
        assertTrue(s.waitFor(() -> shows("童年时光")));
        s.item("rc_common", 0);
        assertTrue(s.top() instanceof PhotoCreateActivity);
        // A new album loads template 1 for user u2 with isEdit=1&isClear=1, the same flags that
        // editAlbum expects after the album's own link.
        assertTrue(shadowOf((WebView) s.find("webview", 0)).getLastLoadedUrl().endsWith("h5/template.html?id=1&uid=u2&isEdit=1&isClear=1"));
        // Calls the page bridge's uploadPic as the page would; this opens the picker that pick
        // then answers.
        s.js("webview", "uploadPic", "1", "0", "1.5");
        pick("photo1.png");
        // The answer repeats uploadPic's first two arguments, 1 and 0, before the uploaded
        // picture's URL.
        assertTrue(s.waitFor(() -> { try { return lastScript("webview").startsWith("javascript:getPic(1,0,'http://photo-bucket.example/"); } catch (Exception e) { return false; } }));
        // An empty title, passed as the quoted literal "", is refused when tv_right is clicked.
        s.js("webview", "showNextStep", "5", "\"\"", "\"\"");
        s.click("tv_right");
        assertEquals("请输入标题", s.toast());
        s.js("webview", "showNextStep", "5", "春游", "去公园");
        s.click("tv_right");
        assertTrue(s.waitFor(() -> s.top() instanceof AddMusicOrVoiceActivity));
        assertTrue(s.waitFor(() -> shows("晨光")));
        // Next without music is refused; item 0 of the music list is then chosen and next is
        // pressed again.
        s.click("tv_right");
        assertEquals("请选择背景音乐", s.toast());
        s.item("rc_common", 0);
        s.click("tv_right");
        assertTrue(s.waitFor(() -> shows("我的录音") && shows("乐乐唱歌")));
        // The voice step is passed by pressing next without choosing a clip.
        s.click("tv_right");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoPreviewActivity));
        assertTrue(shadowOf((WebView) s.find("webview_preview", 0)).getLastLoadedUrl().endsWith("h5/template.html?id=1&uid=u2&isPreview=1"));
        s.click("tv_share_photo_family");
        // With storage reported removed the save fails locally; storage is mounted again before
        // the retry.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        s.click("btn_save_dynamic_album");   // no storage to write the cover to
        assertTrue(s.waitFor(() -> "本地获取图片失败".equals(s.toast())));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        s.click("btn_save_dynamic_album");
        // For a new album saveAlbum gets '0' and '1' as its first two arguments, against '1' and
        // '2' when editing, followed by the uploaded cover's URL.
        assertTrue(s.waitFor(() -> { try { return lastScript("webview_preview").startsWith("javascript:saveAlbum('0','1','http://media-bucket.example/"); } catch (Exception e) { return false; } }));
        // The page's success answer produces the toast and returns to the albums list.
        s.js("webview_preview", "uploadStatus", "true", "\"\"");
        assertEquals("保存成功", s.toast());
        assertTrue(s.top() instanceof PhotoListActivity);
    }

    /** J64: the author edits an album from its detail page; the chain saves with type 2 (edit). */
    @Test
    @org.robolectric.annotation.Config(shadows = com.app.tanyuan.start.Screen.RenderedPage.class)
    public void editAlbum() throws Exception {
        openMyAlbums(0);
        assertTrue(s.waitFor(() -> shows("乐乐的周末")));
        s.click("card_photo");
        assertTrue(s.waitFor(() -> s.top() instanceof DynamicAlbumDetailActivity));
        assertTrue(s.waitFor(() -> shows("iv_right")));
        s.click("iv_right");
        s.click("ll_edit");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoCreateActivity));
        // The album's own link from the albums table is the base of both URLs checked below, e.g.
        // link plus &isEdit=1&isClear=1 for the editor and link plus &isPreview=1 for the preview.
        String link = row("albums", "dynamicAlbumId", "alb1").get("albumLink").getAsString();
        assertEquals(link + "&isEdit=1&isClear=1", shadowOf((WebView) s.find("webview", 0)).getLastLoadedUrl());
        s.js("webview", "showNextStep", "5", "乐乐的周末", "周末去公园");
        s.click("tv_right");
        assertTrue(s.waitFor(() -> s.top() instanceof AddMusicOrVoiceActivity && shows("晨光")));
        s.click("tv_right");   // the album's music is already chosen
        assertTrue(s.waitFor(() -> shows("我的录音") && shows("乐乐唱歌")));
        s.click("tv_right");
        assertTrue(s.waitFor(() -> s.top() instanceof PhotoPreviewActivity));
        assertEquals(link + "&isPreview=1", shadowOf((WebView) s.find("webview_preview", 0)).getLastLoadedUrl());
        s.click("btn_save_dynamic_album");
        assertTrue(s.waitFor(() -> { try { return lastScript("webview_preview").startsWith("javascript:saveAlbum('1','2','http://media-bucket.example/"); } catch (Exception e) { return false; } }));
        // A failed uploadStatus shows the page's own message and keeps the preview open.
        s.js("webview_preview", "uploadStatus", "false", "相册保存失败");
        assertEquals("相册保存失败", s.toast());
        assertTrue(s.top() instanceof PhotoPreviewActivity);
    }
}
