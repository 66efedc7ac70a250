/*
 * Shows a popup with three sort options that slides in from above. Picking one stores its code in
 * orderType, closes the popup and, 200 ms later, posts a RefreshHomeDataEvent for the fragment
 * type given at construction. The event carries only that fragment type, so the chosen order is
 * available only through orderType. setSelectItem highlights the option whose label matches the
 * given text.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.event.RefreshHomeDataEvent
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

class NearbyPopup : BasePopupWindow {

    /**
     * These are assigned in onCreateContentView, which must already have run inside the superclass
     * constructor, because the first constructor's body uses them right after super().
     */
    private lateinit var tvAll: TextView
    private lateinit var tvClosest: TextView
    private lateinit var tvPopular: TextView

    // 1 =全部，2=最近，3=最热
    var orderType: Int = 1
        private set

    /**
     * Only this constructor sets click listeners. With the width/height constructor, taps change
     * nothing and orderType stays 1.
     */
    constructor(context: Context, currentFragmentType: Int) : super(context) {

        tvAll.setOnClickListener {
            orderType = 1
            // The 200 ms delay equals the dismiss animation length, so the refresh is posted at
            // about the time the slide-out ends.
            tvAll.postDelayed({ EventBus.getDefault().post(RefreshHomeDataEvent(currentFragmentType)) }, 200)
            dismiss()
        }
        tvClosest.setOnClickListener {
            orderType = 2
            tvClosest.postDelayed({ EventBus.getDefault().post(RefreshHomeDataEvent(currentFragmentType)) }, 200)
            dismiss()
        }
        tvPopular.setOnClickListener {
            orderType = 3
            tvPopular.postDelayed({ EventBus.getDefault().post(RefreshHomeDataEvent(currentFragmentType)) }, 200)
            dismiss()
        }
    }

    constructor(context: Context, width: Int, height: Int) : super(context, width, height)

    override fun onCreateContentView(): View {
        val inflate = createPopupById(R.layout.popup_nearby_layout)

        tvAll = inflate.findViewById(R.id.tv_comprehensive_rank)
        tvClosest = inflate.findViewById(R.id.tv_my_closest)
        tvPopular = inflate.findViewById(R.id.tv_most_popular)

        return inflate
    }

    override fun onCreateShowAnimation(): Animation? {
        // Moves from -1 to 0 over 200 ms, and onCreateDismissAnimation runs the same motion in
        // reverse.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200)
    }

    /**
     * Resets all three labels to the plain colour, then highlights the one whose string resource
     * equals text. If text matches none of them, all stay plain. This method does not change
     * orderType.
     */
    fun setSelectItem(text: String) {
        tvAll.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
        tvClosest.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
        tvPopular.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
        if(text == context.getString(R.string.comprehensive_rank)){
            tvAll.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F00))
        }
        else if(text == context.getString(R.string.my_closest)){
            tvClosest.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F00))
        }
        else if(text == context.getString(R.string.most_popular)){
            tvPopular.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F00))
        }
    }


}
