/*
 * A filter popup for the home lists, shown as a Flexbox of tag labels in two groups plus an audit
 * switch. The "nature" tags are built locally from the fragment type, and the "feature" tags come
 * from a network request whose result replaces the loading status. Taps change the shared
 * selection state. Reset clears it, and Complete commits the feature selection to selectLabel,
 * posts RefreshHomeDataEvent with the type and dismisses, so subscribers can read the getters. The
 * init block uses views that only onCreateContentView assigns, so those lateinit fields must
 * already be set when it runs.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.LabelEntity
import com.app.tanyuan.event.RefreshHomeDataEvent
import com.app.tanyuan.module.fragment.inner.HomeInnerFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.google.android.flexbox.FlexboxLayout
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * Holds the filter choices for one fragment type. selectNaturePosition and isAudit change as soon
 * as the user taps, while selectLabel changes only when Complete is pressed.
 */
@Deprecated(message = "修改成FiltratePopup")
class FiltrateHomePopup(context: Context, currentFragmentType: Int) : BasePopupWindow(context) {

    private val TAG = "FiltrateHomePopup"

    /**
     * Label texts for the nature group. The position in this list matches the index in
     * natureTextViewList.
     */
    private lateinit var natureData: ArrayList<String>
    private lateinit var featureData: ArrayList<String>
    private lateinit var natureTextViewList: ArrayList<TextView>
    private lateinit var featureTextViewList: ArrayList<TextView>
    /**
     * Feature labels currently selected, in the order they were tapped. A label is removed on a
     * second tap, so it appears at most once.
     */
    private lateinit var selectFeatureList: ArrayList<String>

    lateinit var flexboxNature: FlexboxLayout
    lateinit var flexboxFeature: FlexboxLayout
    lateinit var statusView: StatusLayout
    lateinit var tvReset: TextView
    lateinit var tvComplete: TextView
    lateinit var switchAuth: Switch

    /**
     * One LayoutParams instance shared by every tag TextView. It sets a 32 px top margin and a 32
     * px right margin.
     */
    lateinit var parms: LinearLayout.LayoutParams

    private var type: Int = 0
    private var subscribe: Disposable? = null

    private var selectLabel = ""
    /**
     * Stays null until the switch is toggled, then becomes 1 for checked or 0 for unchecked. Reset
     * puts it back to null.
     */
    private var isAudit: Int? = null
    /**
     * A server-side code, not a list index. For school it is 1 or 2, for education it is 3, and it
     * is null when nothing is picked.
     */
    private var selectNaturePosition: Int? = null

    /**
     * The order matters: listener() and addNatureLabel() use the views and lists set in
     * onCreateContentView. loadFeatureLabel() starts the request that later fills the feature
     * group.
     */
    init {
        type = currentFragmentType
        listener()
        addNatureLabel()
        loadFeatureLabel()

        Log.e(TAG, "type:$type")
    }

    fun getSelectNaturePosition(): Int? {
        return selectNaturePosition
    }

    fun getIsAudit(): Int? {
        return isAudit
    }

    fun getSelectLabel(): String {
        return selectLabel
    }

    /**
     * Creates the empty lists, finds the views and builds the shared tag LayoutParams. The status
     * view starts in LOADING until loadFeatureLabel answers.
     */
    override fun onCreateContentView(): View {

        val view = createPopupById(R.layout.popup_filtrate_layout)

        natureData = arrayListOf()
        featureData = arrayListOf()
        natureTextViewList = arrayListOf()
        featureTextViewList = arrayListOf()
        selectFeatureList = arrayListOf()
        flexboxNature = view.findViewById(R.id.flexbox_nature)
        flexboxFeature = view.findViewById(R.id.flexbox_feature)
        statusView = view.findViewById(R.id.status_view)
        tvReset = view.findViewById(R.id.tv_filtrate_reset)
        tvComplete = view.findViewById(R.id.tv_filtrate_complete)
        switchAuth = view.findViewById(R.id.switch_auth)
        parms = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parms.setMargins(0, 32, 32, 0)

        statusView.chagePageStatus(StatusLayout.PageState.LOADING)

        return view
    }

    private fun addNatureLabel() {
        if (natureData.size != 0) {
            natureData.clear()
        }
        // Any other type adds no nature labels, so the nature group stays empty and
        // selectNaturePosition can never be set.
        when (type) {
            HomeInnerFragment.schoolFragment -> {
                natureData.add("公立")
                natureData.add("民办")
            }
            HomeInnerFragment.educationFragment -> {
                natureData.add("商业")
            }
        }

        for (i in 0 until natureData.size) {
            val textView = TextView(context)
            textView.setBackgroundResource(R.drawable.tag_unselect_shape)
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
            textView.text = natureData[i]
            textView.setPadding(16, 8, 16, 8)
            textView.textSize = 14.0f
            textView.layoutParams = parms
            textView.gravity = Gravity.CENTER
            natureTextViewList.add(textView)
            flexboxNature.addView(textView)
        }

        // Each listener captures its own index i. Tapping the tag at index 1 in the school type
        // sets the position to 1 + 1 = 2.
        for (i in 0 until natureTextViewList.size) {
            natureTextViewList[i].setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (type) {
                        HomeInnerFragment.schoolFragment -> selectNaturePosition = i + 1
                        HomeInnerFragment.educationFragment -> selectNaturePosition = 3
                    }

                    // Works as a single choice: the tapped tag is highlighted and every other
                    // nature tag is reset. Tapping the same tag again keeps it selected.
                    natureTextViewList[i].setBackgroundResource(R.drawable.tag_select_shape)
                    natureTextViewList[i].setTextColor(Color.WHITE)

                    for (j in 0 until natureTextViewList.size) {
                        if (j != i) {
                            natureTextViewList[j].setBackgroundResource(R.drawable.tag_unselect_shape)
                            natureTextViewList[j].setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))

                        }
                    }
                }
            })
        }

    }

    private fun loadFeatureLabel() {

        Log.e(TAG, "loadFeatureLabel:$type")
        // The request runs on the IO scheduler and is bound to the activity's DESTROY event. The
        // casts require the context to be an RxAppCompatActivity (which is also a
        // FragmentActivity), otherwise they throw ClassCastException.
        val observable = RetrofitHelper.getHomeApi().getDefaultLebel(type).subscribeOn(Schedulers.io())
                .compose((context as RxAppCompatActivity).bindUntilEvent<LabelEntity>(ActivityEvent.DESTROY))
        observable.compose(RxGlobalErrorUtils.handleGlobalError<LabelEntity>(context as FragmentActivity))
                .observeOn(AndroidSchedulers.mainThread()).subscribe({

                    // Leaves the loading state for any response, including a non-200 code. In that
                    // case only a toast is shown and no feature tags are added.
                    statusView.chagePageStatus(StatusLayout.PageState.NORMAL)

                    if (it.code == 200) {
                        if (featureData.size != 0) {
                            featureData.clear()
                        }
                        it.data.labelList.forEach { labelBean ->
                            featureData.add(labelBean.labelName)
                        }
                        setTag(flexboxFeature, featureData)
                    } else {
                        CommonUtil.toast(context, it.message)
                    }
                }, {

                    // On failure the error image is hidden before the ERROR state is shown.
                    statusView.errorImg.visibility = View.GONE
                    statusView.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /**
     * Appends one unselected tag per entry of data and collects the views in featureTextViewList.
     * Then a click listener is attached to each view in that list.
     */
    private fun setTag(flexboxLayout: FlexboxLayout, data: ArrayList<String>) {

        for (i in 0 until data.size) {
            val textView = TextView(context)
            textView.setBackgroundResource(R.drawable.tag_unselect_shape)
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
            textView.text = data[i]
            textView.setPadding(16, 8, 16, 8)
            textView.textSize = 14.0f
            textView.layoutParams = parms
            textView.gravity = Gravity.CENTER
            featureTextViewList.add(textView)
            flexboxLayout.addView(textView)
        }

        for (i in 0 until featureTextViewList.size) {
            featureTextViewList[i].setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A second tap deselects the label instead of adding it again.
                    if (selectFeatureList.remove(data[i])) {
                        featureTextViewList[i].setBackgroundResource(R.drawable.tag_unselect_shape)
                        featureTextViewList[i].setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
                    } else {
                        selectFeatureList.add(data[i])
                        featureTextViewList[i].setBackgroundResource(R.drawable.tag_select_shape)
                        featureTextViewList[i].setTextColor(Color.WHITE)
                    }
                }
            })
        }
    }

    private fun listener() {
        // The switch sets isAudit only through this listener. The popup never reads the switch's
        // checked state directly.
        switchAuth.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isAudit = 1
            } else {
                isAudit = 0
            }
        }
        tvReset.setOnClickListener {

            for (value in featureTextViewList) {
                value.setBackgroundResource(R.drawable.tag_unselect_shape)
                value.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
            }

            for (value in natureTextViewList) {
                value.setBackgroundResource(R.drawable.tag_unselect_shape)
                value.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))

            }
            // Unchecking can fire the switch listener, which sets isAudit to 0. Setting isAudit to
            // null after this line keeps Reset ending at null.
            switchAuth.isChecked = false
            // Reset changes only the state held in this popup. The committed selectLabel is
            // emptied, but no refresh event is posted.
            selectLabel = ""
            selectNaturePosition = null
            isAudit = null
            if (selectFeatureList.size != 0) {
                selectFeatureList.clear()
            }
        }

        tvComplete.setOnClickListener {
            // Turns the selected feature list into the string that getSelectLabel returns.
            // Subscribers to the event use the type to match this popup.
            selectLabel = CommonUtil.listToString(selectFeatureList)
            EventBus.getDefault().post(RefreshHomeDataEvent(type))
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onCreateShowAnimation(): Animation? {

        // Slides the content in vertically from -1 to 0, with a duration of 200.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {

        // The reverse of the show animation: it moves from 0 to -1 with the same duration.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200)

    }


}
