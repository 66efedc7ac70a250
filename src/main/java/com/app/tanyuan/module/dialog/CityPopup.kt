/*
 * Shows a two-column city and area picker whose cities come from an area-list request sent with
 * the current location, or 0.0 coordinates when no location is known. Picking a city refills the
 * area list with that city's children. Picking an area records the choice, saves the city name for
 * the home fragment type given at construction, posts a refresh event and closes the popup. The
 * two ArrayLists are the adapters' own backing data, so they are changed in place and the adapters
 * are notified afterwards rather than replaced.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.AreaBean
import com.app.tanyuan.entity.home.AreaListEntity
import com.app.tanyuan.event.RefreshHomeDataEvent
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.adapter.AreaSelectAdapter
import com.app.tanyuan.module.adapter.CitySelectAdapter
import com.app.tanyuan.module.fragment.inner.HomeInnerFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * @Description 城市选择弹窗
 */
class CityPopup : BasePopupWindow {


    /**
     * Set in onCreateContentView; the constructor body reads these views, so that method must
     * already have run when the body starts.
     */
    lateinit var rcCity: RecyclerView
    lateinit var rcArea: RecyclerView
    lateinit var statusView: StatusLayout
    lateinit var tvLocation: TextView
    lateinit var tvRelocation: TextView
    /**
     * Only the click handlers, showDefault and loadAreaInfo write these; outside callers can read
     * them but not set them.
     */
    var cityName = ""
        private set
    var areaName = ""
        private set
    var cityId = ""
        private set
    var areaId = ""
        private set
    private lateinit var cityListData: ArrayList<AreaListEntity.DataBean.AreaListBean>
    private lateinit var areaListData: ArrayList<AreaBean>
    private lateinit var cityAdapter: CitySelectAdapter
    private lateinit var areaAdapter: AreaSelectAdapter
    private var clickListener: IOnItemClickListener? = null

    constructor(context: Context, currentFragmentType: Int) : super(context) {
        rcCity.layoutManager = LinearLayoutManager(context)
        rcArea.layoutManager = LinearLayoutManager(context)
        cityListData = ArrayList()
        areaListData = ArrayList()
        cityAdapter = CitySelectAdapter(cityListData)
        areaAdapter = AreaSelectAdapter(R.layout.item_city_area, areaListData)
        rcCity.adapter = cityAdapter
        rcArea.adapter = areaAdapter
        cityAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (cityAdapter.selectPosition != position) {
                    cityAdapter.selectPosition = position
                    if (areaListData.size != 0)
                        areaListData.clear()
                    areaListData.addAll(cityListData[position].children)
                    // Keeps the area highlight when the new city has an area with the same name,
                    // for example index 2 if its third child matches; otherwise it ends at -1. An
                    // empty child list leaves the previous selectPosition unchanged.
                    for (i in 0 until areaListData.size) {
                        if (TextUtils.equals(areaName, areaListData[i].name)) {
                            areaAdapter.selectPosition = i
                            break
                        } else
                            areaAdapter.selectPosition = -1
                    }
                    cityAdapter.notifyDataSetChanged()
                    rcArea.scrollToPosition(0)
                    areaAdapter.notifyDataSetChanged()
                    // Only this handler sets cityId; the default city chosen in showDefault
                    // updates cityName alone.
                    cityId = cityListData[position].aid
                    cityName = cityListData[position].name
                }
            }
        areaAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                areaAdapter.selectPosition = position
                areaAdapter.notifyDataSetChanged()
                areaId = areaListData[position].aid
                areaName = areaListData[position].name
                // Only the school and education fragment types store the city; any other type
                // skips this and still gets the event below.
                when (currentFragmentType) {
                    HomeInnerFragment.schoolFragment -> HomeInnerFragment.schoolCity =
                        cityName

                    HomeInnerFragment.educationFragment -> HomeInnerFragment.educationCity =
                        cityName
                }
                // The event is posted 200 ms later from the clicked row's view, so it arrives
                // after dismiss() below has already started closing the popup.
                view.postDelayed({
                    EventBus.getDefault().post(RefreshHomeDataEvent(currentFragmentType))
                }, 200)
                dismiss()
            }
        // Only forwards the click with the relocation TextView; nothing happens if no listener has
        // been set.
        tvRelocation.setOnClickListener {
            if (clickListener != null)
                clickListener?.clickRelocation(tvRelocation)
        }
        // The retry button runs the same request again.
        statusView.setOnRetryClickListener {
            loadAreaInfo()
        }

        loadAreaInfo()
    }

    override fun onCreateContentView(): View {
        val layout = createPopupById(R.layout.popup_city_layout)
        tvLocation = layout.findViewById(R.id.tv_popup_location)
        tvRelocation = layout.findViewById(R.id.tv_popup_relocation)
        rcCity = layout.findViewById(R.id.rc_location_city)
        rcArea = layout.findViewById(R.id.rc_location_area)
        statusView = layout.findViewById(R.id.status_view)
        return layout
    }


    /**
     * Requests cities for the current location; success fills the city list and the located name,
     * and failure shows the error state with its image hidden.
     */
    private fun loadAreaInfo() {
        statusView.chagePageStatus(StatusLayout.PageState.LOADING)
        val longitude: Double = if (MainActivity.locationInfo != null) MainActivity.locationInfo!!.info.longitude else 0.0
        val latitude: Double = if (MainActivity.locationInfo != null) MainActivity.locationInfo!!.info.latitude else 0.0
        RetrofitHelper.homeApi.getAreaList(longitude, latitude)
            .subscribeOn(Schedulers.io()).compose(RxGlobalErrorUtils.handleGlobalError(context as FragmentActivity))
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                statusView.chagePageStatus(StatusLayout.PageState.NORMAL)
                // Appends to the existing list without clearing it first.
                cityListData.addAll(it.data.areaList)
                tvLocation.text = it.data.amapName
                showDefault()
            }, {
                statusView.errorImg.visibility = View.GONE
                statusView.chagePageStatus(StatusLayout.PageState.ERROR)
            })
    }

    /**
     * Areas come from the located city, or from the first city in the list when it has no entry.
     */
    private fun showDefault() {//显示默认
        if (areaListData.size != 0)
            areaListData.clear()
        if (cityListData.isNotEmpty()) {
            cityName = if (MainActivity.locationInfo != null)
                MainActivity.locationInfo!!.info.city
            else
                "武汉市"
            // If no city name matches, the first city's areas are shown, but setSelectItem below
            // then finds no city and sets the city highlight to -1.
            areaListData.addAll((cityListData.firstOrNull { TextUtils.equals(cityName, it.name) } ?: cityListData[0]).children)
            areaName = "全城"
            setSelectItem(cityName, areaName)
            cityAdapter.notifyDataSetChanged()
            areaAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateShowAnimation(): Animation? {
        // Slides the popup down from one full height above into its place over 200 ms; the dismiss
        // animation reverses this.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200)
    }


    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200)
    }

    fun setIOnClickRelocationListener(listener: IOnItemClickListener) {
        clickListener = listener
    }

    /**
     * Matches by name, not id. Each index is -1 when no entry matches, and stays unchanged when
     * its list is empty.
     */
    fun setSelectItem(cityName: String, areaName: String) {
        for (i in 0 until cityListData.size) {
            if (TextUtils.equals(cityName, cityListData[i].name)) {
                cityAdapter.selectPosition = i
                break
            } else
                cityAdapter.selectPosition = -1
        }
        for (i in 0 until areaListData.size) {
            if (TextUtils.equals(areaName, areaListData[i].name)) {
                areaAdapter.selectPosition = i
                break
            } else
                areaAdapter.selectPosition = -1
        }
    }


    /**
     * Implemented by the popup's owner to handle the relocation button; it gets the tapped
     * TextView.
     */
    interface IOnItemClickListener {
        fun clickRelocation(textView: TextView)
    }
}
