/*
 * Shows the message hub: entry rows for notifications, new friends, groups and contacts, each with
 * a badge, plus search and an add-friend popup. The badges are created in initData and seeded from
 * counts held by MainActivity. After that, EventBus events delivered on the main thread keep them
 * current. Because the badges are lateinit and events can arrive before initData, each handler
 * checks initialization before touching a badge.
 */
package com.app.tanyuan.module.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseFragment
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.module.activity.home.SearchActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.message.AddFriendActivity
import com.app.tanyuan.module.activity.message.ContactBookActivity
import com.app.tanyuan.module.activity.message.GroupActivity
import com.app.tanyuan.module.activity.message.InviteFriendActivity
import com.app.tanyuan.module.activity.message.MessageNotifaActivity
import com.app.tanyuan.module.activity.message.NewFriendActivity
import com.app.tanyuan.module.activity.message.ScanQRcodeActivity
import com.app.tanyuan.module.adapter.MessageConversationAdapter
import com.app.tanyuan.module.dialog.MessageOptionPopup
import com.app.tanyuan.utils.BadgeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import q.rorbin.badgeview.Badge

class MessageFragment : BaseFragment() {
    private val messageListData = ArrayList<String>()
    /**
     * The adapter is built over messageListData; loadMessageData only notifies it and hides the
     * loader, and never edits this list itself.
     */
    private val messageAdapter = MessageConversationAdapter(messageListData)
    /**
     * All four badges are assigned together in initData; until then only the isInitialized checks
     * in the subscribers keep them from being read.
     */
    private lateinit var notifaBadge: Badge
    private lateinit var friendBadge: Badge
    private lateinit var groupBadge: Badge
    private lateinit var constactBadge: Badge
    override fun setFragmentLayoutId() = R.layout.fragment_message

    /**
     * Registered in onCreate and unregistered in onDestroy so events arriving while the view is
     * gone are still delivered to this instance; those arriving before initData are skipped, as
     * initData reads the same counts from the host.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(view: View?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        notifaBadge = BadgeUtil.setCommonBadge(activity, iv_message_notification, 0)
        friendBadge = BadgeUtil.setCommonBadge(activity, iv_message_new_friend, 0)
        groupBadge = BadgeUtil.setCommonBadge(activity, iv_message_my_group, 0)
        constactBadge = BadgeUtil.setCommonBadge(activity, iv_message_contact_book, 0)
        // The host is cast with a plain as, so hosting this fragment in any activity other than
        // MainActivity throws ClassCastException here.
        val initialRedData = (getActivity() as MainActivity).getInitialRedData()
        // When the host has no initial data, the notification and friend badges keep the value
        // they were created with; the group count below is read either way.
        if (initialRedData != null) {
            notifaBadge.setBadgeNumber(initialRedData.noticeDotTotalNum)
            friendBadge.setBadgeNumber(initialRedData.newFriendDotNum)
        }
        groupBadge.setBadgeNumber((getActivity() as MainActivity).getGroupRedDot())
        listener()
    }

    private fun listener() {
        fl_search_user.setOnClickListener {
            SearchActivity.startSearchActivity(activity, 6)
        }
        iv_add_new_friend.setOnClickListener {
            // A new popup is built on every tap, and its three rows are wired after it is shown.
            var popup = MessageOptionPopup(activity)
            popup.showPopupWindow(iv_add_new_friend)
            popup.llAdd.setOnClickListener(View.OnClickListener {
                startActivity(Intent(activity, AddFriendActivity::class.java))
                popup.dismiss()
            })
            popup.llMyCode.setOnClickListener(View.OnClickListener {
                startActivity(Intent(activity, InviteFriendActivity::class.java))
                popup.dismiss()
            })
            popup.llScan.setOnClickListener(View.OnClickListener {
                // The popup closes before the camera request; hasPermission opens the scanner
                // whatever isAll says, and a denial leads to noPermission, which does nothing.
                popup.dismiss()
                XXPermissions.with(activity)
                    .permission(Manifest.permission.CAMERA)
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                            startActivity(Intent(activity, ScanQRcodeActivity::class.java))
                        }

                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        }

                    })
            })
        }
        fl_message_notification.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, MessageNotifaActivity::class.java))
        })
        fl_message_new_friend.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, NewFriendActivity::class.java))
        })

        fl_message_my_group.setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, GroupActivity::class.java))
        })

        fl_message_contact_book.setOnClickListener(View.OnClickListener {
            // In this file the contact badge is only ever set to zero, here on tap, before the
            // contact book opens with FROM set to FROM_MESSAGE.
            constactBadge.setBadgeNumber(0)
            startActivity<ContactBookActivity>("FROM" to "FROM_MESSAGE")
        })
        messageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {

            }

        })
    }

    /**
     * The loading view is hidden on the first call only; later calls find it already GONE and just
     * refresh the list.
     */
    private fun loadMessageData() {
        messageAdapter.notifyDataSetChanged()
        if (loading_view_message.visibility == View.VISIBLE) {
            loading_view_message.visibility = View.GONE
        }
    }

    /**
     * Events can arrive before initData has assigned the badges; they are skipped then, since
     * initData reads the host's counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getInitialRedDot(event: RedDotEvent) {
        // Events with a null dotBean are dropped, and only notifaBadge is checked because initData
        // assigns friendBadge on the very next line.
        if (event.dotBean != null && ::notifaBadge.isInitialized) {
            var data = event.dotBean
            notifaBadge.setBadgeNumber(data.noticeDotTotalNum)
            friendBadge.setBadgeNumber(data.newFriendDotNum)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getGroupRedDot(event: RedDotEvent.RefreshGroupUnReadMsgCount) {
        // A group count that arrives before initData is dropped; initData later reads the current
        // count through getGroupRedDot instead.
        if (::groupBadge.isInitialized) groupBadge.setBadgeNumber(event.count)
    }
}
