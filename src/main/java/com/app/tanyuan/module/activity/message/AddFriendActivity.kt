/*
 * Lets the user look for new friends by searching on typed text, by opening a contact-book screen,
 * or by scanning a QR code once camera permission is granted. A search trigger stores the trimmed
 * query, clears userList and calls searchUser, whose IM API response reaches setData on the main
 * thread. setData appends results to userList, which backs searchUserAdapter, swaps the entry rows
 * for the result list and tells the adapter whether more pages may follow. Load-more reruns the
 * stored query, and clearing the field restores the entry rows and empties the list.
 */
package com.app.tanyuan.module.activity.message

import android.Manifest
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
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_friend.*

import org.jetbrains.anko.startActivity

class AddFriendActivity : BaseActivity() {

    /**
     * Last submitted query, kept so that load-more and the card screen reuse it rather than the
     * field's current text.
     */
    private var searchText: String = ""
    private lateinit var emptyView: View
    private val userList = ArrayList<FriendBean>()
    /**
     * The activity changes userList directly and then notifies this adapter, so item positions
     * index userList.
     */
    private val searchUserAdapter = SearchUserAdapter(userList)
    private var page = 1
    private val pageSize = 10

    override fun setLayoutId(): Int {
        return R.layout.activity_add_friend
    }

    override fun initData() {
        tv_title.text = getString(R.string.add_new_friend)
        iv_back.setOnClickListener { finish() }
        rcSearchContent.layoutManager = LinearLayoutManager(this)
        rcSearchContent.adapter = searchUserAdapter
        // Inflated with the list as parent but not attached; the adapter shows it when it has no
        // items.
        emptyView=LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rcSearchContent, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text="暂无搜索结果"

        searchUserAdapter.setEmptyView(emptyView)
        //添加手机联系人
        ll_add_phone_contact.setOnClickListener {
            startActivity<ContactBookActivity>("FROM" to "FROM_ADD_MOBILE_CONTACT")
        }
        //扫一扫
        ll_scan_qr_code.setOnClickListener {
            requestCameraPermission()
        }
        //清除框内信息
        ibDel.setOnClickListener {
            et_search_user_nickname.setText("")
        }
        // Fires on the send or done IME action, or on an Enter key press (ACTION_DOWN only).
        // Returning false leaves the event unconsumed.
        et_search_user_nickname.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_SEND)
                    || (actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                searchText = et_search_user_nickname.text.toString().trim()
                // Checking the untrimmed text for blankness matches checking searchText for
                // emptiness, so whitespace-only input never searches.
                if (!et_search_user_nickname.text.isBlank()) {
                    // The old results are dropped here but the adapter is not notified until
                    // setData runs.
                    userList.clear()
                    searchUser(searchText)
                }
            }
            false
        }
        tv_friend_search.setOnClickListener {
            searchText = et_search_user_nickname.text.toString().trim()
            if (!et_search_user_nickname.text.isBlank()) {
                userList.clear()
                searchUser(searchText)
            }
        }

        // Each load-more runs the same query again and appends what comes back, through setData.
        searchUserAdapter.setOnLoadMoreListener({
            page++
            searchUser(searchText)
        }, rcSearchContent)
        searchUserAdapter.setOnItemClickListener { adapter, view, position ->
            val item = userList[position]
            startActivity<CardActivity>("USER_ID" to item.userId, "TYPE_FROM" to CardActivity.TYPE_FROM_PHONE_NICK, "SEARCH_CONDITION" to searchText)
        }
        et_search_user_nickname.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    ibDel.visibility = View.GONE
                } else {
                    ibDel.visibility = View.VISIBLE
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // Only a fully cleared field resets the screen, whether cleared by typing or by
                // the delete button; results stay while any text remains.
                if (s != null && s.isEmpty()) {
                    ll_add_phone_contact.visibility = View.VISIBLE
                    ll_scan_qr_code.visibility = View.VISIBLE
                    userList.clear()
                    searchUserAdapter.notifyDataSetChanged()
                    rcSearchContent.visibility = View.GONE
                }
            }
        })
        // This replaces the listener set earlier on ibDel with one that does the same.
        ibDel.setOnClickListener { et_search_user_nickname.setText("") }
    }

    private fun requestCameraPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(object : OnPermission {
                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                    }

                    // Opens the scanner only on the grant callback.
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        startActivity<ScanQRcodeActivity>()
                    }
                })
    }

    private fun searchUser(content: String) {
        showLoading()
        RetrofitHelper.getIMApi().searchUser(content)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    setData(it.data.searchResult)
                },{
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                    // Marks the load-more footer as failed so the user can retry.
                    searchUserAdapter.loadMoreFail()
                })
    }

    private fun setData(searchUserList: List<FriendBean>?) {
        ll_add_phone_contact.visibility = View.GONE
        ll_scan_qr_code.visibility = View.GONE
        rcSearchContent.visibility = View.VISIBLE
        // An empty or null page still hides the entry rows and shows the list, so the empty view
        // appears on a first search, and paging stops.
        if (searchUserList.isNullOrEmpty()) {
            searchUserAdapter.notifyDataSetChanged()
            searchUserAdapter.loadMoreEnd()
            return
        }
        userList.addAll(searchUserList!!)
        searchUserAdapter.notifyDataSetChanged()
        rcSearchContent.stopScroll()
        // A short page marks the end. With pageSize 10, a page of 7 ends paging, while a page of
        // exactly 10 leaves load-more enabled for another request.
        if (searchUserList.size < pageSize) searchUserAdapter.loadMoreEnd()
        else searchUserAdapter.loadMoreComplete()
    }
}
