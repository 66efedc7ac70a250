package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_map.*

/**
 * Where an organisation is: its name, district, address and distance, and a button that hands the
 * address to the phone's map app (the app carries no map SDK of its own).
 */
class MapActivity : BaseActivity() {

    companion object {
        val ORGANIZATION = "ORGANIZATION"
        fun startMapActivity(context: Context?, organization: OrganizationBean) {
            context?.startActivity(Intent(context, MapActivity::class.java).putExtra(ORGANIZATION, organization))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_map

    override fun initData() {
        // The cast throws if the extra is missing, so open this screen only through
        // startMapActivity.
        val organization = intent.getSerializableExtra(ORGANIZATION) as OrganizationBean
        tv_title.text = organization.signName
        iv_back.setOnClickListener { finish() }
        tv_map_name.text = organization.signName
        tv_map_area.text = organization.areaName
        tv_map_address.text = organization.address
        tv_map_distance.text = organization.dis
        btn_map_navigation.setOnClickListener {
            // A geo URI with 0,0 and a q parameter asks the map app to search for the text instead
            // of a coordinate. Uri.encode keeps spaces and Chinese characters in the address
            // intact.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(organization.address)))
            // Without this check, startActivity would throw ActivityNotFoundException on a phone
            // with no app for geo links.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                CommonUtil.toast(this, "未找到可用的地图应用")
            }
        }
    }
}
