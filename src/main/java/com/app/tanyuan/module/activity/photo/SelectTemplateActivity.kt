/*
 * Lists dynamic album templates fetched from the user API and opens the photo creation screen for
 * the template the user taps. The activity's list and its adapter share one backing list, so a
 * click position indexes straight into templateData. initData first wires the views, then triggers
 * the single load, which runs again only through the status view's retry button.
 */
package com.app.tanyuan.module.activity.photo

import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.DynamicAlbumTempEntity
import com.app.tanyuan.module.adapter.SelectTemplateAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_template.*

class SelectTemplateActivity : BaseActivity() {

    private val templateData  = arrayListOf<DynamicAlbumTempEntity.DataBean.TempListBean>()
    // The adapter wraps templateData itself, so data added through the adapter is visible through
    // templateData[position].
    private val templateAdapter = SelectTemplateAdapter(templateData)


    override fun setLayoutId(): Int {
        return R.layout.activity_select_template
    }

    override fun initData() {
        tv_title.text = getString(R.string.select_template)
        iv_back.setOnClickListener { finish() }
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        rc_common.layoutManager = LinearLayoutManager(this)
        rc_common.adapter = templateAdapter
        // Pull-to-refresh is turned off, so the initial call and the retry button are the only
        // ways to fetch data.
        srf_common.setEnableRefresh(false)
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        templateAdapter.setOnItemClickListener { _, _, position ->
            Log.e("temp","tempUrl:${templateData[position].tempUrl}")
            // A tap starts PhotoCreateActivity in CREATE mode with the tapped template's tempUrl
            // and an empty string as the first value.
            PhotoCreateActivity.startPhotoCreateActivity(this,"",templateData[position].tempUrl,PhotoCreateActivity.CREATE)
        }
        status_view.setOnRetryClickListener {
            loadTemplateData()
        }
        loadTemplateData()
    }

    private fun loadTemplateData(){
        // The request runs on the IO scheduler and is tied to the activity lifecycle. It passes
        // through the global error handler before results are delivered on the main thread.
        RetrofitHelper.getUserApi()
            .getDynamicAlbumTemp()
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setTemplateData(data = it.data)
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
            },{
                // Any error leaves the ERROR page, whose retry button calls this method again.
                status_view.chagePageStatus(StatusLayout.PageState.ERROR)
            })
    }

    private fun setTemplateData(data: DynamicAlbumTempEntity.DataBean) {
        // addData appends to the shared list rather than replacing it. tempList must be non-null
        // here.
        templateAdapter.addData(data.tempList!!)
    }
}
