/*
 * Shows a group's members fetched from the IM API, lets an admin add members, and lets an admin
 * remove any non-admin member by swiping the row. initData reads GROUP_ID, wires the views and
 * swipe menu, and then loads the members. The load response sets isAdmin, which the swipe menu
 * creator reads each time it builds a row, so remove actions appear only after a load reports
 * admin rights. memberList is one shared list used by the adapter, the swipe creator and every
 * click handler. The EventBus registration made in initData is undone in onDestroy, and a
 * RefreshGroupMemberList event triggers a reload.
 */
package com.app.tanyuan.module.activity.message

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.GroupMemberBean
import com.app.tanyuan.event.AddGroupMemberEvent
import com.app.tanyuan.module.adapter.GroupMemberAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_group_member.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GroupMemberActivity : BaseActivity() {

    private lateinit var groupId: String

    private var isAdmin = false

    /**
     * The adapter holds this same instance, so reloads clear and refill it in place rather than
     * replacing it.
     */
    internal val memberList = ArrayList<GroupMemberBean>()

    private val groupMemberAdapter = GroupMemberAdapter(memberList)

    override fun initData() {
        EventBus.getDefault().register(this)
        // groupId is non-null, so a launch without GROUP_ID fails here.
        groupId = intent.getStringExtra(GROUP_ID)
        tv_title.text = "成员列表"
        iv_back.setOnClickListener{ finish() }
        tv_right.text = "添加"
        tv_right.setTextColor(Color.parseColor("#FFFF6F00"))
        setSwipeRecyclerView()
        rc_swipe.layoutManager = LinearLayoutManager(this)
        rc_swipe.adapter = groupMemberAdapter
        tv_right.setOnClickListener {
            // The member list is posted as a sticky event, so a subscriber that registers later,
            // after the next screen starts, still receives the current members.
            EventBus.getDefault().postSticky(AddGroupMemberEvent.GroupMembersEvent(memberList))
            startActivity<ContactBookActivity>("FROM" to "FROM_ADD_GROUP_MEMBER", GROUP_ID to groupId, "GROUP_NAME" to intent.getStringExtra("GROUP_NAME") )
        }
        // Pull-to-refresh is off, so the list changes only through loadGroupMemberData.
        srf_swipe.setEnableRefresh(false)
        groupMemberAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<CardActivity>("USER_ID" to memberList[position].userId, "TYPE_FROM" to CardActivity.TYPE_FROM_CARD_VIEW)
        }
        loadGroupMemberData()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_group_member
    }

    private fun loadGroupMemberData(){
        val userId = SPUtils.getString(this, "USER_ID")
        // The request runs on the io scheduler and is bound to the activity lifecycle, so the
        // subscription is disposed when the activity goes away. Results are delivered on the main
        // thread.
        RetrofitHelper.getIMApi().getGroupMembers(userId, groupId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                // isAdmin is only ever set to true. Once a load reports admin rights, it stays
                // true for the rest of this activity.
                if (it.data.isGroupAdmin){
                    tv_right.visibility = View.VISIBLE
                    isAdmin = true
                }
                memberList.clear()
                memberList.addAll(it.data.groupMemberList)
                groupMemberAdapter.notifyDataSetChanged()
            }, {
                // The error path also returns the page to its normal state and shows the error
                // message as a toast.
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                CommonUtil.toast(this, it.message)
            })
    }

    private fun setSwipeRecyclerView() {
        // One menu item is built once and reused for every row that gets a remove action.
        val quitView = SwipeMenuItem(this)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setText("移出群组")
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(this,R.color.color_F34001))
            .setWidth(300)
        // The creator runs for each row position i. For example, with isAdmin true, a row whose
        // member has type TYPE_ADMIN gets no menu, while any other row gets the remove item.
        // Before an admin load finishes, no row gets a menu.
        val mCreator = SwipeMenuCreator { leftMenu, rightMenu, i ->
            if (isAdmin){
                if (memberList[i].memberType != GroupMemberBean.TYPE_ADMIN){
                    rightMenu.addMenuItem(quitView)
                }
            }
        }
        rc_swipe.setSwipeMenuCreator(mCreator)
        // adapterPosition is used directly as the index into memberList, both for the nick in the
        // dialog and for the user passed to quitGroup.
        val menuItemClickListener = SwipeMenuItemClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(this,
                "是否将用户${memberList[adapterPosition].nick}移出群组"
            )
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    // The removal runs only after the user confirms in the dialog. Closing or
                    // cancelling the dialog leaves the member in place.
                    quitGroup(memberList[adapterPosition].userId, adapterPosition)
                }
            })
            dialog.show()
        }
        rc_swipe.setSwipeMenuItemClickListener(menuItemClickListener)
    }

    /**
     * On success the row at position is removed through the adapter without reloading the list. On
     * failure nothing is removed, and both outcomes show the server message.
     */
    internal fun quitGroup(userId: String, position: Int){
        showLoading()
        RetrofitHelper.getIMApi().quitGroup(userId, groupId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                groupMemberAdapter.remove(position)
                CommonUtil.toast(this, it.message)
            }, {
                hideLoading()
                CommonUtil.toast(this, it.message)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the subscriber that initData registered, so refresh events stop
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the reload ends by updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMemberList(event: AddGroupMemberEvent.RefreshGroupMemberList){
        loadGroupMemberData()
    }

    companion object {
        const val GROUP_ID = "GROUP_ID"
    }

}
