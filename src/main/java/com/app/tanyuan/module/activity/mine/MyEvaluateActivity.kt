/*
 * Shows the user's evaluations as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete. initData reads the user id and role type from SPUtils, wires the list and its
 * listeners, then requests the first page. loadEvaluateData fetches the current page and hands the
 * result to setEvaluateData, which moves the shared page counter forward and appends the rows. A
 * delete goes through a confirm dialog, then deleteEvaluate removes the item on the server and
 * triggers a refresh that reloads from page 1.
 */
package com.app.tanyuan.module.activity.mine

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.EvaluationListBean
import com.app.tanyuan.entity.mine.EvaluationListEntity
import com.app.tanyuan.module.adapter.HomePageEvaluateAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.fragment.inner.HomepageQAFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_evaluate.*
import org.jetbrains.anko.startActivity

@SuppressLint("CheckResult")
class MyEvaluateActivity :BaseActivity() {

    companion object {
        fun startMyEvaluateActivity(context: Context) {
            context.startActivity<MyEvaluateActivity>()
        }
    }

    /**
     * Next page to request; it starts at 1, is reset to 1 before each pull-to-refresh and grows by
     * one after each successful load.
     */
    private var page = 1
    private var pageSize = 10

    private var userId =""
    private var roleType =""
    /**
     * Rows backing the adapter; deleteEvaluate reads this list by the position the swipe menu
     * reports.
     */
    private val evaluateData = arrayListOf<EvaluationListBean>()
    private val evaluateAdapter = HomePageEvaluateAdapter(evaluateData)

    override fun initData() {
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        roleType = SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE")

        tv_title.text = getString(R.string.my_evaluate)
        iv_back.setOnClickListener {
            finish()
        }
        rc_swipe.layoutManager = LinearLayoutManager(this)
        setSwipeRecyclerView()
        rc_swipe.adapter = evaluateAdapter
        // The adapter's identity follows the current user's role, teacher or parent.
        if (UserUtil.isTeacher()){
            evaluateAdapter.setIdentity(HomepageQAFragment.teacher)
        }else{
            evaluateAdapter.setIdentity(HomepageQAFragment.parent)
        }
        srf_swipe.setOnRefreshListener {
            page=1
            loadEvaluateData(true)
        }
        evaluateAdapter.setOnLoadMoreListener({
            loadEvaluateData(false)
        },rc_swipe)

        // The loading state stays until the first request returns, then becomes NORMAL on success
        // or ERROR on failure.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        loadEvaluateData(true)
    }

    /**
     * isRefresh decides whether old rows are replaced and how a failure is shown: a refresh
     * failure turns the whole page to ERROR, while a load-more failure only marks the footer as
     * failed.
     */
    private fun loadEvaluateData(isRefresh : Boolean){
        RetrofitHelper.getUserApi().userEvalutation(userId,roleType,page,pageSize)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this@MyEvaluateActivity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({entity ->
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setEvaluateData(entity.data,isRefresh)
                setRefreshState()
            },{_ ->
                if (isRefresh)  status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                else evaluateAdapter.loadMoreFail()
                setRefreshState()
            })
    }

    /**
     * Example: the first load requests page 1 and leaves page at 2, so the next load-more asks for
     * page 2.
     */
    private fun setEvaluateData(data : EvaluationListEntity.DataBean,isRefresh: Boolean){
        page ++
        if (isRefresh&&!evaluateData.isEmpty()) {
            evaluateData.clear()
            evaluateAdapter.notifyDataSetChanged()
        }
        evaluateAdapter.addData(data.babyEvaluationList)

        rc_swipe.stopScroll()
        // A short page means the server has no more, e.g. 7 rows against pageSize 10 ends
        // load-more, while exactly 10 allows another request.
        if (data.babyEvaluationList.size<pageSize)  evaluateAdapter.loadMoreEnd()
        else evaluateAdapter.loadMoreComplete()
        // Checked after appending, so the empty state shows only when the adapter holds no rows at
        // all, not just when this page was empty.
        if(evaluateAdapter.data.size==0){
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_evaluate))
        }
    }

    private fun setSwipeRecyclerView() {
        var deleteItem = SwipeMenuItem(this)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setText(getString(R.string.delete))
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_F34001))
            .setWidth(200)
        // Runs for each row; rows in the list get a red delete item on their right side.
        val mSwipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, position ->

            // The position after the last item is the load-more footer, which gets no delete item
            if (position == evaluateData.size) {
                rc_swipe.setSwipeItemMenuEnabled(position, true)
            } else {
                swipeRightMenu.addMenuItem(deleteItem)
            }

        }
        rc_swipe.setSwipeMenuCreator(mSwipeMenuCreator)
        // Tapping delete closes the menu and asks for confirmation; only OK calls deleteEvaluate
        // with the tapped position.
        val mSwipeMenuItemClickListener = SwipeMenuItemClickListener { bridge, adapterPosition ->
            bridge.closeMenu()
            var dialog = CancelOrOkDialog(this, getString(R.string.sure_delete_evaluate))
            dialog.setOnOKClickListener(object :CancelOrOkDialog.IClickListener{
                override fun onOkClickListener() {
                    deleteEvaluate(adapterPosition)
                }
            })
            dialog.show()
        }

        rc_swipe.setSwipeMenuItemClickListener(mSwipeMenuItemClickListener)
    }

    /**
     * Looks up the evaluation id by position in evaluateData; on success autoRefresh runs the
     * refresh listener, which resets page to 1 and reloads the list.
     */
    fun deleteEvaluate(position : Int){
        showLoading()
        RetrofitHelper.getUserApi().deleteEvalutation(evaluateData[position].babyEvaluationId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this@MyEvaluateActivity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                hideLoading()
                srf_swipe.autoRefresh()
            }, { _ ->
                hideLoading()
            })
    }

    /**
     * Called after both success and failure so whichever indicator, refresh or load-more, is
     * running gets closed.
     */
    private fun setRefreshState() {
        if (srf_swipe.state == RefreshState.Refreshing) srf_swipe.finishRefresh()
        else if (srf_swipe.state == RefreshState.Loading) srf_swipe.finishLoadMore()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_evaluate
    }
}
