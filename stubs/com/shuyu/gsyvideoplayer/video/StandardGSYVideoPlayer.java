/*
 * Plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video): plays the url with android's VideoView,
 * the subclass layout (getLayoutId) on top, and back / start-pause controls that hide after a few seconds (the
 * fullscreen button has no action: the app hides it). Playback events go to the VideoAllCallBack with the title
 * as the extra object.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private VideoView video;
    private LinearLayout controls;
    private ImageView back, start, fullscreen;
    private VideoAllCallBack callBack;
    private String url, title;
    private boolean started;
    private final Runnable hideControls = () -> controls.setVisibility(GONE);

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fullFlag argument is ignored here, while the library uses it to build the player as its
     * fullscreen copy.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    /**
     * Returns 0 here, so init inflates no controls layout; the library's StandardGSYVideoPlayer
     * returns its own standard layout resource instead.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);
        controls = new LinearLayout(context);
        back = control(context, android.R.drawable.ic_menu_revert);
        start = control(context, android.R.drawable.ic_media_play);
        fullscreen = control(context, android.R.drawable.ic_menu_crop);
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        start.setOnClickListener(v -> clickStart());
        setOnClickListener(v -> {
            controls.setVisibility(VISIBLE);
            startDismissControlViewTimer();
            if (callBack != null) callBack.onClickBlank(url, title);
        });
        video.setOnPreparedListener(mp -> {
            GSYVideoManager.instance().setMediaPlayer(this, mp);
            if (callBack != null) callBack.onPrepared(url, title);
        });
        video.setOnCompletionListener(mp -> {
            started = false;
            start.setImageResource(android.R.drawable.ic_media_play);
            if (callBack != null) callBack.onAutoComplete(url, title);
        });
        video.setOnErrorListener((mp, what, extra) -> {
            started = false;
            if (callBack != null) callBack.onPlayError(url, title);
            return true;
        });
    }

    private ImageView control(Context context, int icon) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        controls.addView(view);
        return view;
    }

    private void clickStart() {
        if (url == null) {
            if (callBack != null) callBack.onClickStartError(null, title);
        } else if (!started) {
            if (callBack != null) callBack.onClickStartIcon(url, title);
            startPlayLogic();
        } else if (video.isPlaying()) {
            video.pause();
            start.setImageResource(android.R.drawable.ic_media_play);
            if (callBack != null) callBack.onClickStop(url, title);
        } else {
            video.start();
            start.setImageResource(android.R.drawable.ic_media_pause);
            if (callBack != null) callBack.onClickResume(url, title);
        }
        startDismissControlViewTimer();
    }

    protected void startDismissControlViewTimer() {
        removeCallbacks(hideControls);
        postDelayed(hideControls, 2500);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** cacheWithPlay: the stand-in streams the url directly, without a local cache. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void startPlayLogic() {
        if (url == null) return;
        GSYVideoManager.instance().setCurrent(this);
        if (callBack != null) callBack.onStartPrepared(url, title);
        video.setVideoURI(Uri.parse(url));
        video.start();
        started = true;
        start.setImageResource(android.R.drawable.ic_media_pause);
        startDismissControlViewTimer();
    }

    /** The stand-in has no swipe gestures (volume, brightness, seek), so there is nothing to switch. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public ImageView getBackButton() {
        return back;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void release() {
        removeCallbacks(hideControls);
        video.stopPlayback();
        started = false;
        start.setImageResource(android.R.drawable.ic_media_play);
        GSYVideoManager.instance().setMediaPlayer(this, null);
    }
}
