/*
 * Lists recordings as rows in which at most one row shows its expanded play panel at a time.
 * openId records the expanded position: convert shows or hides the panel from it, and a tap on a
 * row's content toggles it, refreshes the affected rows and then tells IContentClick. The play,
 * delete and edit buttons are sent to the base adapter's child-click handling.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.LinearLayout
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.AudioBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

/**
 * 类描述：录音
 */
class MyVoiceAdapter(data: ArrayList<AudioBean>) : BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_my_voice, data) {
    /**
     * -1 means no row is expanded.
     */
    private var openId = -1 //当前展开的position
    override fun convert(helper: BaseViewHolder, item: AudioBean) {
        // This is the position at bind time and is used only for the visibility check. The click
        // handler reads adapterPosition again because the row may have moved.
        var position = helper.adapterPosition
        helper.setText(R.id.tv_voice_title, item.sourceName)
                .setText(R.id.tv_voice_time, item.voiceTime)
                .setText(R.id.tv_voice_create_date, item.createTime)
                .setText(R.id.tv_voice_play_time1, "00.00")
                .setText(R.id.tv_voice_play_time2, item.voiceTime)
        var llVoiceCreate = helper.getView<LinearLayout>(R.id.ll_voice_play)
        var llVoiceContent = helper.getView<LinearLayout>(R.id.ll_voice_content)
        // Both branches set visibility because holders are reused, so a recycled row could
        // otherwise still show another row's open panel.
        if (openId == position) {
            llVoiceCreate.visibility = View.VISIBLE
        } else {
            llVoiceCreate.visibility = View.GONE
        }
        llVoiceContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the open row closes it. Tapping another row moves openId there and
                // refreshes both rows: for example, going from 2 to 5 rebinds row 2 closed and row
                // 5 open.
                if (openId == helper.adapterPosition) {
                    openId = -1
                    notifyItemChanged(helper.adapterPosition)
                } else {
                    val old = openId
                    openId = helper.adapterPosition
                    notifyItemChanged(old)
                    notifyItemChanged(openId)
                }
                // Called after openId is updated, so the listener sees the new expanded state.
                contentClickListener?.onContentClick(helper.adapterPosition)
            }
        })
        // These taps are reported through the base adapter's child-click listener, not through
        // IContentClick.
        helper.addOnClickListener(R.id.iv_voice_play)
                .addOnClickListener(R.id.iv_voice_delete)
                .addOnClickListener(R.id.iv_voice_edit)
    }

    private var contentClickListener: IContentClick? = null

    public fun setOnContentClickListener(listener: IContentClick) {
        this.contentClickListener = listener
    }

    public interface IContentClick {
        fun onContentClick(position: Int)
    }

    /**
     * 重置选中id
     */
    fun resetOpenId() {
        // This only clears the state without notifying, so the caller must refresh the rows for
        // the collapse to show.
        openId = -1
    }
}
