/*
 * Shows the user's profile page and sends each tap to another screen, based on values read from
 * SPUtils storage. setUserInfo reads ROLE_TYPE, nickname, identity text and avatar, caches the
 * role in roleType, and shows or hides the evaluate, activity and notice rows for that role. It
 * runs in initData, on every onResume, and on each UpdateUserInfoEvent, so the page picks up
 * changes made on other screens. The click handlers set up in listener branch on the cached
 * roleType, on the IS_AUDIT_PRINCIPAL flag or on UserUtil.isVisitor(). EventBus registration in
 * initData is undone in onDestroy.
 */
package com.app.tanyuan.module.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseFragment
import com.app.tanyuan.event.RefreshUserInfoEvent
import com.app.tanyuan.event.UpdateUserInfoEvent
import com.app.tanyuan.module.activity.mine.AboutAppActivity
import com.app.tanyuan.module.activity.mine.AddNewSchoolActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.mine.MyActivityActivity
import com.app.tanyuan.module.activity.mine.MyAttentionActivity
import com.app.tanyuan.module.activity.mine.MyCollectActivity
import com.app.tanyuan.module.activity.mine.MyEvaluateActivity
import com.app.tanyuan.module.activity.mine.MyQuestionAndAnswerActivity
import com.app.tanyuan.module.activity.mine.NoticeListActivity
import com.app.tanyuan.module.activity.mine.ParentHomepageActivity
import com.app.tanyuan.module.activity.mine.ParentInputInfoActivity
import com.app.tanyuan.module.activity.mine.SelectIdentityActivity
import com.app.tanyuan.module.activity.mine.TeacherHomepageActivity
import com.app.tanyuan.module.activity.mine.TeacherInputInfoActivity
import com.app.tanyuan.module.activity.photo.PhotoListActivity
import com.app.tanyuan.module.activity.setting.SettingActivity
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Starts empty, so until setUserInfo runs, and whenever ROLE_TYPE holds anything other than
     * "0" to "3", no branch of the when blocks matches and the profile rows do nothing when
     * tapped.
     */
    private var roleType = ""

    /**
     * Left empty because views are reached through the synthetic fragment_mine properties rather
     * than looked up here.
     */
    override fun initView(view: View?) {

    }

    override fun setFragmentLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this must run once per fragment instance.
        EventBus.getDefault().register(this)
        setUserInfo()
        // The handlers read roleType when tapped, not when attached, so they follow every later
        // setUserInfo refresh.
        listener()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads storage because screens opened from this page can change the stored role, name
        // or avatar while this fragment is paused.
        setUserInfo()
        // This fragment subscribes only to UpdateUserInfoEvent, so posting RefreshUserInfoEvent
        // does not call back into it.
        EventBus.getDefault().post(RefreshUserInfoEvent())
    }

    private fun listener() {

        // 个人详情
        rl_user_detail.setOnClickListener {
            // 根据不同的角色进入不同的详情页面
            // 0访客 1家长 2机构老师 3幼儿园学校
            when (roleType) {
                "0" -> {
                    // A visitor whose IS_AUDIT_PRINCIPAL value is "1" goes to the school form; any
                    // other value, including a missing one, goes to identity selection.
                    // TextUtils.equals tolerates a null from storage.
                    if (TextUtils.equals(
                            "1",
                            SPUtils.getString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL")
                        )
                    ) {
                        // An empty organization id is passed here; the role "3" edit path passes
                        // the stored one.
                        AddNewSchoolActivity.startAddNewSchoolActivity(activity, "", AddNewSchoolActivity.fromBaseInfo)
                    } else {
                        val intent = Intent()
                        intent.setClass(activity, SelectIdentityActivity::class.java)
                        startActivity(intent)
                    }
                }
                "1" -> {
                    // The parent homepage is keyed by the stored USER_ID, while role "3" is keyed
                    // by ORGANIZATION_ID.
                    val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                    ParentHomepageActivity.startParentHomepageActivity(activity, userId)
                }
                "2" -> {
                    val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                    TeacherHomepageActivity.startTeacherHomepageActivity(activity, userId)

                }
                "3" -> {
                    val organizationId =
                        SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID")
                    KLHomePageActivity.startKLHomePageActivity(activity, organizationId)

                }
            }
        }

        // 个人信息编辑
        ll_mine_base_info.setOnClickListener {
            // 根据不同的角色进入不同的信息编辑页面
            // 0访客 1家长 2机构老师 3幼儿园学校
            when (roleType) {
                "0" -> {
                    // Repeats the visitor routing of the detail row above; a change to one should
                    // be made in both.
                    if (TextUtils.equals(
                            "1",
                            SPUtils.getString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL")
                        )
                    ) {
                        AddNewSchoolActivity.startAddNewSchoolActivity(activity, "", AddNewSchoolActivity.fromBaseInfo)
                    } else {
                        val intent = Intent()
                        intent.setClass(activity, SelectIdentityActivity::class.java)
                        startActivity(intent)
                    }
                }
                "1" -> {
                    ParentInputInfoActivity.startParentInputInfoActivity(activity, ParentInputInfoActivity.fromBaseInfoType)
                }
                "2" -> {
                    TeacherInputInfoActivity.startTeacherInputInfoActivity(activity, TeacherInputInfoActivity.fromBaseInfoType)
                }
                "3" -> {
                    val organizationId =
                        SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID")
                    // The organization id is passed here. The visitor path passes an empty id
                    // instead.
                    AddNewSchoolActivity.startAddNewSchoolActivity(activity, organizationId, AddNewSchoolActivity.fromBaseInfo)

                }
            }
        }

        // 我的收藏
        ll_mine_my_collect.setOnClickListener {
            startActivity(Intent(activity, MyCollectActivity::class.java))
        }

        // 我的动态 我的相册
        ll_mine_dynamic_photo.setOnClickListener {
            // Unlike the two profile rows, this decides visitor status through
            // UserUtil.isVisitor() instead of the cached roleType. Trace: flag "1" and visitor
            // opens the school form; flag "0" and visitor opens identity selection with a toast; a
            // non-visitor gets the photo list whatever the flag says.
            if (TextUtils.equals(
                    "1",
                    SPUtils.getString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL")
                ) && UserUtil.isVisitor()
            ) {
                AddNewSchoolActivity.startAddNewSchoolActivity(activity, "", AddNewSchoolActivity.fromBaseInfo)
            }
            else if(UserUtil.isVisitor()){
                // The toast is shown after the identity screen is launched, as a prompt explaining
                // why the photo list did not open.
                SelectIdentityActivity.startSelectIdentityActivity(activity)
                CommonUtil.toast(activity, "请选择身份")
            }
            else{
                startActivity(Intent(activity, PhotoListActivity::class.java))
            }

        }

        // 我的问答
        ll_mine_question_answers.setOnClickListener {
            // Same three-way routing as the dynamic/photo row, ending at the question-and-answer
            // list for non-visitors.
            if (TextUtils.equals(
                    "1",
                    SPUtils.getString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL")
                ) && UserUtil.isVisitor()
            ) {
                AddNewSchoolActivity.startAddNewSchoolActivity(activity, "", AddNewSchoolActivity.fromBaseInfo)
            }
            else if(UserUtil.isVisitor()){
                SelectIdentityActivity.startSelectIdentityActivity(activity)
                CommonUtil.toast(activity, "请选择身份")
            }
            else{
                startActivity(Intent(activity, MyQuestionAndAnswerActivity::class.java))
            }
        }

        // 我的关注
        rl_mine_my_attention.setOnClickListener {
            // No role check here; every role that can see the row can open it.
            startActivity(Intent(activity, MyAttentionActivity::class.java))
        }

        // 我的评价
        rl_mine_my_evaluate.setOnClickListener {
            // Reachable only while the row is visible, which setUserInfo allows for roles "1" and
            // "2".
            startActivity(Intent(activity, MyEvaluateActivity::class.java))
        }

        // 我的活动
        rl_mine_my_active.setOnClickListener {
            // Reachable only while the row is visible, which setUserInfo allows for role "3".
            startActivity(Intent(activity, MyActivityActivity::class.java))
        }

        // 我的通知
        rl_mine_my_notice.setOnClickListener {
            // ORGANIZATION_ID is read again at tap time, so it reflects the latest stored value.
            // The notice row is made visible only in the role "3" branch of setUserInfo.
            val organizationId =
                SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID")
            NoticeListActivity.startKLNoticeActivity(
                activity,
                organizationId,
                NoticeListActivity.myNoticeType
            )
        }

        // 设置
        rl_mine_setting.setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }

        // 关于应用
        rl_mine_about.setOnClickListener {
            startActivity(Intent(activity, AboutAppActivity::class.java))
        }

    }

    /**
     * Nickname and identity text are set before the role branch; if the role matches no branch,
     * row visibility stays as it was and no avatar is loaded.
     */
    private fun setUserInfo(){
        val userRole = SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE")
        roleType = userRole
        tv_user_name.text = SPUtils.getString(MyApplication.getInstance(), "NICK")
        // Roles "0" and "2" overwrite this stored text with string resources; roles "1" and "3"
        // keep the stored USER_IDENTITY.
        tv_user_identity.text = SPUtils.getString(MyApplication.getInstance(), "USER_IDENTITY")
        when(roleType){
            "0" -> {
                tv_user_identity.text = activity.getString(R.string.tourist)
                rl_mine_my_evaluate.visibility = View.GONE
                rl_mine_my_active.visibility = View.GONE
                rl_mine_my_notice.visibility = View.GONE
                // Each role passes the same FACE_IMG value but a different mipmap resource as the
                // last argument of loadCircleImage.
                GlideUtil.loadCircleImage(activity, SPUtils.getString(MyApplication.getInstance(), "FACE_IMG"), iv_user_head, R.mipmap.tx)
            }
            "1" -> {
                rl_mine_my_evaluate.visibility = View.VISIBLE
                rl_mine_my_active.visibility = View.GONE
                rl_mine_my_notice.visibility = View.GONE
                GlideUtil.loadCircleImage(activity, SPUtils.getString(MyApplication.getInstance(), "FACE_IMG"), iv_user_head, R.mipmap.jczl_js_jz)
            }
            "2" -> {
                tv_user_identity.text = activity.getString(R.string.teacher)
                rl_mine_my_evaluate.visibility = View.VISIBLE
                rl_mine_my_active.visibility = View.GONE
                rl_mine_my_notice.visibility = View.GONE
                GlideUtil.loadCircleImage(activity, SPUtils.getString(MyApplication.getInstance(), "FACE_IMG"), iv_user_head, R.mipmap.jczl_js_js)
            }
            "3" -> {
                rl_mine_my_evaluate.visibility = View.GONE
                rl_mine_my_active.visibility = View.VISIBLE
                rl_mine_my_notice.visibility = View.VISIBLE
                GlideUtil.loadCircleImage(activity, SPUtils.getString(MyApplication.getInstance(), "FACE_IMG"), iv_user_head, R.mipmap.jczl_js_yz)
            }
        }
    }

    /**
     * MAIN delivery is needed because setUserInfo writes to views, whatever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: UpdateUserInfoEvent) {
        setUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in initData, so the bus stops holding and calling this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
