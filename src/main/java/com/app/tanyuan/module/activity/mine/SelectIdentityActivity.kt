/*
 * Lets the user pick one of three identities (director, teacher or parent) on a card screen, then
 * opens the screen that follows from that choice. Tapping a card raises its elevation, flattens
 * the other two and records the choice in selectPosition. The confirm button reads that field to
 * decide where to go, so a card has to be tapped before confirming does anything beyond a toast.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.dialog.TipDialog
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.UserUtil

class SelectIdentityActivity :BaseActivity(){
    /**
     * Current choice: 0 means nothing picked yet, 1 director, 2 teacher and 3 parent. Only the
     * card click listeners change it.
     */
    private var selectPosition = 0
    override fun setLayoutId(): Int {
        return R.layout.activity_select_identity
    }

    override fun initData() {
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN).init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.base_info)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        listener()
    }

    private fun listener() {
        findViewById<Button>(R.id.btn_select_sure).setOnClickListener {
            val intent = Intent()
            // With 0 only a toast appears and nothing is started. Each other value routes to its
            // own screen, and this activity stays open in every case.
            when(selectPosition){
                0->{
                  CommonUtil.toast(this@SelectIdentityActivity,"请选择身份")
                }
                1->{
                    // Repeats the director card's check, so a user for whom UserUtil.isVirtual()
                    // is true never reaches the director school picker. The click ends here.
                    if (UserUtil.isVirtual()){
                       TipDialog(this@SelectIdentityActivity,"你是运营人员，不能选择园长身份")
                        return@setOnClickListener
                    }
                    intent.setClass(this@SelectIdentityActivity,SelectSchoolActivity::class.java)
                    // This extra makes SelectSchoolActivity run in its director mode
                    // (principalSelectSchool, value 0).
                    intent.putExtra("SELECT_SCHOOL_TYPE",SelectSchoolActivity.principalSelectSchool)
                    startActivity(intent)
                }
                2->{
                    TeacherInputInfoActivity.startTeacherInputInfoActivity(this@SelectIdentityActivity,TeacherInputInfoActivity.fromSelectIdentityType)
                }
                3->{
                    ParentInputInfoActivity.startParentInputInfoActivity(this@SelectIdentityActivity,ParentInputInfoActivity.fromSelectIdentityType)
                }
            }
        }

        findViewById<CardView>(R.id.card_select_director).setOnClickListener {
            // A rejected tap leaves both selectPosition and the card elevations unchanged.
            if (UserUtil.isVirtual()){
                TipDialog(this@SelectIdentityActivity,"你是运营人员，不能选择园长身份")
                return@setOnClickListener
            }
            // The selection is shown only through elevation: the chosen card gets qb_px_8 and the
            // other two get qb_px_0. The teacher and parent listeners below follow the same
            // pattern with their own position values.
            findViewById<CardView>(R.id.card_select_director).cardElevation = resources.getDimension(R.dimen.qb_px_8)
            findViewById<CardView>(R.id.card_select_parent).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            findViewById<CardView>(R.id.card_select_teacher).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            selectPosition = 1
        }

        findViewById<CardView>(R.id.card_select_teacher).setOnClickListener {
            findViewById<CardView>(R.id.card_select_director).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            findViewById<CardView>(R.id.card_select_parent).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            findViewById<CardView>(R.id.card_select_teacher).cardElevation = resources.getDimension(R.dimen.qb_px_8)
            selectPosition = 2
        }
        findViewById<CardView>(R.id.card_select_parent).setOnClickListener {
            findViewById<CardView>(R.id.card_select_director).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            findViewById<CardView>(R.id.card_select_parent).cardElevation = resources.getDimension(R.dimen.qb_px_8)
            findViewById<CardView>(R.id.card_select_teacher).cardElevation = resources.getDimension(R.dimen.qb_px_0)
            selectPosition = 3
        }
    }
    companion object {
        /**
         * Plain launch with no extras, so the screen always opens with nothing selected.
         */
        fun startSelectIdentityActivity(context: Context){
            val intent = Intent(context,SelectIdentityActivity::class.java)
            context.startActivity(intent)
        }
    }

}
