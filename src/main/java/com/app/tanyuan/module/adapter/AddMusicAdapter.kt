/*
 * Lists music or voice items, each with a radio button, and returns the link of the chosen item.
 * setAdapterType decides which name and link fields convert and getSelectData read, so it has to
 * be set before rows bind. setSelectPosition stores the choice and rebinds every row, so only the
 * matching row stays checked.
 */
package com.app.tanyuan.module.adapter

import android.widget.RadioButton

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.MusicOrVoiceDetailBean
import com.app.tanyuan.module.activity.photo.AddMusicOrVoiceActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddMusicAdapter(private val data: ArrayList<MusicOrVoiceDetailBean>) : BaseQuickAdapter<MusicOrVoiceDetailBean, BaseViewHolder>(R.layout.item_select_music_or_voice, data) {

    val dataList: ArrayList<MusicOrVoiceDetailBean>
        get() = data

    /**
     * -1 means nothing is chosen, and getSelectData then returns an empty string.
     */
    private var selectPosition = -1

    private var type: Int = 0



    override fun convert(helper: BaseViewHolder, item: MusicOrVoiceDetailBean) {
        if (type == AddMusicOrVoiceActivity.musicActivity) {
            helper.setText(R.id.tv_music_name, item.musicName)


        } else if (type == AddMusicOrVoiceActivity.voiceActivity) {
            helper.setText(R.id.tv_music_name, item.audioName)

        }
        val rb = helper.getView<RadioButton>(R.id.rb_select_music_status)
        // The check is worked out again on every bind, so a recycled holder does not carry over an
        // old row's checked state.
        rb.isChecked = selectPosition == helper.adapterPosition

    }

    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        notifyDataSetChanged()
    }

    fun setAdapterType(adapterType: Int) {
        this.type = adapterType
    }

    fun getSelectPosition(): Int {
        return selectPosition
    }

    /**
     * Returns musicLink or audioLink of the chosen row, depending on type. With no selection, or a
     * type that matches neither constant, it returns an empty string.
     */
    fun getSelectData(): String {
        if (selectPosition < 0) {
            return ""
        } else {
            if (type == AddMusicOrVoiceActivity.musicActivity) {

                return data[selectPosition].musicLink


            } else if (type == AddMusicOrVoiceActivity.voiceActivity) {
                return data[selectPosition].audioLink

            }
        }
        return ""
    }
}
