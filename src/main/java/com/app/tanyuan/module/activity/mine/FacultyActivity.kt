/*
 * Lists the teacher cards of one organization, whose id comes from the intent, in a paged list
 * with pull-to-refresh and load-more. The page and pageSize fields are the shared paging state. A
 * refresh resets page to 1, load-more requests the current page, and each successful response
 * advances page by one. Success either replaces the rows (refresh) or appends them (load-more),
 * then uses the row count to decide whether more pages exist. Failures show an error state on
 * refresh, or mark load-more as failed.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.entity.mine.TeacherListBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.adapter.FacultyAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FacultyActivity : BaseActivity() {
    companion object {
        val ORGANIZATION_ID = "organizationId"
        fun startFacultyActivity(context: Context, organizationId: String) {
            val intent = Intent(context, FacultyActivity::class.java)
            intent.putExtra(ORGANIZATION_ID, organizationId)
            context.startActivity(intent)
        }
    }

    /**
     * Filled from the intent in initData and sent with every page request.
     */
    private var organizationId = ""
    private val facultyData = ArrayList<TeacherListBean>()
    private val facultyAdapter = FacultyAdapter(facultyData)
    /**
     * Next page to request, starting at 1; it is advanced only after a successful response.
     */
    private var page = 1
    private var pageSize = 20
    override fun initData() {
        organizationId = intent.getStringExtra(ORGANIZATION_ID)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.faculty)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rc_common).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_common).adapter = facultyAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, findViewById<RecyclerView>(R.id.rc_common), false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无教师名片"
        facultyAdapter.setEmptyView(emptyView)

        findViewById<SmartRefreshLayout>(R.id.srf_common).setOnRefreshListener {
            page = 1
            loadTeacherData(true)
        }
        // Load-more reuses the current page without changing it, so after a first full page it
        // requests page 2.
        facultyAdapter.setOnLoadMoreListener({
            loadTeacherData(false)
        }, findViewById<RecyclerView>(R.id.rc_common))

        // Looks up the tapped row in facultyData, the list the adapter was built on, and opens
        // that teacher's card by userId.
        facultyAdapter.setOnItemClickListener { adapter, view, position ->
            CardActivity.startCardActivity(this, facultyData[position].userId)
        }
        // The first load shows the full-page loading state and counts as a refresh, so its failure
        // shows the error page.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        loadTeacherData(true)
    }

    private fun loadTeacherData(isRefresh: Boolean) {
        RetrofitHelper.getHomeApi().getTeacherList(organizationId, page.toString(), pageSize.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle<PrincipalHomePageEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<PrincipalHomePageEntity>(this))
                .subscribe({
                    // Incremented before the rows are applied. For example, a successful page 1
                    // leaves page at 2 for the next load-more.
                    page++
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                    // On the first load the adapter is still empty, so clearing happens only when
                    // a real refresh replaces earlier rows.
                    if (isRefresh && facultyAdapter.data.isNotEmpty()) {
                        facultyAdapter.data.clear()
                        facultyAdapter.notifyDataSetChanged()
                    }
                    facultyAdapter.addData(it.data.teacherList)
                    // Stops any fling so appending rows does not disturb the list's scroll.
                    findViewById<RecyclerView>(R.id.rc_common).stopScroll()
                    // Compares the rows of this page with pageSize. For example, 12 rows with
                    // pageSize 20 ends load-more, while a full page of 20 leaves it open.
                    if (it.data.teacherList.size < pageSize) {
                        facultyAdapter.loadMoreEnd()
                    } else {
                        facultyAdapter.loadMoreComplete()
                    }
                    // Only a pull-to-refresh leaves the layout in the refreshing state; load-more
                    // and the first load skip finishRefresh.
                    if (findViewById<SmartRefreshLayout>(R.id.srf_common).state == RefreshState.Refreshing) {
                        findViewById<SmartRefreshLayout>(R.id.srf_common).finishRefresh()
                    }
                },
                        {
                            // A failed refresh keeps page at 1 so a retry starts over. A failed
                            // load-more never advanced page, so a retry asks for the same page
                            // again.
                            if (isRefresh) {
                                findViewById<SmartRefreshLayout>(R.id.srf_common).finishRefresh()
                                findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                            } else {
                                facultyAdapter.loadMoreFail()
                            }
                        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_faculty
    }
}
