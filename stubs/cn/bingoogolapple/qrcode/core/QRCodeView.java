/*
 * Plain stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.core): shows the back camera's preview; while
 * spotting, preview frames are decoded off the main thread and the first decoded text goes to the delegate
 * (spotting then stops, as in the library). Frame brightness changes are reported too.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Shows the back camera's preview and, while spotting, decodes one preview frame at a time on a
 * new background thread through processData. Results are posted back to the main looper, where the
 * first non-null text stops spotting and goes to the delegate. Brightness is judged by sampling
 * every 97th byte of the frame, and the frame counts as dark when the mean of those samples is
 * below 60.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final SurfaceView preview;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint rectPaint = new Paint();
    protected Camera camera;
    protected Delegate delegate;
    private boolean spotting, decoding, showRect, dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        preview.getHolder().addCallback(this);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4);
        rectPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    /** Decodes one preview frame (NV21), or returns null. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        camera.setDisplayOrientation(90);
        if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) surfaceCreated(preview.getHolder());
        else camera.startPreview();
    }

    public void showScanRect() {
        showRect = true;
        invalidate();
    }

    public void startSpot() {
        spotting = true;
        if (camera != null) camera.setPreviewCallback(this);
    }

    public void stopCamera() {
        spotting = false;
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || decoding || data == null || camera == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        decoding = true;
        new Thread(() -> {
            long sum = 0;
            int samples = 0;
            for (int i = 0; i < Math.min(data.length, width * height); i += 97, samples++) sum += data[i] & 0xFF;
            final boolean isDark = samples > 0 && sum / samples < 60;
            final String text = processData(data, width, height);
            main.post(() -> {
                decoding = false;
                if (delegate == null) return;
                if (isDark != dark) delegate.onCameraAmbientBrightnessChanged(dark = isDark);
                if (text != null && spotting) {
                    spotting = false;
                    if (camera != null) camera.setPreviewCallback(null);
                    delegate.onScanQRCodeSuccess(text);
                }
            });
        }, "qrcode-decode").start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) camera.stopPreview();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showRect) return;
        int side = Math.min(getWidth(), getHeight()) * 2 / 3, left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, rectPaint);
    }
}
