/*
 * Shows the current user's blacklist in a swipe-enabled list and lets the user remove entries from
 * it. initData sets up the title, back button, swipe menu and adapter, puts the status view into
 * LOADING and calls loadBlackList. That method fills blackList through blackAdapter, and the
 * row-click and swipe handlers read the same list by position. A swipe action opens a confirmation
 * dialog whose OK button calls removeRequest. Both network calls subscribe on the io scheduler,
 * deliver results on the main thread and are bound to the activity lifecycle.
 */
package com.app.tanyuan.module.activity.setting

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.adapter.BlackListAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_black_list.*

class BlackListActivity : BaseActivity() {

    // Handlers read friendId and nick from this list by adapter position, and removeRequest checks
    // it for emptiness after blackAdapter.remove, so the code relies on the adapter keeping it in
    // step with the rows.
    internal val blackList = ArrayList<FriendBean>()
    private val blackAdapter = BlackListAdapter(blackList)

    override fun setLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun initData() {
        tv_title.text = getString(R.string.black_list)
        iv_back.setOnClickListener { finish() }

        setSwipeRecyclerView()

        // Pull-to-refresh is off, so the list is loaded only here or through the error page's
        // retry button.
        srf_swipe.setEnableRefresh(false)
        rc_swipe.layoutManager = LinearLayoutManager(this)
        rc_swipe.adapter = blackAdapter

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadBlackList()
            }
        })

        // Tapping a row opens the card screen for that entry's friendId.
        blackAdapter.setOnItemClickListener { _, _, position -> CardActivity.startCardActivity(this@BlackListActivity, blackList[position].friendId) }

        // LOADING stays visible until the success or error callback in loadBlackList replaces it.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadBlackList()
    }

    private fun setSwipeRecyclerView() {
        val removeItem = SwipeMenuItem(this)
        removeItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        removeItem.setText("移出黑名单")
        removeItem.setTextColor(ContextCompat.getColor(this, R.color.white))
        removeItem.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F34001))
        removeItem.setWidth(300)
        // Every row gets the same single right-side item; leftMenu and viewType are ignored.
        rc_swipe.setSwipeMenuCreator { leftMenu, rightMenu, viewType -> rightMenu.addMenuItem(removeItem) }
        rc_swipe.setSwipeMenuItemClickListener { bridge, position ->
            bridge.closeMenu()
            val dialog = CancelOrOkDialog(this@BlackListActivity, String.format(getString(R.string.sure_remove_group), blackList[position].nick))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    removeRequest(position)
                }
            })
            dialog.show()
        }
    }


    private fun loadBlackList() {
        // The user ID is read from the shared preferences key USER_ID.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")

        RetrofitHelper.getUserApi().userBlackList(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // addData appends to the list rather than replacing it.
                    blackAdapter.addData(it.data.friendBlacklist)
                    // An empty response overrides the NORMAL state set just above with the EMPTY
                    // page.
                    if (it.data.friendBlacklist.isEmpty()) {
                        status_view.setEmptyText("暂无数据")
                        status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                    }
                }, Consumer<Throwable> {
                    // The ERROR page's retry listener, set in initData, calls this method again.
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    internal fun removeRequest(position: Int) {
        showLoading()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")

        // The swipe position is used both to pick the friendId for the request and, on success, to
        // remove that same row.
        RetrofitHelper.getUserApi().removeBlackList(userId, blackList[position].friendId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    CommonUtil.toast(this@BlackListActivity, "移除成功")
                    // The row is removed only after the server reports success; the error path
                    // just hides the loading view and leaves the list unchanged.
                    blackAdapter.remove(position)
                    if (blackList.isEmpty()) {
                        status_view.setEmptyText("暂无数据")
                        status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                    }
                }, Consumer<Throwable> {
                    hideLoading()
                })
    }

}
