/*
 * Lays out a vertical list of user evaluations for the target user id passed in the arguments.
 * initData reads that id, fills evaluateData with ten default EvaluationListBean entries and
 * attaches HomePageEvaluateAdapter, which was built over that list.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.EvaluationListBean
import com.app.tanyuan.module.adapter.HomePageEvaluateAdapter

import kotlinx.android.synthetic.main.layout_common_recyclerview.*

@Deprecated("合并入HomepageQAFragment，暂无用")
class HomepageEvaluateFragment : BaseLazyLoadFragment() {
    companion object {
        private const val TARGET_USER_ID: String = "TARGET_USER_ID"
        /**
         * Builds a HomepageQAFragment, not this class, with the id stored under TARGET_USER_ID.
         */
        fun newInstance(targetUserId: String): HomepageQAFragment {
            val fragment = HomepageQAFragment()
            val bundle = Bundle()
            bundle.putString(TARGET_USER_ID, targetUserId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Stays empty when the arguments are null.
    private var targetUserId = ""
    private var evaluateData: ArrayList<EvaluationListBean> = arrayListOf()
    private var evaluateAdapter = HomePageEvaluateAdapter(evaluateData)
    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_recyclerview
    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            targetUserId = bundle.getString(TARGET_USER_ID)
        }
        rc_common.layoutManager = LinearLayoutManager(activity)
        // Adds ten default-constructed beans before the adapter is attached, so the list shows ten
        // rows with default values.
        for (i in 0 until 10) {
            evaluateData.add(EvaluationListBean())
        }
        rc_common.adapter = evaluateAdapter
        Log.e("--------", "3333333333333333")
    }
}
