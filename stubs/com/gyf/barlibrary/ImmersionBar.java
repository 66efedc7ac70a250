/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): one bar per activity; the chain collects the status-bar
 * colour, dark icons, transparency, fitsSystemWindows and soft-input mode, init() applies them to the window,
 * and a keyboard listener is told when the visible window height shrinks (keyboard shown) or grows back.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity activity;
    private Integer statusBarColor;
    private boolean transparent, darkFont, keyboardPopped;
    private Boolean fits;
    private int softInputMode = -1;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) BARS.put(activity, bar = new ImmersionBar(activity));
        return bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    public ImmersionBar statusBarColor(@ColorRes int color) {
        statusBarColor = ContextCompat.getColor(activity, color);
        transparent = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return keyboardEnable(enable, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Only the soft-input mode is kept here. ImmersionBar's keyboardEnable also pads the content
     * by the keyboard height, so that input fields stay above the keyboard when the bar is
     * transparent.
     */
    public ImmersionBar keyboardEnable(boolean enable, int softInputMode) {
        if (enable) this.softInputMode = softInputMode;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        this.softInputMode = softInputMode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        final View decor = window.getDecorView();
        // Nothing is applied to the status bar below API 21 here, whereas ImmersionBar also
        // supports API 19 with a translucent status bar and a coloured view in its place.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (transparent) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
            if (darkFont && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        if (fits != null) {
            ViewGroup content = decor.findViewById(android.R.id.content);
            if (content != null) (content.getChildCount() > 0 ? content.getChildAt(0) : content).setFitsSystemWindows(fits);
        }
        if (softInputMode != -1) window.setSoftInputMode(softInputMode);
        if (keyboardListener != null && layoutListener == null) {
            layoutListener = () -> {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int hidden = decor.getRootView().getHeight() - visible.bottom;
                boolean popped = hidden > decor.getRootView().getHeight() / 5;
                if (popped != keyboardPopped && keyboardListener != null) {
                    keyboardPopped = popped;
                    keyboardListener.onKeyboardChange(popped, popped ? hidden : 0);
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void destroy() {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        BARS.remove(activity);
    }
}
