// Stand-in for EaseUI (com.hyphenate.easeui.widget): records a voice message with the device microphone (MediaRecorder,
// AMR) while the press-to-speak button is held, showing a hint; sliding up and releasing cancels.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

import java.io.File;

import static com.hyphenate.easeui.utils.EaseCommonUtils.dp;

public class EaseVoiceRecorderView extends RelativeLayout {
    private final TextView hint;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xAA000000);
        hint.setGravity(Gravity.CENTER);
        int pad = dp(context, 24);
        hint.setPadding(pad, pad, pad, pad);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    stop();
                    if (file != null) file.delete();
                } else {
                    int seconds = stop();
                    if (seconds > 0 && recorderCallback != null) {
                        recorderCallback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                    } else if (seconds == 0) {
                        file.delete();
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                stop();
                return false;
        }
    }

    private void start() {
        File dir = getContext().getExternalFilesDir("voice");
        if (dir == null) dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, EMClient.getInstance().getCurrentUser() + SystemClock.elapsedRealtime() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            hint.setText("手指上滑，取消发送");
            setVisibility(VISIBLE);
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            recorder = null;
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops recording; the length in whole seconds, or -1 when nothing was recording. */
    private int stop() {
        setVisibility(GONE);
        if (recorder == null) return -1;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
