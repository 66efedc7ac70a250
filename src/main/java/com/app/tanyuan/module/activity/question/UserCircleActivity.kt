/*
 * Shows the circles the stored user follows in a swipeable list and lets the user unfollow one.
 * initData wires the toolbar, swipe menu and adapter, puts the status view into its loading state
 * and calls loadCircleData. That method fetches the followed circles off the main thread and
 * appends them through the adapter to the shared circleData list. A swipe-menu tap opens a
 * confirmation dialog in showCancel, and only confirming calls requestCancelAttention, which
 * removes the row once the server succeeds. Both requests end when the activity is destroyed, and
 * an empty list switches the status view to its empty state with a hint.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.qa.CircleBean
import com.app.tanyuan.module.adapter.CircleAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_cricle.*

class UserCircleActivity : BaseActivity() {

    private val TAG = "UserCircleActivity"

    // The adapter is built over this list, and item clicks and swipe-menu taps index into it by
    // row position.
    private val circleData = ArrayList<CircleBean>()
    private val circleAdapter = CircleAdapter(circleData)
    private var page = 1
    private var pageSize = 10

    companion object {

        /**
         * 启动用户圈子页
         */
        fun startUserCircleActivity(context: Context) {
            context.startActivity(Intent(context, UserCircleActivity::class.java))
        }
    }

    override fun initData() {
        tv_title.text = getString(R.string.my_circle)

        iv_back.setOnClickListener {
            finish()
        }

        rc_swipe.layoutManager = LinearLayoutManager(this)
        //设置侧滑菜单
        setSwipeRecyclerView()
        circleAdapter.setType(CircleAdapter.circel)
        rc_swipe.adapter  = circleAdapter

        srf_swipe.setEnableRefresh(false)

        status_view.setOnRetryClickListener{
            //重试
            loadCircleData()
        }
        // The tapped row's organizationId and signName are passed to the circle's question list.
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            CircleQuestionListActivity.
                    startCircleQuestionListActivity(this,circleData[position].organizationId,circleData[position].signName)

        }
        // The loading state covers the list until the success or error callback of loadCircleData
        // replaces it.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadCircleData()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_user_cricle
    }

    /**
     * 设置侧滑取消关注菜单
     */
    private fun setSwipeRecyclerView() {
        val item = SwipeMenuItem(this).apply {
            // -1 is the value of MATCH_PARENT, so the button is meant to span the row's height.
            height = -1
            this.text = getString(R.string.cancel_attention)
            textColor = ContextCompat.getColor(this@UserCircleActivity,R.color.white)
            backgroundColor = ContextCompat.getColor(this@UserCircleActivity,R.color.color_F34001)
            width = 300
        }
        val mSwipeMenuCreator = object : SwipeMenuCreator {

            // Every row gets the same single unfollow item on the right, and the left menu stays
            // empty.
            override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu, position: Int) {
                rightMenu.addMenuItem(item)
            }
        }

        rc_swipe.setSwipeMenuCreator(mSwipeMenuCreator)


        // The menu is closed before the dialog appears, so the row slides back whether or not the
        // user confirms.
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position -> // Swipe menu item click listener.
        menuBridge.closeMenu()

            showCancel(position)
        }
    }


    /**
     * 加载用户关注的圈子
     */
    private fun loadCircleData(){
        // The user id comes from shared preferences under "USER_ID" and is sent unchanged.
        var userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")

        RetrofitHelper.getQaApi()
                .queryAttentionCricle(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The normal state is set first and then replaced by the empty state if the
                    // adapter still has no rows after appending.
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    circleAdapter.addData(it.data.circle)
                    if(circleAdapter.data.isEmpty()){
                        status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                        status_view.setEmptyText(getString(R.string.not_attention_circle))
                    }

                },{
                    // Any failure shows the error page, whose retry button calls loadCircleData
                    // again.
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)

                })
    }

    /**
     * 弹框确认取消
     */
    private fun showCancel(position:Int){
        // The message is the circle's name with the confirmation question on the next line.
        var cancelDialog = CancelOrOkDialog(this,circleData[position].signName + "\n" + getString(R.string.sure_cancel_attention))
        cancelDialog.setOnOKClickListener {
            requestCancelAttention(position)
        }
        cancelDialog.show()


    }

    private fun requestCancelAttention(position: Int){
        // The loading indicator stays up until either callback hides it.
        showLoading()
        var userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")

        RetrofitHelper.getQaApi()
                .cancelAttentionCircel(userId,circleData[position].organizationId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // The row to remove is the position captured when the swipe menu was tapped.
                    circleAdapter.remove(position)
                    if(circleAdapter.data.isEmpty()){
                        status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                        status_view.setEmptyText(getString(R.string.not_attention_circle))
                    }
                },{
                    hideLoading()
                    // On failure the row stays, and the request's error message is shown as a
                    // toast.
                    CommonUtil.toast(this, it.message)
                })
    }

}
