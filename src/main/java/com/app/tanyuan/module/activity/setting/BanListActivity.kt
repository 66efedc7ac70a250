/*
 * Shows the friends the user has blocked from one of two views and lets the user remove them with
 * a swipe menu. Which view is used comes from an intent extra. initData reads the type, sets the
 * title, wires the swipe menu and retry button, then calls loadBanList. The stored type then picks
 * the load endpoint, the remove endpoint and the response field that fills the list. Network calls
 * run on an IO thread, deliver on the main thread and are bound to the activity lifecycle.
 */
package com.app.tanyuan.module.activity.setting

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.entity.im.FriendListEntity
import com.app.tanyuan.module.adapter.BanListAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ban_baby_card.*

class BanListActivity : BaseActivity() {
    // Defaults to 0, which equals banBabyCardList, so a missing extra behaves as the baby card
    // list.
    private var fromType: Int = 0
    private val banData = ArrayList<FriendBean>()
    private val banAdapter = BanListAdapter(banData)


    override fun initData() {
        // A value other than 0 or 1 leaves the title unchanged, and both Observable getters treat
        // it as the album list.
        fromType = intent.getIntExtra(FROM_TYPE, 0)
        if (fromType == banBabyCardList) {
            tv_title.text = getString(R.string.ban_my_baby_card)
        } else if (fromType == banDynamicAlbumList) {
            tv_title.text = getString(R.string.ban_my_dynamic_photo)
        }
        iv_back.setOnClickListener { finish() }
        rc_swipe.layoutManager = LinearLayoutManager(this)
        setSwipeRecyclerView()


        // Pull-to-refresh is off, so the status view's retry button is the only way to reload.
        srf_swipe.setEnableRefresh(false)
        rc_swipe.adapter = banAdapter

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadBanList()
            }
        })
        // LOADING is shown first; loadBanList's callbacks later switch to NORMAL, EMPTY or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadBanList()
    }

    private fun setSwipeRecyclerView() {
        val item = SwipeMenuItem(this).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            setText(getString(R.string.delete))
            textColor = ContextCompat.getColor(this@BanListActivity, R.color.white)
            setBackgroundColor(ContextCompat.getColor(this@BanListActivity, R.color.color_F34001))
            width = 200
        }
        //添加右侧的，如果不添加，则右侧不会出现菜单
        rc_swipe.setSwipeMenuCreator { _, rightMenu, _ ->

            rightMenu.addMenuItem(item)

        }
        //菜单点击监听
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            var sureDeleteTip = getString(R.string.sure_delete_this_user)
            // sure_delete_this_user is used as a format string, and the tapped row's nick fills
            // its placeholder.
            val format = String.format(sureDeleteTip, banData[position].nick)
            var mCancelOrOkDialog = CancelOrOkDialog(this, format)
            mCancelOrOkDialog.setOnOKClickListener {
                // Deletion starts only after OK is pressed; cancelling the dialog leaves the row
                // untouched.
                deleteRequest(position)
            }
            mCancelOrOkDialog.show()


        }
    }

    /**
     * 根据fromType获取不同的加载列表的接口Observable
     */
    private fun getBanListObservable(userId: String): Observable<FriendListEntity> {
        // Only banBabyCardList selects the baby card endpoint; every other value,
        // banDynamicAlbumList included, selects the album endpoint.
        return if (fromType == banBabyCardList) {
            RetrofitHelper.userApi.userBanBabyCardList(userId)
        } else {
            RetrofitHelper.userApi.userBanDynamicAlbumList(userId)
        }
    }

    /**
     * 根据fromType获取不同的删除列表的接口Observable
     */
    private fun getRemoveBanListObservabel(userId: String, friendId: String): Observable<EmptyEntity> {
        return if (fromType == banBabyCardList) {
            RetrofitHelper.userApi.removeBanBabyCardList(userId, friendId)
        } else {
            RetrofitHelper.userApi.removeBanDynamicAlbumList(userId, friendId)
        }
    }

    private fun loadBanList() {
        // The user id is read from shared preferences under the key "USER_ID".
        var userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")

        getBanListObservable(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FriendListEntity>())
            .compose(RxGlobalErrorUtils.handleGlobalError<FriendListEntity>(this))
            .subscribe({
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                // addData appends, so each successful load adds its entries after whatever the
                // adapter already holds.
                if (fromType == banBabyCardList) {
                    banAdapter.addData(it.data.disableViewBabyFriendList)
                } else if (fromType == banDynamicAlbumList) {
                    banAdapter.addData(it.data.disableViewAlbumFriendList)
                }
                // The check runs after the append, so EMPTY replaces the NORMAL state set just
                // above when the response brought no entries.
                if (banAdapter.data.isEmpty()) {
                    status_view.setEmptyText("暂无数据")
                    status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                }
            }, {
                // The ERROR page's retry listener, set in initData, calls loadBanList again.
                status_view.chagePageStatus(StatusLayout.PageState.ERROR)
            })
    }

    internal fun deleteRequest(position: Int) {
        showLoading()
        var userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // The friend id is taken from the position that was tapped, before the request starts.
        var friendId = banData[position].friendId
        getRemoveBanListObservabel(userId, friendId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<EmptyEntity>())
            .compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(this))
            .subscribe({ t ->
                hideLoading()
                // The row is removed only after the server call succeeds; on failure only the
                // loading indicator is hidden.
                banAdapter.remove(position)
                CommonUtil.toast(this, "删除成功")
                if (banAdapter.data.isEmpty()) {
                    status_view.setEmptyText("暂无数据")
                    status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                }
            }, { throwable ->
                hideLoading()
            })
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_ban_baby_card
    }

    companion object {
        /**
         * 宝宝卡列表
         */
        val banBabyCardList = 0
        /**
         * Intent extra key written by startBanListActivity and read in initData.
         */
        val FROM_TYPE = "from_type"

        /**
         * 动态相册列表
         */
        val banDynamicAlbumList = 1

        /**
         * Callers pass banBabyCardList or banDynamicAlbumList as fromType.
         */
        fun startBanListActivity(context: Context, fromType: Int) {
            var intent = Intent(context, BanListActivity::class.java)
            intent.putExtra(FROM_TYPE, fromType)
            context.startActivity(intent)
        }
    }
}
