// Stand-in for the com.ms.banner Banner: start() makes one ViewPager page per data item through the
// holder creator (createView, then onBind), shows a dot indicator (style 1) at the indicator gravity
// (5 left, 6 centre, 7 right), advances every delay while auto-play is on, and reports page taps.
package com.ms.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int CIRCLE_INDICATOR = 1, LEFT = 5, RIGHT = 7;
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<View> mPages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mDensity;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private int mBannerStyle = CIRCLE_INDICATOR;
    private int mIndicatorGravity = 6;
    private List<?> mDatas = Collections.emptyList();
    private HolderCreator<BannerViewHolder> mCreator;
    private OnBannerClickListener mListener;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            if (count > 1 && mAutoPlay) {
                // Going past the last page scrolls back across every page to the first, rather
                // than looping on as the library's banner does by default.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        int pad = (int) (10 * mDensity);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        mIndicatorGravity = type;
        return this;
    }

    public Banner setPages(List<?> datas, HolderCreator<BannerViewHolder> creator) {
        mDatas = datas == null ? Collections.emptyList() : datas;
        mCreator = creator;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        stopAutoPlay();
        mPages.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            final int position = i;
            BannerViewHolder holder = mCreator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), this, i, mDatas.get(i));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onBannerClick(position);
                }
            });
            mPages.add(page);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        if (mAutoPlay) startAutoPlay();
        return this;
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        mIndicator.setGravity(mIndicatorGravity == LEFT ? Gravity.START : mIndicatorGravity == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        // Any style other than the circle indicator hides the indicator here. The library also has
        // number and title styles.
        boolean show = mBannerStyle == CIRCLE_INDICATOR && mPages.size() > 1;
        mIndicator.setVisibility(show ? VISIBLE : GONE);
        if (!show) return;
        int size = (int) (6 * mDensity), margin = (int) (3 * mDensity);
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mIndicator.addView(dot, lp);
        }
        selectDot(mViewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++)
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, mDelayTime);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) stopAutoPlay();
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }
}
