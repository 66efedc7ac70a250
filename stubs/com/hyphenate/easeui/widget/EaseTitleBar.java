// Stand-in for EaseUI (com.hyphenate.easeui.widget): title bar of the chat screen (back, title, right icon), built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import static com.hyphenate.easeui.utils.EaseCommonUtils.dp;
import static com.hyphenate.easeui.utils.EaseCommonUtils.viewId;

public class EaseTitleBar extends RelativeLayout {
    protected TextView leftLayout;
    protected TextView titleView;
    protected FrameLayout rightLayout;
    protected ImageView rightImage;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int pad = dp(context, 12);
        leftLayout = new TextView(context);
        leftLayout.setId(viewId(context, "left_layout"));
        leftLayout.setText("返回");
        leftLayout.setGravity(Gravity.CENTER);
        leftLayout.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, lp);
        titleView = new TextView(context);
        titleView.setId(viewId(context, "title"));
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
        rightLayout = new FrameLayout(context);
        rightLayout.setId(viewId(context, "right_layout"));
        rightLayout.setPadding(pad, 0, pad, 0);
        rightImage = new ImageView(context);
        rightImage.setId(viewId(context, "right_image"));
        rightLayout.addView(rightImage, new FrameLayout.LayoutParams(dp(context, 24), dp(context, 24), Gravity.CENTER));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, lp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
