/*
 * Shows a popup list of a city's districts fetched from the network and remembers the one the user
 * taps. The five-argument constructor attaches an adapter backed by areaData to the RecyclerView,
 * then calls loadAreaInfo, which moves the StatusLayout through loading, normal and error states.
 * Tapping a row stores its aid and name in areaId and areaName, marks the row selected and
 * dismisses the popup. 200 ms later it posts a RefreshActivityDataEvent for the area popup type.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.AreaBean
import com.app.tanyuan.event.RefreshActivityDataEvent
import com.app.tanyuan.module.activity.home.ActiveAndEducationActivity
import com.app.tanyuan.module.adapter.AreaSelectAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * 功能:区域选择
 */
class AreaPopup : BasePopupWindow {
    private var cityName = ""
    //区域id
    var areaId = ""
        private set
    //区域名称
    var areaName = ""
        private set

    /**
     * Both are set only by the five-argument constructor; the one-argument constructor leaves them
     * uninitialised and never loads data.
     */
    private lateinit var areaData: ArrayList<AreaBean>
    private lateinit var areaAdapter: AreaSelectAdapter

    constructor(context: Context) : super(context)

    constructor(context: Context, width: Int, height: Int, cityName: String, areaId: String)
            : super(context, width, height) {
        this.areaData = ArrayList()
        this.cityName = cityName
        this.areaId = areaId
        areaAdapter = AreaSelectAdapter(R.layout.item_popup_activity_area, areaData)
        rcArea.layoutManager = LinearLayoutManager(context)
        rcArea.adapter = areaAdapter
        val inflater = LayoutInflater.from(context)
        areaAdapter.emptyView = inflater.inflate(R.layout.layout_empty_home, rcArea, false)
        areaAdapter.setOnItemClickListener { adapter, view, position ->
            this.areaId = areaData[position].aid
            areaName = areaData[position].name
            areaAdapter.selectPosition = position
            areaAdapter.notifyDataSetChanged()
            // The refresh event waits 200 ms, the same length as the dismiss animation.
            view.postDelayed(Runnable {
                run {
                    EventBus.getDefault().post(RefreshActivityDataEvent(ActiveAndEducationActivity.AREA_POPUP_TYPE))
                }
            },200)
            dismiss()
        }
        loadAreaInfo()
    }

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_area_layout)
        // rcArea and statusView are assigned here, during the super constructor, so the
        // constructor body and loadAreaInfo can use them.
        rcArea = view.findViewById(R.id.rc_location_area)
        statusView = view.findViewById(R.id.status_view)
        return view
    }

    private fun loadAreaInfo() {
        // The loading state stays until one of the two callbacks below replaces it.
        statusView.chagePageStatus(StatusLayout.PageState.LOADING)

        // context must be a FragmentActivity, because the global error handler is built from that
        // cast.
        RetrofitHelper.getHomeApi().getDistrictList(cityName,areaId)
                .subscribeOn(Schedulers.io())
                .compose(RxGlobalErrorUtils.handleGlobalError(context as FragmentActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The page is set back to normal before the code is checked. A 200 reply
                    // replaces the whole list with data.areaList, and any other code shows its
                    // message as a toast and then switches to the error state.
                    statusView.chagePageStatus(StatusLayout.PageState.NORMAL)
                    if (it.code == 200){
                        if (!areaData.isEmpty()) areaData.clear()
                        areaData.addAll(it.data.areaList)
                        areaAdapter.notifyDataSetChanged()
                    } else {
                        CommonUtil.toast(context,it.message)
                        statusView.chagePageStatus(StatusLayout.PageState.ERROR)
                    }
                }, {
                    // On a failed request the error image is hidden and the throwable's message
                    // becomes the error text.
                    statusView.errorImg.visibility = View.GONE
                    statusView.errorText = it.message
                    statusView.chagePageStatus(StatusLayout.PageState.ERROR)
                })

    }


    override fun onCreateShowAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200)
    }

    lateinit var rcArea: RecyclerView
    lateinit var statusView: StatusLayout
}
