/*
 * Hosts two tabs, my questions and my answers, each a MyQAFragment built with a different type
 * constant, inside a ViewPager driven by HomePageAdapter. The titles array and the fragments list
 * are passed in the same order, so the first title goes with the question fragment.
 */
package com.app.tanyuan.module.activity.mine

import android.support.v4.app.Fragment

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.MyQAFragment

import kotlinx.android.synthetic.main.activity_my_question_and_answer.*

class MyQuestionAndAnswerActivity :BaseActivity() {

    private val fragments = arrayListOf<Fragment>()

    override fun initData() {

        tv_title.text = getString(R.string.my_question_and_answers)
        iv_back.setOnClickListener {
            finish()
        }

        val titles = arrayOf(getString(R.string.my_question),getString(R.string.my_answer))
        var myQuestionFragment = MyQAFragment.newInstance(MyQAFragment.questionType)
        var myAnswerFragment = MyQAFragment.newInstance(MyQAFragment.answerType)
        fragments.add(myQuestionFragment)
        fragments.add(myAnswerFragment)
        var pagerAdapter =  HomePageAdapter(supportFragmentManager,titles, fragments)
        vp_my_QA.adapter = pagerAdapter
        // With the limit set to the page count, 2 here, both fragments stay alive when switching
        // tabs instead of being rebuilt.
        vp_my_QA.offscreenPageLimit = fragments.size

        // Bound after the pager has its adapter so the tab strip can take its pages from it.
        tab_my_QA.setViewPager(vp_my_QA)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_question_and_answer
    }
}
