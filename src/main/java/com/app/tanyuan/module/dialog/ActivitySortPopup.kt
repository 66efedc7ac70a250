/*
 * Shows a two-option sort menu as a popup and records which option the user picked. The
 * four-argument constructor labels both rows for either popularity or time sorting, depending on
 * popupType, and highlights the stored choice. A click writes 1 or 2 into orderType or timeOrder,
 * recolours the rows and dismisses the popup. 200 ms later it posts a RefreshActivityDataEvent
 * carrying popupType over EventBus.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.event.RefreshActivityDataEvent
import com.app.tanyuan.module.activity.home.ActiveAndEducationActivity

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * 功能:活动排序规则
 */
class ActivitySortPopup : BasePopupWindow {

    //智能排序，按热度排序
    var orderType: Int = 1
        private set
    //时间排序，按时间排序
    var timeOrder : Int = 1
        private set
    /**
     * Decides which of orderType and timeOrder the clicks update. A value matching neither
     * constant leaves the labels unset and the clicks change neither field, though they still post
     * the event.
     */
    private var popupType: Int = 1

    /**
     * This constructor sets no labels, no highlight and no listeners.
     */
    constructor(context: Context) : super(context)

    /**
     * tv1 and tv2 are lateinit and assigned only in onCreateContentView, so this body relies on
     * the super constructor having already built the content view.
     */
    constructor(context: Context, width: Int, height: Int, popupType: Int)
            : super(context, width, height) {
        this.popupType = popupType
        when(popupType){
            ActiveAndEducationActivity.HOT_POPUP_TYPE ->{
                tv1.text = context.getString(R.string.comprehensive_rank)
                tv2.text = context.getString(R.string.hot_sort)
                setSelectItem(orderType)
            }
            ActiveAndEducationActivity.TIME_POPUP_TYPE ->{
                tv1.text =context.getString(R.string.time_inverted_order)
                tv2.text =context.getString(R.string.time_positive_sequence)
                setSelectItem(timeOrder)
            }
        }


        tv1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(popupType){
                    ActiveAndEducationActivity.HOT_POPUP_TYPE -> orderType = 1
                    ActiveAndEducationActivity.TIME_POPUP_TYPE -> timeOrder = 1
                }
                // The event goes out 200 ms after the click, the same length as the dismiss
                // animation. It carries only popupType, so the chosen value is read through
                // orderType or timeOrder.
                tv1.postDelayed(Runnable {
                run {
                    EventBus.getDefault().post(RefreshActivityDataEvent(popupType))
                }
                },200)
                setSelectItem(1)
                dismiss()
            }
        })

        tv2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(popupType){
                   ActiveAndEducationActivity.HOT_POPUP_TYPE ->  orderType = 2
                   ActiveAndEducationActivity.TIME_POPUP_TYPE ->  timeOrder = 2
                }
                tv2.postDelayed(Runnable {
                run {
                    EventBus.getDefault().post(RefreshActivityDataEvent(popupType))
                }
                },200)
                setSelectItem(2)
                dismiss()
            }
        })
    }

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_activity_sort_layout)
        tv1 = view.findViewById(R.id.tv_1)
        tv2 = view.findViewById(R.id.tv_2)
        return view
    }

    override fun onCreateShowAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(
                -1f,
                0f, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(
            0f,-1f, 200)
    }

    /**
     * type 1 选中第一项  2 选中第二项
     */
    fun setSelectItem(type: Int){
        // Both rows are reset to the normal colour first. For example, setSelectItem(2) leaves
        // only tv2 highlighted, and a type other than 1 or 2 highlights neither.
        tv1.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
        tv2.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
        when(type){
            1 ->tv1.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F00))
            2 ->tv2.setTextColor(ContextCompat.getColor(context, R.color.color_FF6F00))
        }
    }

    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
}
