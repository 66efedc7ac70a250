/*
 * Shows an organization's home page as two tabs, details and dynamic, in a ViewPager, with a popup
 * menu for share, edit and report. Callers launch it through the companion starter, which passes
 * the organization id that initData reads back and hands to both fragments and to every menu
 * action. The more-options button stays hidden until the details fragment reports its loaded data
 * through a callback. That data is kept in klData and supplies the share title, text and logo. Tab
 * title sizes and weights are set once at start and then swapped whenever a page is selected.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.fragment.inner.KLDetailsFragment
import com.app.tanyuan.module.fragment.inner.KLDynamicFragment
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.flyco.tablayout.SlidingTabLayout
import kotlinx.android.synthetic.main.activity_kindergarten_leader.*

/**
 * 园长主页
 */
class KLHomePageActivity : BaseActivity() {
    private val TAG="KLHomePageActivity"
    private lateinit var option: MoreOptionPopup
    // Null until the details fragment callback runs, and while it is null a share click only
    // dismisses the popup.
    private var klData:PrincipalHomePageEntity.DataBean?=null
    // Filled from the intent extra in initData and reused by the fragments, the share link, the
    // edit screen and the report screen.
    private var organizationId=""

    companion object {
        //组织ID
        private const val ORGANIZATION_ID="organizationId"
        /**
         * Puts the id under the same key that initData reads, so launching through here guarantees
         * the extra is present.
         */
        fun startKLHomePageActivity(context: Context, organizationId:String){
            var intent=Intent(context,KLHomePageActivity::class.java)
            intent.putExtra(ORGANIZATION_ID,organizationId)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_kindergarten_leader
    }

    override fun initData() {
        // The extra is required, because assigning a null from getStringExtra to this non-null
        // String property would throw.
        organizationId=intent.getStringExtra(ORGANIZATION_ID)

        option= MoreOptionPopup(this)
        // Hidden at start and made visible only in the details callback, so the popup cannot be
        // opened before klData exists.
        iv_right.visibility=View.GONE
        // The edit entry appears only when this id equals the one stored under "ORGANIZATION_ID"
        // in preferences.
        if(TextUtils.equals(organizationId, SPUtils.getString(MyApplication.instance,"ORGANIZATION_ID"))){
            option.setEditShow(true)
        }

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        iv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Checking isShowing keeps a second tap from showing the popup again while it is
                // already open.
                if (!option.isShowing) {
                    option.showPopupWindow(iv_right)//显示
                }
            }
        })

        option.llShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                option.dismiss()

                klData?.let {
                    val userId = SPUtils.getString(this@KLHomePageActivity, "USER_ID")
                    var locaitonInfo = ""
                    // Appends the last known coordinates, for example latitude 31.2 and longitude
                    // 121.5 give "&lat=31.2&lng=121.5"; without a location both values fall back
                    // to 0.0.
                    if (MainActivity.locationInfo != null) {
                        locaitonInfo =
                            "&lat=" + MainActivity.locationInfo!!.info.latitude + "&lng=" + MainActivity.locationInfo!!.info.longitude
                    } else {
                        locaitonInfo = "&lat=0.0&lng=0.0"
                    }
                    // The path joins organizationId, userId, page=1, the location part, limit=10
                    // and type=1, and the title is signName followed by " 园长".
                    ShareUtil.share(
                        this@KLHomePageActivity, "kindergarten?organizationId=" + organizationId + "&userId=" + userId +
                                "&page=1" + locaitonInfo + "&limit=10&type=1", it.organizationDetail.signName + " 园长",
                        it.organizationDetail.introduction, it.organizationDetail.logo
                    )
                }
            }
        })

        option.llEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens the school editor in its fromBaseInfo mode for this organization.
                AddNewSchoolActivity.startAddNewSchoolActivity(this@KLHomePageActivity, organizationId, AddNewSchoolActivity.fromBaseInfo)
                option.dismiss()
            }
        })

        option.llReport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ReportListActivity.startReportListActivity(this@KLHomePageActivity, organizationId, ReportListActivity.klHomepageReport)
                option.dismiss()
            }
        })

        //标题
        val mTitles = arrayOf(getString(R.string.details), getString(R.string.dynamic))
        //实例化fragment
        val detailfragment = KLDetailsFragment.newInstance(organizationId)
        // List order fixes the tab indexes, so details is index 0 and dynamic is index 1, matching
        // the order of mTitles.
        val dynamicfragment = KLDynamicFragment.newInstance(organizationId)
        var fragments = ArrayList<Fragment>()
        fragments.add(detailfragment)
        fragments.add(dynamicfragment)

        //适配器
        var adapter = HomePageAdapter(supportFragmentManager,mTitles,fragments)
        //ViewPager加载适配器
        vp_kl_home.adapter = adapter
        // Runs after the adapter is set, so the tab layout can read the page titles from it.
        tab_kl_home.setViewPager(vp_kl_home)

        // Styles the first tab up front, because onPageSelected does not fire for the page shown
        // at start.
        tab_kl_home.getTitleView(0).textSize = 18f
        tab_kl_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tab_kl_home.getTitleView(1).textSize = 14f
        tab_kl_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        vp_kl_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 makes the first title 18sp bold; any other position, which with two
                // pages can only be 1, makes the second title bold instead.
                when (position) {
                    0 -> {
                        tab_kl_home.getTitleView(0).textSize = 18f
                        tab_kl_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tab_kl_home.getTitleView(1).textSize = 14f
                        tab_kl_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    else ->{
                        tab_kl_home.getTitleView(0).textSize = 14f
                        tab_kl_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        tab_kl_home.getTitleView(1).textSize = 18f
                        tab_kl_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })

        detailfragment.setCallBack(object : KLDetailsFragment.CallBack {
            // This is the only place where klData is set and the menu button is shown.
            override fun getKlDetailData(data: PrincipalHomePageEntity.DataBean) {
                iv_right.visibility=View.VISIBLE
                klData=data
            }
        })
    }
}
