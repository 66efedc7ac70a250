/*
 * Lets the user search for other users and browse the results, opening a user's card on tap.
 * Submitting from the keyboard clears the current list and calls the IM search API; setData copies
 * each result into userList, which backs the adapter directly. Load-more and item taps reuse the
 * stored searchText, so a new query must be submitted before them for results to match. Emptying
 * the field clears the list and hides the results view until the next response arrives.
 */
package com.app.tanyuan.module.activity.message

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.module.adapter.SearchUserAdapter
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_user.*
import org.jetbrains.anko.startActivity

/**
 *  功能描述: 查找好友
 *
 */
@Deprecated("见SearchActivity")
class SearchUserActivity : BaseActivity() {
    private val userList: ArrayList<FriendBean> = ArrayList()
    private val searchUserAdapter: SearchUserAdapter = SearchUserAdapter(userList)
    /**
     * Last submitted query, reused by load-more and passed on to the card screen.
     */
    private var searchText: String = ""
    private var page = 1
    /**
     * Threshold for the end of results: a response with fewer than this many items stops
     * load-more.
     */
    private val pageSize = 10

    override fun setLayoutId(): Int {
        return R.layout.activity_search_user
    }

    override fun initData() {
        // Opens the keyboard on the search field as soon as the screen is set up.
        CommonUtil.showSoftInput(et_search_content, this)

        rcSearchContent.layoutManager = LinearLayoutManager(this)
        rcSearchContent.adapter = searchUserAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rcSearchContent, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content)
                .text = "暂无搜索结果"
        // The adapter shows this view whenever userList is empty after a refresh.
        searchUserAdapter.emptyView = emptyView
        listener()
    }

    private fun listener() {
        tv_search_cancel.setOnClickListener {
            finish()
        }

        ibDel.setOnClickListener {
            et_search_content.setText("")
        }

        // Reacts to the send or done IME actions, or to an Enter key press on key-down.
        et_search_content.setOnEditorActionListener { textView, i, keyEvent ->
            if ((i == EditorInfo.IME_ACTION_SEND)
                    || (i == EditorInfo.IME_ACTION_DONE)
                    || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && KeyEvent.ACTION_DOWN == keyEvent.action)
            ) {
                searchText = et_search_content.text.toString().trim()
                // Blank input leaves the current results untouched and sends no request.
                if (!et_search_content.text.isBlank()) {
                    // setData appends, so the list is cleared here to make a new query replace old
                    // results.
                    userList.clear() //清空之前数据
                    searchText = et_search_content.text.toString()
                    searchFriend(searchText)
                }
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            false
        }

        searchUserAdapter.setOnLoadMoreListener({
            // Re-runs the stored query without clearing, so the response is appended below
            // existing rows.
            page++
            searchFriend(searchText)
        }, rcSearchContent)

        // position indexes userList directly because the adapter was built on that same list.
        searchUserAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<CardActivity>(
                    "USER_ID" to userList[position].userId,
                    "TYPE_FROM" to CardActivity.TYPE_FROM_PHONE_NICK,
                    "SEARCH_CONDITION" to searchText
            )
        }

        et_search_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a fully empty field, such as after ibDel clears it, resets the list.
                if (s != null && s.isEmpty()) {
                    userList.clear()
                    searchUserAdapter.notifyDataSetChanged()
                    rcSearchContent.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun searchFriend(searchCondition: String) {
        // Current user's id, read from shared preferences under the same key later passed to
        // CardActivity.
        val userId = SPUtils.getString(this, "USER_ID")
        showLoading()
        // Runs the request on the IO scheduler, ties it to the activity lifecycle, and applies the
        // global error handler before results reach the main thread.
        RetrofitHelper.getIMApi()
                .searchFriend(
                        userId,
                        searchCondition
                )
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    setData(it.data.searchResult)
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                    // Marks the load-more footer as failed after the error toast.
                    searchUserAdapter.loadMoreFail()
                })
    }

    private fun setData(searchUserList: List<FriendBean>?) {
        rcSearchContent.visibility = View.VISIBLE
        // A null or empty result still refreshes the adapter, so a list cleared before the search
        // shows the empty view, and ends load-more.
        if (searchUserList != null && searchUserList.isNotEmpty()) {
            searchUserList.forEach {
                // Builds a new FriendBean from each result, storing friendId as userId, the value
                // item taps send as USER_ID.
                userList += FriendBean().apply {
                    faceImg = it.faceImg
                    userIdentity = it.userIdentity
                    userId = it.friendId
                    nick = it.nick
                    imaccount = it.imaccount
                    isAuditPrincipal = it.isAuditPrincipal
                    roleType = it.roleType
                }
            }
            searchUserAdapter.notifyDataSetChanged()
            rcSearchContent.stopScroll()
            // For example, 10 results keep load-more open for another page, while 7 results end
            // it.
            if (searchUserList.size < pageSize) {
                searchUserAdapter.loadMoreEnd()
            } else {
                searchUserAdapter.loadMoreComplete()
            }
        } else {
            searchUserAdapter.notifyDataSetChanged()
            searchUserAdapter.loadMoreEnd()
        }
    }
}
