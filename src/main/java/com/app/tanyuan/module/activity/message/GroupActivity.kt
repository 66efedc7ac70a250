/*
 * initData first reads any sticky selection events to pick the mode and preselected ids, and then
 * loadGroups fetches the managed groups and all groups. showGroups rebuilds the adapter's list
 * from one of the two for the current mode, setting ticks from selectedIds and unread counts from
 * the chat client. Confirming posts the choice as a sticky SelectGroupEvent. A
 * GroupMessageFinished event then either closes the screen or returns it to the normal list.
 * selectedIds is kept across every rebuild, so ticks survive reloads and onResume.
 */
package com.app.tanyuan.module.activity.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.GroupBean
import com.app.tanyuan.entity.im.GroupEntity
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.event.SelectGroupEvent
import com.app.tanyuan.module.adapter.GroupAdapter
import com.app.tanyuan.module.fragment.ChatFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.EaseConstant
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_group.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 我的群. Normal mode lists my groups with unread badges and opens a group chat. Select mode
 * (ticks) lists the groups I manage as recipients of a group message: it starts when a sticky
 * Single/MultiSelectGroupEvent was posted before opening, or from the "群发" button.
 */
class GroupActivity : BaseActivity() {

    /**
     * Any mode other than normal means select mode, with ticks shown on managed groups only.
     */
    private val normal = 0
    /** Picking for the GroupMessageActivity underneath: confirm hands the choice back and closes. */
    private val selectForOpenMessage = 1
    /** Picking before a group message: confirm opens GroupMessageActivity. */
    private val selectForNewMessage = 2

    private var mode = normal
    /** Opened from a group chat; closes once the group message is sent. */
    private var fromChat = false
    /**
     * Stops onResume from rebuilding the list before the first load has finished.
     */
    private var isLoaded = false
    /**
     * Ticks are kept by group id, not by row. isChecked on the beans is recomputed from this set
     * on every rebuild.
     */
    private val selectedIds = HashSet<String>()
    private val myGroups = ArrayList<GroupBean>()
    private val managerGroups = ArrayList<GroupBean>()
    /**
     * The adapter's own list, refilled from managerGroups or myGroups. It holds the same bean
     * objects, so ticks and counts are written onto the shared beans.
     */
    private val groupList = ArrayList<GroupBean>()
    private val groupAdapter = GroupAdapter(groupList)

    override fun setLayoutId(): Int = R.layout.activity_group

    override fun initData() {
        // Registration is needed for groupMessageFinished and is undone in onDestroy.
        EventBus.getDefault().register(this)
        // Taken straight from the sticky store (not by subscribing), so an instance already
        // open lower in the stack never consumes a selection meant for this one.
        EventBus.getDefault().removeStickyEvent(SelectGroupEvent.MultiSelectGroupEvent::class.java)?.let { event ->
            mode = selectForOpenMessage
            // Entries with itemType 2 are skipped, so only the other entries start ticked.
            event.list.filter { it.itemType != 2 }.forEach { selectedIds.add(it.groupId) }
        }
        // If both sticky events are present, this one is handled second. The mode ends as
        // selectForNewMessage, and the ids from both events stay ticked.
        EventBus.getDefault().removeStickyEvent(SelectGroupEvent.SingleSelectGroupEvent::class.java)?.let {
            mode = selectForNewMessage
            fromChat = true
            selectedIds.add(it.groupId)
        }
        iv_back.setOnClickListener { onBackPressed() }
        rc_group.layoutManager = LinearLayoutManager(this)
        rc_group.adapter = groupAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rc_group, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无群组"
        groupAdapter.emptyView = emptyView
        groupAdapter.setOnItemClickListener { _, _, position ->
            val group = groupList[position]
            if (mode == normal) {
                openGroupChat(group)
            } else {
                // Toggles the tick: remove returns false when the id was absent, and then the id
                // is added.
                if (!selectedIds.remove(group.groupId)) selectedIds.add(group.groupId)
                group.isChecked = selectedIds.contains(group.groupId)
                groupAdapter.notifyDataSetChanged()
            }
        }
        // In normal mode this button enters select mode for a new message. In either select mode
        // it confirms.
        tv_right.setOnClickListener {
            if (mode == normal) {
                mode = selectForNewMessage
                showGroups()
            } else {
                confirmSelect()
            }
        }
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                loadGroups()
            }
        })
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadGroups()
    }

    /** Loads the groups I manage, then all my groups. */
    private fun loadGroups() {
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // The two requests run one after the other. My groups are requested only after the managed
        // groups arrive, and a failure in either shows the error page without any partial list.
        RetrofitHelper.getIMApi().getMyManagerGroups(userId)
                .subscribeOn(Schedulers.io())
                .compose(RxGlobalErrorUtils.handleGlobalError<GroupEntity>(this))
                .flatMap { managed ->
                    RetrofitHelper.getIMApi().getMyGroups(userId)
                            .subscribeOn(Schedulers.io())
                            .compose(RxGlobalErrorUtils.handleGlobalError<GroupEntity>(this))
                            .map { Pair(managed, it) }
                }
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    managerGroups.clear()
                    // A null data or null groupList leaves that list empty instead of failing.
                    it.first.data?.groupList?.let { list -> managerGroups.addAll(list) }
                    myGroups.clear()
                    it.second.data?.groupList?.let { list -> myGroups.addAll(list) }
                    isLoaded = true
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    showGroups()
                }, {
                    status_view.setErrorText(it.message)
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /** Fills the list for the current mode, with ticks and unread counts from the chat store. */
    private fun showGroups() {
        val selecting = mode != normal
        tv_title.text = if (selecting) "选择群" else "我的群"
        tv_right.text = if (selecting) getString(R.string.sure) else "群发"
        // Only group managers can send a group message.
        tv_right.visibility = if (selecting || managerGroups.isNotEmpty()) View.VISIBLE else View.GONE
        groupList.clear()
        groupList.addAll(if (selecting) managerGroups else myGroups)
        for (group in groupList) {
            group.isChecked = selectedIds.contains(group.groupId)
            // A group with no local conversation counts 0 unread.
            group.unReadMsgCount = EMClient.getInstance().chatManager().getConversation(group.groupId)?.unreadMsgCount ?: 0
        }
        groupAdapter.setGroupMessage(selecting)
        groupAdapter.notifyDataSetChanged()
    }

    private fun confirmSelect() {
        // Only groups in the shown list count, so ticked ids that are not among the managed groups
        // are left out. The result is copied into its own ArrayList.
        val selected = ArrayList(groupList.filter { selectedIds.contains(it.groupId) })
        if (selected.isEmpty()) {
            CommonUtil.toast(this, "请选择群")
            return
        }
        // Sticky, so the receiving screen can read the choice even after this post.
        EventBus.getDefault().postSticky(SelectGroupEvent(selected))
        if (mode == selectForOpenMessage) {
            finish()
        } else {
            startActivity<GroupMessageActivity>()
        }
    }

    private fun openGroupChat(group: GroupBean) {
        val bundle = Bundle()
        bundle.putString(ChatFragment.CHAT_TYPE, ChatFragment.CHAT_GROUP)
        bundle.putString(ChatActivity.GROUP_ID, group.groupId)
        // Admin rights come from whether the group is among the managed groups.
        bundle.putBoolean(ChatActivity.IS_ADMIN, managerGroups.any { it.groupId == group.groupId })
        bundle.putString(ChatActivity.USER_NICK, group.groupName)
        // The group id also serves as the chat account and as the userId extra.
        bundle.putString(ChatActivity.IMACCOUNT, group.groupId)
        bundle.putString("userId", group.groupId)
        bundle.putInt("chatType", EaseConstant.CHATTYPE_GROUP)
        startActivity(Intent(this, ChatActivity::class.java).putExtras(bundle))
    }

    private fun backToNormal() {
        mode = normal
        // The selection is dropped, so entering select mode again starts with no ticks.
        selectedIds.clear()
        showGroups()
    }

    override fun onResume() {
        super.onResume()
        // Back from a chat: badges are re-read and the main screen recounts its group dot.
        if (isLoaded) {
            showGroups()
            EventBus.getDefault().post(RedDotEvent.GroupMessageNoticeChangeEvent())
        }
    }

    override fun onBackPressed() {
        // Back from select mode entered with the button returns to the normal list. In every other
        // case the screen closes, including when it was opened from a chat.
        if (mode == selectForNewMessage && !fromChat) backToNormal() else super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupMessageFinished(event: SelectGroupEvent.GroupMessageFinished) {
        // Opened from a chat, the screen closes. Entered through the button, it returns to the
        // normal list. In selectForOpenMessage mode nothing happens.
        if (fromChat) finish() else if (mode == selectForNewMessage) backToNormal()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered after super.onDestroy, matching the register call in initData.
        EventBus.getDefault().unregister(this)
    }
}
