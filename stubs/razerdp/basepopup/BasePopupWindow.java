// Stand-in for BasePopup 2.x BasePopupWindow, built on android.widget.PopupWindow: the constructor builds
// the content through onCreateContentView(); showPopupWindow(anchor) shows it below the anchor (with
// setAlignBackground(true) over a dimmed area that starts at the anchor's bottom and dismisses when
// tapped), running the show animation; dismiss() runs the dismiss animation, then closes and calls
// onDismiss() and the OnDismissListener.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private static final int DIM_COLOR = 0x8f000000;

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final FrameLayout mRoot;
    private final View mContentView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAlignBackground;
    private boolean mDismissing;
    private OnDismissListener mOnDismissListener;

    public static abstract class OnDismissListener {
        public abstract void onDismiss();
    }

    public BasePopupWindow(Context context) {
        this(context, 0, 0);
    }

    /** width/height: the content's size (a px value or MATCH_PARENT / WRAP_CONTENT); 0 keeps the layout's own. */
    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mContentView = onCreateContentView();
        ViewGroup.LayoutParams own = mContentView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width != 0 ? width : own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height != 0 ? height : own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mContentView.setClickable(true);
        mRoot = new FrameLayout(context);
        mRoot.addView(mContentView, lp);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Because the window is focusable and outside-touchable, Back or a touch outside it closes
        // it straight through PopupWindow.dismiss(), with no dismiss animation; BasePopupWindow
        // runs its own dismiss() with the animation in those cases.
        mPopupWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDismissing = false;
                BasePopupWindow.this.onDismiss();
                if (mOnDismissListener != null) mOnDismissListener.onDismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called once the popup has closed. */
    public void onDismiss() {
    }

    public Context getContext() {
        return mContext;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow(View anchor) {
        if (isShowing()) return;
        if (mAlignBackground) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int below = anchor.getRootView().getHeight() - location[1] - anchor.getHeight();
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(below > 0 ? below : ViewGroup.LayoutParams.MATCH_PARENT);
            mRoot.setBackgroundColor(DIM_COLOR);
        } else {
            // Without setAlignBackground(true) no dim layer is drawn here, while BasePopupWindow
            // dims the screen behind the popup by default.
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mRoot.setBackground(null);
        }
        mPopupWindow.showAsDropDown(anchor);
        Animation animation = onCreateShowAnimation();
        if (animation != null) mContentView.startAnimation(animation);
    }

    public void dismiss() {
        if (!isShowing() || mDismissing) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        animation.setFillAfter(true);
        mContentView.startAnimation(animation);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentView.clearAnimation();
                if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
                mDismissing = false;
            }
        }, animation.getDuration());
    }
}
