/*
 * Shows a slide-down filter panel for a home list with three controls: a single-choice nature tag
 * list filled locally from the fragment type, a multi-choice feature tag list loaded from the
 * network, and an authentication switch. The base popup builds the views in onCreateContentView
 * before the init block runs. The init block then wires the listeners, attaches the adapters and
 * fills both lists. Pressing complete turns the selections into selectNaturePosition, selectLabel
 * and isAudit, posts a RefreshHomeDataEvent carrying the type and closes the popup, while reset
 * clears all three values.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.LabelBean
import com.app.tanyuan.entity.home.LabelEntity
import com.app.tanyuan.event.RefreshHomeDataEvent
import com.app.tanyuan.module.adapter.FiltrateTagAdapter
import com.app.tanyuan.module.fragment.inner.HomeInnerFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * currentFragmentType is copied into type only in init, so type is still 0 while
 * onCreateContentView runs; it picks both the local nature labels and the feature label request.
 */
class FiltratePopup(context: Context, currentFragmentType: Int) : BasePopupWindow(context) {
    private var type = 0
    lateinit var statusView: StatusLayout
    private val TAG = "FiltrateHomePopup"
    lateinit var tvReset: TextView
    lateinit var tvComplete: TextView
    lateinit var switchAuth: Switch
    var isAudit: Int? = null//0 不认证  1认证
        private set
    var selectLabel: String = ""
        private set
    lateinit var parms: LinearLayout.LayoutParams
    lateinit var natureTagAdapter: FiltrateTagAdapter
    lateinit var featureTagAdapter: FiltrateTagAdapter
    /**
     * These lists and the view fields are lateinit with no initializer because they are assigned
     * from onCreateContentView during the superclass constructor; a property initializer here
     * would run afterwards and overwrite them.
     */
    private lateinit var natureData: ArrayList<LabelBean>
    private lateinit var featureData: ArrayList<LabelBean>
    lateinit var rcNature: RecyclerView
    lateinit var rcFeature: RecyclerView
    var selectNaturePosition: Int? = null
        private set
    private var subscribe: Disposable? = null

    /**
     * Order matters: listener() and the adapter setup need the views built in onCreateContentView,
     * and both label loads need type to be set first.
     */
    init {
        type = currentFragmentType
        listener()
        rcNature.adapter = natureTagAdapter
        natureTagAdapter.setIsSingleChoice(true)
        rcFeature.adapter = featureTagAdapter
        featureTagAdapter.setIsSingleChoice(false)
        addNatureLabel()
        loadFeatureLabel()
        Log.e(TAG, "type:" + type)
    }

    override fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.popup_filtrate_layout)
        natureData = ArrayList<LabelBean>()
        featureData = ArrayList<LabelBean>()
        natureTagAdapter = FiltrateTagAdapter(natureData)
        featureTagAdapter = FiltrateTagAdapter(featureData)
        statusView = contentView.findViewById(R.id.status_view)
        tvReset = contentView.findViewById(R.id.tv_filtrate_reset)
        tvComplete = contentView.findViewById(R.id.tv_filtrate_complete)
        switchAuth = contentView.findViewById(R.id.switch_auth)
        rcNature = contentView.findViewById(R.id.rc_nature)
        rcFeature = contentView.findViewById(R.id.rc_feature)
        rcNature.layoutManager = FlexboxLayoutManager(context)
        rcFeature.layoutManager = FlexboxLayoutManager(context)
        parms = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parms.setMargins(0, 32, 32, 0)
        statusView.chagePageStatus(StatusLayout.PageState.LOADING)
        return contentView
    }

    private fun addNatureLabel() {
        // This is the same list natureTagAdapter was built on, so it is refilled in place and the
        // adapter is notified below.
        if (natureData.size != 0) {
            natureData.clear()
        }
        // Any other type leaves the nature list empty, so pressing complete then gives a null
        // selectNaturePosition.
        when (type) {
            HomeInnerFragment.schoolFragment -> {
                natureData.add(LabelBean("公立"))
                natureData.add(LabelBean("民办"))
            }
            HomeInnerFragment.educationFragment -> {
                natureData.add(LabelBean("商业"))
            }
        }
        natureTagAdapter.notifyDataSetChanged()
    }

    private fun loadFeatureLabel() {
        Log.e(TAG, "loadFeatureLabel:" + type)
        // Both casts require the popup's context to be an RxAppCompatActivity, or a
        // ClassCastException is thrown; the request is dropped once that activity reaches DESTROY.
        RetrofitHelper.getHomeApi().getDefaultLebel(type).subscribeOn(Schedulers.io())
                .compose((context as RxAppCompatActivity).bindUntilEvent<LabelEntity>(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(context as FragmentActivity))//全局ERROR
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { t: LabelEntity ->
                            statusView.chagePageStatus(StatusLayout.PageState.NORMAL)
                            setFeatureTagData(t.data)
                        },
                        { e: Throwable ->
                            statusView.errorImg.visibility = View.GONE
                            // On failure the status layout switches to its error state with the
                            // error image hidden.
                            statusView.chagePageStatus(StatusLayout.PageState.ERROR)
                        })
    }

    private fun setFeatureTagData(data: LabelEntity.DataBean) {
        // Clearing the list the adapter was built on means a repeat load replaces the tags rather
        // than appending to them.
        if (featureData.size != 0) {
            featureData.clear()
        }
        featureTagAdapter.addData(data.labelList)
    }

    private fun listener() {
        switchAuth.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isAudit = 1
            } else {
                isAudit = 0
            }
        }
        tvReset.setOnClickListener {
            natureTagAdapter.clearSelectState()
            featureTagAdapter.clearSelectState()
            // Unchecking fires the switch listener, which sets isAudit to 0 if the switch was on,
            // so the null assignment below must come after this line to win.
            switchAuth.isChecked = false
            selectLabel = ""
            selectNaturePosition = null
            isAudit = null
        }
        tvComplete.setOnClickListener {
            // The nature adapter is single choice, so only the first selected item is read. Its
            // label maps to 1, 2 or 3, and a label not listed keeps the previous value.
            if (natureTagAdapter.getSelectTagItem().size != 0) {
                when (natureTagAdapter.getSelectTagItem()[0]) {
                    "公立" -> {
                        selectNaturePosition = 1
                    }
                    "民办" -> {
                        selectNaturePosition = 2
                    }
                    "商业" -> {
                        selectNaturePosition = 3
                    }
                }
            } else {
                selectNaturePosition = null
            }
            // All selected feature tags are joined into one string by CommonUtil.listToString.
            selectLabel = CommonUtil.listToString(featureTagAdapter.getSelectTagItem())
            // The event is posted 200 ms later, the same length as the dismiss animation, while
            // dismiss() below runs at once.
            tvComplete.postDelayed({
                EventBus.getDefault().post(RefreshHomeDataEvent(type))
            }, 200)
            dismiss()
        }
    }


    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onCreateShowAnimation(): Animation? {
        // The panel moves vertically from -1 to 0 over 200 ms, and the dismiss animation runs the
        // reverse.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200)
    }
}
