/*
 * Shows a selectable list of background music or voice clips, taken from a serialized
 * MusicListBean passed in through newInstance, and reports the chosen item's source through a
 * CallBack. initData reads the arguments and fills AddMusicAdapter with either musicList or
 * audioList, depending on fragmentType. It then preselects the first entry marked as checked and
 * wires up tap handling. Each tap posts a SelectStateEvent over EventBus, so other instances of
 * the same type that are not currently visible drop their selection, leaving one choice per type
 * across pages. setSrcCallBack must run before initData for the preselected item to be reported.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.MusicListBean
import com.app.tanyuan.entity.mine.MusicOrVoiceDetailBean
import com.app.tanyuan.event.SelectStateEvent
import com.app.tanyuan.module.activity.photo.AddMusicOrVoiceActivity
import com.app.tanyuan.module.adapter.AddMusicAdapter

import kotlinx.android.synthetic.main.layout_common_recyclerview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddMusicOrVoiceFragment : BaseLazyLoadFragment() {
    companion object {
        val MUSIC_DATA: String = "musicData"
        val FRAGMENT_TYPE: String = "fragmentType"
        /**
         * Stores the list bean as Serializable and the type as an Int in the arguments, which
         * initData reads back under MUSIC_DATA and FRAGMENT_TYPE.
         */
        fun newInstance(
            data: MusicListBean,
            fragmentType: Int
        ): AddMusicOrVoiceFragment {
            val fragment = AddMusicOrVoiceFragment()
            val bundle = Bundle()
            bundle.putSerializable(MUSIC_DATA, data)
            bundle.putInt(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG: String = "添加音乐"
    val musicData: java.util.ArrayList<MusicOrVoiceDetailBean> = arrayListOf()
    private var callBack: CallBack? = null
    val addAdapter = AddMusicAdapter(musicData)
    /**
     * Compared against AddMusicOrVoiceActivity.musicActivity and voiceActivity; any other value
     * leaves the list empty, and taps then report nothing to the callback.
     */
    var fragmentType: Int = 0
    /**
     * Updated only by setUserVisibleHint; clearSelectState relies on it so the fragment that
     * received the tap keeps its own selection.
     */
    private var isCurrentVisible = false
    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_recyclerview
    }

    override fun initData() {
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this)
        srf_common!!.setEnableRefresh(false)
        if (arguments != null) {
            rc_common!!.layoutManager = LinearLayoutManager(activity)
            rc_common!!.adapter = addAdapter
            val emptyView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_full_empty, rc_common, false)
            addAdapter.emptyView = emptyView
            val data = arguments!!.getSerializable(MUSIC_DATA) as MusicListBean
            fragmentType = arguments!!.getInt(FRAGMENT_TYPE)
            if (fragmentType == AddMusicOrVoiceActivity.musicActivity) {
                emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无背景音乐"
                addAdapter.setAdapterType(AddMusicOrVoiceActivity.musicActivity)
                addAdapter.addData(data.musicList)
                // 选中第一条已勾选的音乐
                for (i in 0 until data.musicList.size) {
                    if (data.musicList[i].isCheck == 1) {
                        addAdapter.setSelectPosition(i)
                        // Reported only if setSrcCallBack ran before initData; otherwise callBack
                        // is null and the preselection reaches no one.
                        callBack?.setMusicSrc(addAdapter.getSelectData())
                        // Only the first checked entry counts, e.g. isCheck values 0, 1, 1 select
                        // index 1.
                        break
                    }
                }
            } else if (fragmentType == AddMusicOrVoiceActivity.voiceActivity) {
                emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无语音"
                addAdapter.setAdapterType(AddMusicOrVoiceActivity.voiceActivity)
                addAdapter.addData(data.audioList)
                // 选中第一条已勾选的语音
                for (i in 0 until data.audioList.size) {
                    if (data.audioList[i].isCheck == 1) {
                        addAdapter.setSelectPosition(i)
                        callBack?.setVoiceSrc(addAdapter.getSelectData())
                        break
                    }
                }
            }
            addAdapter.setOnItemClickListener { adapter, view, position ->
                EventBus.getDefault().post(SelectStateEvent(fragmentType))
                // Tapping the selected row deselects it: with row 2 selected, tapping 2 gives -1
                // and tapping 3 gives 3.
                if (position == addAdapter.getSelectPosition()) {
                    addAdapter.setSelectPosition(-1)
                } else {
                    addAdapter.setSelectPosition(position)
                }
                // The callback fires on every tap, deselects included.
                if (fragmentType == AddMusicOrVoiceActivity.musicActivity) {
                    callBack?.setMusicSrc(addAdapter.getSelectData())
                } else if (fragmentType == AddMusicOrVoiceActivity.voiceActivity) {
                    callBack?.setVoiceSrc(addAdapter.getSelectData())
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCurrentVisible = isVisibleToUser
        Log.e(TAG, isCurrentVisible.toString())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearSelectState(event: SelectStateEvent) {
        // Both conditions are needed because the visible fragment that posted the event also
        // receives it and must keep its new selection.
        if (!isCurrentVisible && event.fragmentType == fragmentType) {
            addAdapter.setSelectPosition(-1)
        }
    }

    //提供音乐和语音的回调函数
    fun setSrcCallBack(callback: CallBack) {
        callBack = callback
    }


    interface CallBack {
        fun setMusicSrc(src: String)
        fun setVoiceSrc(src: String)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
