package com.app.tanyuan.module.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import cn.jpush.android.api.JPushInterface

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.ApkInfoEntity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.LocationInfo
import com.app.tanyuan.entity.home.InitialRedDotEntity
import com.app.tanyuan.entity.login.LoginEntity
import com.app.tanyuan.event.JPushRegistrationIdEvent
import com.app.tanyuan.event.LocationClickResultEvent
import com.app.tanyuan.event.LocationFirstResultEvent
import com.app.tanyuan.event.LocationPermissionFailEvent
import com.app.tanyuan.event.NotificationEvent
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.event.RefreshUserInfoEvent
import com.app.tanyuan.event.RelocationEvent
import com.app.tanyuan.event.ShowHomeFragmentEvent
import com.app.tanyuan.event.UpdateUserInfoEvent
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.activity.message.SystemNotificationActivity
import com.app.tanyuan.module.activity.mine.AddNewSchoolActivity
import com.app.tanyuan.module.activity.mine.TeacherInputInfoActivity
import com.app.tanyuan.module.activity.question.AnswerDetailActivity
import com.app.tanyuan.module.activity.question.CircleQuestionListActivity
import com.app.tanyuan.module.activity.question.CommentDetailActivity
import com.app.tanyuan.module.activity.question.CommentListActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.dialog.TipDialog
import com.app.tanyuan.module.fragment.HomeFragment
import com.app.tanyuan.module.fragment.MessageFragment
import com.app.tanyuan.module.fragment.MineFragment
import com.app.tanyuan.module.fragment.QuestionAndAnswerFragment
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.NotificationUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.event.MessageEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

import q.rorbin.badgeview.Badge

@Suppress("DEPRECATION")
class MainActivity : BaseActivity() {
    private val TAG="MainActivity"
    private val fragments = ArrayList<Fragment>()
    private lateinit var homeFragment: HomeFragment
    private lateinit var questionAndAnswerFragment: QuestionAndAnswerFragment
    private lateinit var messageFragment: MessageFragment
    private lateinit var mineFragment: MineFragment
    private lateinit var mTransation: FragmentTransaction
    private var currentFragment: Fragment? = null
    private lateinit var aMapLocationClient: AMapLocationClient
    private lateinit var aMapLocationOption: AMapLocationClientOption
    private lateinit var homeBadge: Badge
    private lateinit var qaBadge: Badge
    private lateinit var messageBadge: Badge
    private lateinit var mineBadge: Badge
    private lateinit var fm: FragmentManager
    private var exitTime: Long = 0
    private var currentShowHomeFragment = 0
    private var dotBean: InitialRedDotEntity.DataBean? = null
    private var singleChatUnReadCount = 0
    private var groupUnReadMsgCount = 0
    private var locationCount = 0
    fun getInitialRedData(): InitialRedDotEntity.DataBean? {
        return dotBean
    }

    fun getGroupRedDot(): Int {
        return groupUnReadMsgCount
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init()
        initFragment()
        showFragment(homeFragment)
        setBottomSelectStatus(1)
        getLocationInfo()
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        // Red dot requests need a logged-in user. A visitor with no TOKEN keeps all badges at 0.
        if (token.isNotEmpty()) {
            getInitialRedDot()
            groupRedDot()
        }
        getApkInfo()
        initVisitCount()
        opneNotification()
        // getUserInfo returns early without a TOKEN, so this fetch does nothing for a visitor who
        // has no token stored.
        if (UserUtil.isVisitor()) {
            getUserInfo(other)
        }
    }

    private fun initFragment() {
        homeFragment = HomeFragment()
        questionAndAnswerFragment = QuestionAndAnswerFragment()
        messageFragment = MessageFragment()
        mineFragment = MineFragment()
        // A placeholder that is never added. It gives the first showFragment call a non-null
        // "current" fragment to hide, so the home fragment gets added on startup.
        currentFragment = Fragment()
        fragments.add(homeFragment)
        fragments.add(questionAndAnswerFragment)
        fragments.add(messageFragment)
        fragments.add(mineFragment)
        homeBadge = BadgeUtil.setCommonBadge(this, ll_home, 0)
        qaBadge = BadgeUtil.setCommonBadge(this, ll_q_a, 0)
        messageBadge = BadgeUtil.setCommonBadge(this, ll_message, 0)
        mineBadge = BadgeUtil.setCommonBadge(this, ll_mine, 0)
    }

    fun click(view: View) {
        when (view.id) {
            R.id.flHome -> {
                homeBadge.badgeNumber = 0
                initImmersionBar()
                showFragment(homeFragment)
                setBottomSelectStatus(1)

            }
            R.id.flQA -> {
                setBottomSelectStatus(2)
                initImmersionBar()
                showFragment(questionAndAnswerFragment)

            }
            // The message and mine tabs need a TOKEN. Without one, the user is sent to login and
            // the selected tab and fragment stay unchanged.
            R.id.flMessage -> {
                val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
                if (token.isEmpty()) {
                    CommonUtil.toast(this, getString(R.string.please_login))
                    startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                setBottomSelectStatus(3)
                initImmersionBar()
                showFragment(messageFragment)
            }
            R.id.flMine -> {
                val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
                if (token.isEmpty()) {
                    CommonUtil.toast(this, getString(R.string.please_login))
                    startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                mineBadge.badgeNumber = 0
                setBottomSelectStatus(4)
                // The mine tab gets a transparent status bar with light text instead of the
                // default bar that initImmersionBar sets for the other tabs.
                immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING).init()
                showFragment(mineFragment)

            }
        }
    }

    /**
     * Position 1 to 4 maps to home, Q&A, message and mine. Every tab is reset to its default icon
     * and grey text first, so only the chosen one is highlighted. Any other value leaves all tabs
     * unselected.
     */
    private fun setBottomSelectStatus(position: Int) {
        ivHome.setImageResource(R.mipmap.icon_search_default)
        ivQA.setImageResource(R.mipmap.icon_wenda_default)
        ivMessage.setImageResource(R.mipmap.icon_news_default)
        ivMine.setImageResource(R.mipmap.icon_wode_default)
        tvHome.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        tvMessage.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        tvQA.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        tvMine.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        when (position) {
            1 -> {
                ivHome.setImageResource(R.mipmap.icon_search_focus)
                tvHome.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
            }
            2 -> {
                ivQA.setImageResource(R.mipmap.icon_wenda_focus)
                tvQA.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
            }
            3 -> {
                ivMessage.setImageResource(R.mipmap.icon_news_focus)
                tvMessage.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
            }
            4 -> {
                ivMine.setImageResource(R.mipmap.icon_wode_focus)
                tvMine.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
            }

        }
    }

    /**
     * Switches the visible tab by hiding the current fragment and showing the target in one
     * transaction. A fragment is added to fl_main only the first time it is shown and is hidden
     * after that, never removed, so each tab keeps its view state. Showing the fragment that is
     * already current does nothing. commitAllowingStateLoss lets this run after state saving
     * without throwing.
     */
    private fun showFragment(fragment: Fragment) {
        currentFragment?.let {
            if (it != fragment) {
                mTransation = supportFragmentManager.beginTransaction()
                fragment.also { frg ->
                    mTransation.hide(it)
                    currentFragment = frg
                    if (!frg.isAdded) {
                        mTransation
                                .add(
                                        R.id.fl_main, frg
                                )
                                .show(frg)
                                .commitAllowingStateLoss()
                    } else {
                        mTransation
                                .show(frg)
                                .commitAllowingStateLoss()
                    }
                }
            }
        }

    }

    private fun getLocationInfo() {
        // Resets the counter so that the next callback is treated as the first result again.
        locationCount=0
        aMapLocationClient = AMapLocationClient(this)
        aMapLocationOption = AMapLocationClientOption()
        // One fix per start. startLocation must be called again for each new fix, and
        // setStartLocation does that through checkPermissionAndLocation.
        aMapLocationOption.isOnceLocation = true
        aMapLocationClient.setLocationOption(aMapLocationOption)
        aMapLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // Counts the callbacks from this client. The first result goes out as a sticky
                // LocationFirstResultEvent, so a subscriber that registers later still receives
                // it. Later results, triggered by RelocationEvent, go out as plain
                // LocationClickResultEvent tagged with the fragment that asked.
                locationCount++
                if (aMapLocation.errorCode != 0) {
                    if (locationCount==1) {
                        EventBus.getDefault().postSticky(LocationFirstResultEvent(false, aMapLocation.errorCode))
                    } else {
                        EventBus.getDefault().post(LocationClickResultEvent(false, aMapLocation.errorCode, currentShowHomeFragment))
                    }
                    Log.e(TAG, "定位失败:code:" + aMapLocation.errorCode + ",info:" + aMapLocation.errorInfo)
                    // Codes 12 and 13 open a dialog that can jump to the system location settings.
                    // Codes 18 and 19 only show a hint. Any other failure is logged and posted,
                    // with no dialog.
                    if (aMapLocation.errorCode == 12 || aMapLocation.errorCode == 13) {
                        showJumpLocationDialog()
                    }else if(aMapLocation.errorCode==18){
                        TipDialog(this@MainActivity, "定位失败,建议手机关闭飞行模式，并打开WIFI开关")
                    }else  if(aMapLocation.errorCode==19){
                        TipDialog(this@MainActivity, "定位失败,建议手机插上sim卡，打开WIFI开关")
                    }
                } else {
                    Log.e(TAG, "定位成功:$locationCount")
                    // Stored in the companion object, so other screens can read the last
                    // successful fix. exitApp clears it on exit.
                    locationInfo = LocationInfo(aMapLocation)
                    if (locationCount==1) {
                        EventBus.getDefault().postSticky(LocationFirstResultEvent(true, aMapLocation.errorCode))
                    } else {
                        EventBus.getDefault().post(LocationClickResultEvent(true, aMapLocation.errorCode, currentShowHomeFragment))
                    }
                }
            }
        })
        startLocation()
    }

    fun startLocation() {
        // Stops before starting so that a request still in flight does not overlap the new one.
        aMapLocationClient.stopLocation()
        aMapLocationClient.startLocation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setStartLocation(relocationEvent: RelocationEvent) {
        // Stored before the permission check, so the result event can carry the fragment type back
        // after the asynchronous permission request.
        this.currentShowHomeFragment = relocationEvent.fragmentType
        Log.e(TAG,"currentShowHomeFragment:"+currentShowHomeFragment)
        checkPermissionAndLocation()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showHomeFragment(event: ShowHomeFragmentEvent){
        exitInitData()
    }

    /**
     * Used after a forced logout and by ShowHomeFragmentEvent. It returns to the home tab, clears
     * the message and Q&A badges, and tells listeners that the dynamic red dot is now 0. It does
     * not touch the home or mine badges.
     */
    private fun exitInitData(){
        initImmersionBar()
        showFragment(homeFragment)
        setBottomSelectStatus(1)
        messageBadge.badgeNumber = 0
        qaBadge.badgeNumber=0
        EventBus.getDefault().post(RedDotEvent.RefreshUserDynamicRedDotEvent(0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUnReadMsgCount(event: MessageEvent.UnReadMsgEvent) {
        singleChatUnReadCount = event.count
        setAllUnReadMsgCount()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getJPushRegistrationId(jPushRegistrationIdEvent: JPushRegistrationIdEvent) {
        // The id stored in JPUSH_DATA wins over the live one from JPushInterface. The server call
        // is skipped only when both are empty. This is sticky, so an event posted before this
        // activity registered is still delivered.
        val preferences: SharedPreferences = getSharedPreferences("JPUSH_DATA", Context.MODE_PRIVATE)
        val jPushIdFromSP = preferences.getString("JPUSH_REGISTRATION", "")
        val jPushId = JPushInterface.getRegistrationID(this)
        if (jPushIdFromSP.isEmpty() && jPushId.isEmpty()) {
            return
        }
        saveDeviceInfo(if (jPushIdFromSP.isEmpty()) jPushId else jPushIdFromSP)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exitApp() {
        // Back is consumed. The first press, or any press more than 2000 ms after the last prompt,
        // only shows a toast and resets exitTime. A second press within 2000 ms finishes the
        // activity.
        if (System.currentTimeMillis() - exitTime > 2000) {
            CommonUtil.toast(this, "再按一次退出")
            exitTime = System.currentTimeMillis()
        } else {
            locationInfo = null
            finish()
        }
    }

    /**
     * Leaves the bundle empty, so no fragment state is saved. After recreation, initFragment
     * builds fresh fragments and none are restored on top of them in fl_main.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A "conflict" or "account_removed" extra resets the tabs to home and shows a dialog that
        // cannot be cancelled. Pressing OK logs out of EMClient, reuses the same intent to start
        // LoginActivity, and clears all SPUtils preferences.
        if (intent.getBooleanExtra("conflict", false)) {
           exitInitData()
            val conflictBuilder = TipDialog(this, "您的账号已在别处登录,请重新登录")
            conflictBuilder.setCancelable(false)
            conflictBuilder.setOnOKClickListener(object : TipDialog.IClickListener {
                override fun onOkClickListener() {
                    EMClient.getInstance().logout(false)
                    startActivity(intent.setClass(this@MainActivity, LoginActivity::class.java))
                    SPUtils.clear(MyApplication.getInstance())
                }
            })
            conflictBuilder.show()
        } else if (intent.getBooleanExtra("account_removed", false)) {
            exitInitData()
            val conflictBuilder = TipDialog(this, "您的账号已被移除")
            conflictBuilder.setCancelable(false)
            conflictBuilder.setOnOKClickListener(object : TipDialog.IClickListener {
                override fun onOkClickListener() {
                    EMClient.getInstance().logout(false)
                    startActivity(intent.setClass(this@MainActivity, LoginActivity::class.java))
                    SPUtils.clear(MyApplication.getInstance())
                }
            })
            conflictBuilder.show()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        aMapLocationClient.onDestroy()
    }

    private fun saveDeviceInfo(registrationId: String) {
        val userId = SPUtils.getString(this, "USER_ID")
        val token = SPUtils.getString(this, "TOKEN")
        RetrofitHelper.getUserApi()
                .saveDeviceInfo(userId, registrationId, token, "1")
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@MainActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<EmptyEntity> {
                    override fun accept(t: EmptyEntity?) {

                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        CommonUtil.toast(this@MainActivity, t?.message)
                    }

                })
    }

    private fun getInitialRedDot() {
        val userId = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getHomeApi().getInitialRedDot(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@MainActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<InitialRedDotEntity> {
                    // Caches the data for getInitialRedData, broadcasts it to the fragments, and
                    // then updates both tab badges and the icon count from it.
                    override fun accept(t: InitialRedDotEntity?) {
                        dotBean = t?.data
                        EventBus.getDefault().post(RedDotEvent(t?.data))
                        setAllUnReadMsgCount()
                        setQATabMsgCount()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        CommonUtil.toast(this@MainActivity, t?.message)
                    }

                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshNoticeRedDot(noticeChangeEvent: RedDotEvent.NoticeChangeEvent) {
        getInitialRedDot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGroupRedDot(groupMessageNoticeChangeEvent: RedDotEvent.GroupMessageNoticeChangeEvent) {
        groupRedDot()
    }

    /**
     * Sums the unread counts of every joined group and fetches the group list from the server
     * inside doAsync. For example, groups with 3 and 2 unread messages give 5. The local variable
     * is filled first and groupUnReadMsgCount is assigned once at the end, on the main thread with
     * the badge update, so readers never see a partial sum.
     */
    private fun groupRedDot() {
        var unReadMsgCount = 0
        doAsync {
            val emGroups = EMClient.getInstance().groupManager().joinedGroupsFromServer
            for (emGroup in emGroups) {
                val conversation = EMClient.getInstance().chatManager().getConversation(emGroup.groupId)
                unReadMsgCount += conversation?.unreadMsgCount ?: 0
            }
            runOnUiThread {
                groupUnReadMsgCount = unReadMsgCount
                EventBus.getDefault().post(RedDotEvent.RefreshGroupUnReadMsgCount(unReadMsgCount))
                setAllUnReadMsgCount()
            }
        }

    }

    /**
     * Message tab badge = chat unread (single + group) + newFriendDotNum + noticeDotTotalNum. For
     * example, 2 + 5 + 1 + 3 = 11. The notice part counts as 0 until getInitialRedDot has filled
     * dotBean.
     */
    private fun setAllUnReadMsgCount() {
        val msgAll = singleChatUnReadCount + groupUnReadMsgCount
        val noticeAll = if (dotBean != null) dotBean?.newFriendDotNum!! + dotBean?.noticeDotTotalNum!! else 0
        messageBadge.badgeNumber = msgAll + noticeAll
        setIconRedCount()
    }

    /**
     * Leaves the Q&A badge unchanged when there is no dot data, but still refreshes the launcher
     * icon count.
     */
    private fun setQATabMsgCount() {
        if (dotBean != null) {
            qaBadge.badgeNumber = dotBean?.problemDynamicDotNum!!
        }
        setIconRedCount()
    }

    /**
     * Launcher icon count = all chat unread + problemDynamicDotNum + systemNoticeDotNum +
     * newFriendDotNum + noticeDotTotalNum. Unlike the message tab, it also includes
     * systemNoticeDotNum and the Q&A count.
     */
    private fun setIconRedCount() {
        val chatUnReadCount = singleChatUnReadCount + groupUnReadMsgCount
        val count = chatUnReadCount + (dotBean?.let {
            it.problemDynamicDotNum + it.systemNoticeDotNum + it.newFriendDotNum + it.noticeDotTotalNum
        } ?: run { 0 })
        ShortcutBadger.applyCount(this, count)
    }

    private fun getApkInfo() {
        val localVersionCode = CommonUtil.getLocalVersionCode(this)
        RetrofitHelper.getHomeApi().getAPkInfo(localVersionCode)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@MainActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ApkInfoEntity> {
                    override fun accept(apkInfoData: ApkInfoEntity?) {
                        // The update dialog is shown only when find_new_version is exactly 1. When
                        // is_show_guide is 1, the download is forced again and a failed download
                        // shows a dialog.
                        if (apkInfoData?.data?.find_new_version == 1) {
                            val updateBuilder =
                                    AllenVersionChecker
                                            .getInstance()
                                            .downloadOnly(
                                                    UIData
                                                            .create()
                                                            .setDownloadUrl(apkInfoData.data.download_url)
                                                            .setTitle("检测到新版本")
                                                            .setContent(apkInfoData.data.update_log)
                                            )
                            updateBuilder.setShowDownloadingDialog(true)
                            updateBuilder.setShowNotification(true)
                            if (apkInfoData.data.is_show_guide==1) {
                                updateBuilder.setForceRedownload(true)
                                updateBuilder.setShowDownloadFailDialog(true)
                            }
                            updateBuilder.executeMission(this@MainActivity)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        CommonUtil.toast(this@MainActivity, t?.message)
                    }

                })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(refreshUserInfoEvent: RefreshUserInfoEvent) {
        getUserInfo(other)
    }
    /**
     * Tags for getUserInfo that choose what happens after the user info is saved. other does
     * nothing more. teacherNotice opens TeacherInputInfoActivity. klNotice opens
     * AddNewSchoolActivity with the stored ORGANIZATION_ID.
     */
    val other=0
    val teacherNotice=1
    val klNotice=2
    private fun getUserInfo(tag:Int) {
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        // Calls hideLoading even on this early return, because the notification paths call
        // showLoading before getUserInfo.
        if (token.isEmpty()) {
            hideLoading()
            return
        }
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val token1 = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        RetrofitHelper.getUserApi().getUserInfo(userId, token1)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@MainActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<LoginEntity> {
                    override fun accept(t: LoginEntity) {
                        val userInfo = t.data.user
                        // Saves the user first, then posts UpdateUserInfoEvent, so subscribers
                        // read the fresh data.
                        UserUtil.saveUserInfo(userInfo)
                        EventBus.getDefault().post(UpdateUserInfoEvent())
                        hideLoading()
                        if(tag==teacherNotice){
                            TeacherInputInfoActivity.startTeacherInputInfoActivity(this@MainActivity, TeacherInputInfoActivity.fromBaseInfoType)
                        }else if(tag==klNotice){
                            AddNewSchoolActivity.startAddNewSchoolActivity(this@MainActivity, SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID"), AddNewSchoolActivity.fromBaseInfo)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        hideLoading()
                    }

                })
    }

    private fun initVisitCount() {
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // Visit counting has no global error handler and ignores both success and failure, so it
        // never shows the user anything.
        RetrofitHelper.getHomeApi().visitCount(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<EmptyEntity> {
                    override fun accept(t: EmptyEntity?) {

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                    }
                })
    }
    private fun checkPermissionAndLocation() {
        // When permission is already held, location starts at once. Otherwise every denial path
        // posts LocationPermissionFailEvent, so the waiting fragment can stop. A permanent denial
        // ("quick") offers the app's permission settings page. A partial grant does not start
        // location.
        if (!XXPermissions.isHasPermission(this, Permission.Group.LOCATION)) {
            XXPermissions.with(this)
                    .permission(Permission.Group.LOCATION)
                    .request(object : OnPermission {
                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                            if (quick) {
                                EventBus.getDefault().post(LocationPermissionFailEvent())
                                CancelOrOkDialog(this@MainActivity, "查找附件幼儿园，需要你的定位信息，请打开定位").setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                                    override fun onOkClickListener() {
                                        XXPermissions.gotoPermissionSettings(this@MainActivity, true)
                                    }

                                })
                            } else {
                                EventBus.getDefault().post(LocationPermissionFailEvent())
                                CommonUtil.toast(this@MainActivity, "获取权限失败")
                            }
                        }

                        override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                            if (isAll) {
                                startLocation()
                            } else {
                                EventBus.getDefault().post(LocationPermissionFailEvent())
                                CommonUtil.toast(this@MainActivity, "未获取到部分权限")
                            }
                        }
                    })
        } else {
            startLocation()
        }
    }

    private fun showJumpLocationDialog() {
        CancelOrOkDialog(this, "查找附件幼儿园，需要你的定位信息，请打开定位").setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
            override fun onOkClickListener() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        })
    }

    companion object {
        fun startMainActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP brings an existing MainActivity instance forward instead of stacking a new
            // one above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
        var locationInfo: LocationInfo? = null
    }
    private fun opneNotification() {
        if (!NotificationUtil.isNotificationEnabled(this)) {
            val openNotificationDialog = CancelOrOkDialog(this, "您没有打开通知，将错过很多精彩内容，现在去打开？")
            openNotificationDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    NotificationUtil.gotoSet(this@MainActivity)
                }
            })
            openNotificationDialog.show()
        }
    }

    /**
     * 接收到点击通知事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun notificationClick(notificationClickEvent: NotificationEvent.NotificationClickEvent) {
        EventBus.getDefault().removeStickyEvent(notificationClickEvent)
        openActivity(this, notificationClickEvent.extras)
    }

    /**
     * extras is a JSON string whose "jumpType" chooses the screen. An unknown jumpType does
     * nothing. A missing key or bad JSON throws JSONException, which is logged and ignored. An
     * orderType that is not a number throws NumberFormatException, which this catch does not
     * handle.
     */
    private fun openActivity(context: Context, extras: String?) {
        if (TextUtils.isEmpty(extras)) {
            return
        }

        extras?.let {
            if (extras.contains("jumpType")) {
                try {
                    val jsonObject = JSONObject(extras)
                    when (jsonObject.getString("jumpType")) {
                        "notice_comment_list"->{
                            val noticeId = jsonObject.getString("noticeId")
                            CommentListActivity.startCommentListActivity(context, noticeId, Integer.parseInt(jsonObject.getString("orderType")))
                        }
                        "comment_detail"->{
                            val commentId = jsonObject.getString("commentId")
                            CommentDetailActivity.startRemarkActivity(context,commentId)
                        }
                        "answer_detail"->{
                            val problemId = jsonObject.getString("problemId")
                            val orderType = Integer.parseInt(jsonObject.getString("orderType"))
                            val answerId = jsonObject.getString("answerId")
                            AnswerDetailActivity.startAnswerDetailActivity(context, problemId,orderType,answerId)
                        }
                        "activity_comment_list"->{
                            val activityId = jsonObject.getString("activityId")
                            CommentListActivity.startCommentListActivity(context, activityId,Integer.parseInt(jsonObject.getString("orderType")))
                        }
                        "question_detail" -> {
                            val problemId = jsonObject.getString("problemId")
                            QuestionDetailActivity.startQuestionDetailActivity(context, problemId)
                        }
                        "activity_detail" -> {
                            val orderType = Integer.parseInt(jsonObject.getString("orderType"))
                            val activityId = jsonObject.getString("activityId")
                            ActiveDetailActivity.startActiveDetailActivity(context, orderType, activityId)
                        }
                        "notice_detail" -> {
                            val orderType = Integer.parseInt(jsonObject.getString("orderType"))
                            val noticeId = jsonObject.getString("noticeId")
                            ActiveDetailActivity.startActiveDetailActivity(context, orderType, noticeId)
                        }
                        "basic_data_teacher"->{
                            showLoading()
                            getUserInfo(teacherNotice)
                        }
                        "basic_data_garden"->{
                            showLoading()
                            getUserInfo(klNotice)
                        }
                        "circle"->{
                            val circleId = jsonObject.getString("circleId")
                            val circleName = jsonObject.getString("circleName")
                            CircleQuestionListActivity.startCircleQuestionListActivity(context,circleId,circleName)
                        }
                        "im_system"->{
                            SystemNotificationActivity.startSystemNotificationActivity(context)
                        }

                    }
                } catch (e: JSONException) {
                    Log.e(TAG, "Get message extra JSON error!")
                }

            }
        }
    }
}
