/*
 * Shows one of four lists in one shared layout, chosen by an integer passed in the arguments:
 * dynamic albums, voice clips, gallery images or collected dynamic albums. initData reads that
 * integer and calls one init method, which wires the RecyclerView, the empty view and the buttons,
 * then loads the first page. The load methods hand each response to a set method, and every set
 * method advances the shared page counter; deletions go through deleteMyRes and then
 * refreshDeleteResult, which resets paging and reloads. In voice mode a single MediaPlayer and an
 * RxJava interval timer drive playback, sharing audioState, lastVoicePosition, voiceCount and
 * currentCount across the play, pause, resume and stop methods. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, and reloads when a RefreshDynamicPhotoEvent
 * carries its own type.
 */
package com.app.tanyuan.module.fragment.inner

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.mine.AudioBean
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.entity.mine.DynamicAlbumEntity
import com.app.tanyuan.entity.mine.GalleryBean
import com.app.tanyuan.entity.mine.UserCollectEntity
import com.app.tanyuan.event.RefreshDynamicPhotoEvent
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.photo.AudioRecorderActivity
import com.app.tanyuan.module.activity.photo.ImagePreviewActivity
import com.app.tanyuan.module.activity.photo.RecordingCropActivity
import com.app.tanyuan.module.activity.photo.SelectTemplateActivity
import com.app.tanyuan.module.adapter.GalleryGridAdapter
import com.app.tanyuan.module.adapter.MyVoiceAdapter
import com.app.tanyuan.module.adapter.PhotoListGridAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_dynamic_photo.*
import kotlinx.android.synthetic.main.layout_full_empty.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * One instance serves a single mode for its whole life, fixed by fragmentType; every load, delete
 * and playback path branches on that value.
 */
class DynamicPhotoFragment : BaseLazyLoadFragment() {
    override fun setFragmentLayoutId(): Int {
        // The views used below (status_view, srf_dynamic_photo, rc_dynamic_photo, ll_list_btn,
        // btn_gallery_edit and the list buttons) come from this layout through Kotlin synthetic
        // properties.
        return R.layout.fragment_dynamic_photo

    }

    //动态相册
    var fragmentType: Int = 0
    /**
     * The next page to request, shared by every mode. It is set to 1 before any refresh and raised
     * by one after each successful response. For example, once a refresh loads page 1 it becomes
     * 2, so the next load-more asks for page 2.
     */
    private var page: Int = 1
    /**
     * A response holding fewer items than this is treated as the last page, and load-more is
     * ended.
     */
    private var pageSize: Int = 10

    /**
     * Backs photoAdapter in both album and collect modes; the adapter is built over this same
     * list, so clearing it empties what the adapter shows.
     */
    private var photoData: ArrayList<DynamicAlbumBean> = ArrayList()
    private var photoAdapter = PhotoListGridAdapter(photoData)

    //我的语音
    private var voiceData: ArrayList<AudioBean> = ArrayList()
    /**
     * voiceAdapter is built over voiceData, so clearing voiceData clears the rows.
     */
    private var voiceAdapter = MyVoiceAdapter(voiceData)

    //我的图库
    private var galleryData: ArrayList<GalleryBean> = ArrayList()
    /**
     * Holds the image links in the same order as galleryData, so a tapped grid position indexes
     * the matching image when the whole list goes to ImagePreviewActivity.
     */
    private var imageList = ArrayList<String>()
    private var galleryAdapter = GalleryGridAdapter(galleryData)


    /**
     * Assigned in whichever init method runs; collect mode attaches a separate emptyCollect view
     * instead.
     */
    private lateinit var emptyView: View

    /**
     * The type codes travel through newInstance and are also compared with
     * RefreshDynamicPhotoEvent.dynamicPhotoType; the STATE_ values are the only values audioState
     * takes.
     */
    companion object {
        var dynamicPhotoType = 1
            private set
        var myVoiceType = 2
            private set
        var myGalleryType = 3
            private set
        var dynamicPhotoCollectType = 4
            private set
        val STATE_PLAYING = 0
        var STATE_PAUSE = 1
            private set
        var STATE_STOP = 2
            private set

        /**
         * Stores the type under "DYNAMIC_PHOTO_TYPE", the same key initData reads back.
         */
        fun newInstance(fragmentType: Int): DynamicPhotoFragment {
            val fragment = DynamicPhotoFragment()
            val args = Bundle()
            args.putInt("DYNAMIC_PHOTO_TYPE", fragmentType)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy; refreshDynamicPhotoData receives events only
        // between the two calls.
        EventBus.getDefault().register(this)
    }

    /**
     * Must read fragmentType before any listener or init method runs, because each of them
     * branches on it.
     */
    override fun initData() {
        arguments?.run {
            fragmentType = getInt("DYNAMIC_PHOTO_TYPE", 0)
        }
        // inAnim and outAnim are property initializers further down the class, so they already
        // exist here; only their durations are set.
        inAnim?.run { duration = 300 }
        outAnim?.run { duration = 300 }
        // The loading page stays up until the first response switches it to NORMAL or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        srf_dynamic_photo.setOnRefreshListener {
            // Resetting page before the load, together with isRefresh true, makes the response
            // replace the list instead of appending to it.
            page = 1
            if (fragmentType == dynamicPhotoCollectType) {
                loadDynamicCollectData(true)
            } else {
                loadDynamicAlbumData(true)
            }
        }
        // After an error page, a retry shows loading again and re-requests the first page of the
        // current mode.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                if (fragmentType == dynamicPhotoCollectType) {
                    loadDynamicCollectData(true)
                } else {
                    loadDynamicAlbumData(true)
                }
            }
        })
        // Any value outside the four codes leaves the list unwired.
        when (fragmentType) {
            dynamicPhotoType -> {
                initDynamicAlbum()
            }
            myVoiceType -> {
                initMyVoice()
            }
            myGalleryType -> {
                initMyGallery()
            }
            dynamicPhotoCollectType -> {
                initDynamicAlbum()
            }

        }
    }


    /**
     * A two-column grid used by both the album and the collect modes. Both empty views are
     * inflated, but only the one that matches fragmentType is attached.
     */
    private fun initDynamicAlbum() {
        rc_dynamic_photo.layoutManager = GridLayoutManager(activity, 2)
        rc_dynamic_photo.adapter = photoAdapter
        emptyView =
            LayoutInflater.from(activity).inflate(R.layout.layout_full_empty, rc_dynamic_photo, false)
        emptyView.tv_empty_content.text = getText(R.string.not_dynamic_album)
        val emptyCollect =
            LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_dynamic_photo, false)
        emptyCollect.tv_empty_content.text = getText(R.string.not_collect)
        // Only album mode shows the edit and add button pair; collect mode hides every button.
        if (fragmentType == dynamicPhotoType) {
            ll_list_btn.visibility = View.VISIBLE
            btn_gallery_edit.visibility = View.GONE
            photoAdapter.setEmptyView(emptyView)
        } else if (fragmentType == dynamicPhotoCollectType) {
            ll_list_btn.visibility = View.GONE
            btn_gallery_edit.visibility = View.GONE
            photoAdapter.setEmptyView(emptyCollect)
        }
        // Load-more reuses the current page counter and dispatches to the matching request for the
        // mode.
        photoAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (fragmentType == dynamicPhotoType) {
                    loadDynamicAlbumData(false)
                } else if (fragmentType == dynamicPhotoCollectType) {
                    loadDynamicCollectData(false)
                }
            }
        }, rc_dynamic_photo)
        //编辑动态相册
        btn_list_edit_or_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoAdapter.getIsEdit()) {
                    if (photoAdapter.getSelectItem().isEmpty()) {
                        CommonUtil.toast(activity, "您没有选中的相册")
                    } else {
                        var cancelOrOkDialog =
                            CancelOrOkDialog(
                                activity,
                                activity.getString(R.string.sure_delete_dynamic_photo)
                            )
                        cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                            override fun onOkClickListener() {
                                deleteMyRes(photoAdapter.getSelectItem())
                            }
                        })
                        cancelOrOkDialog.show()
                    }
                } else {
                    setPhotoEditState(true)
                }
            }
        })
        // In edit mode this leaves edit mode; otherwise it opens SelectTemplateActivity.
        btn_list_add_or_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoAdapter.getIsEdit()) {
                    setPhotoEditState(false)
                } else {
                    startActivity(Intent(activity, SelectTemplateActivity::class.java))
                }
            }
        })
        //查看某个相册的详情
        photoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                if (!photoAdapter.getIsEdit()) {
                    DynamicAlbumDetailActivity.startDynamicAlbumDetailActivity(
                        activity, photoData.get(
                            position
                        ).dynamicAlbumId
                    )
                }
            }
        })

        // Starts the first page load for whichever of the two modes is active.
        if (fragmentType == dynamicPhotoType) {
            loadDynamicAlbumData(true)
        } else if (fragmentType == dynamicPhotoCollectType) {
            loadDynamicCollectData(true)
        }
    }

    //动态相册可编辑删除
    fun setPhotoEditState(isEdit: Boolean) {
        if (isEdit) {
            photoAdapter.setIsEdit(true)
            srf_dynamic_photo.setEnableRefresh(false)//关闭下拉刷新
            btn_list_edit_or_delete.setImageResource(R.mipmap.xclb_bj_button_delete)
            btn_list_add_or_cancel.setImageResource(R.mipmap.xclb_bj_button_qxbj)
        } else {
            photoAdapter.setIsEdit(false)
            srf_dynamic_photo.setEnableRefresh(true)//打开下拉刷新
            btn_list_edit_or_delete.setImageResource(R.mipmap.xclb_button_bj)
            btn_list_add_or_cancel.setImageResource(R.mipmap.xclb_button_tj)
        }
    }

    /**
     * A vertical list in which btn_gallery_edit serves as the record button. Load-more calls
     * loadDynamicAlbumData, because that one request serves every non-collect type and is keyed by
     * fragmentType.
     */
    private fun initMyVoice() {
        ll_list_btn.visibility = View.GONE
        btn_gallery_edit.visibility = View.VISIBLE
        btn_gallery_edit.setBackgroundResource(R.mipmap.wdtk_button_tj)
        rc_dynamic_photo.layoutManager = LinearLayoutManager(activity)
        rc_dynamic_photo.adapter = voiceAdapter
        rc_dynamic_photo.itemAnimator.changeDuration = 200
        rc_dynamic_photo.itemAnimator.moveDuration = 200
        emptyView =
            LayoutInflater.from(activity).inflate(R.layout.layout_full_empty, rc_dynamic_photo, false)
        emptyView.tv_empty_content.text = getText(R.string.not_voice)
        voiceAdapter.setEmptyView(emptyView)
        voiceAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadDynamicAlbumData(false)
            }
        }, rc_dynamic_photo)
        //跳转录音界面
        btn_gallery_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //判断权限
                requestPermission()
            }
        })

        // Edit opens the crop screen with the clip's name, link, length as a float and source id;
        // play toggles by audioState; delete confirms and then removes that one clip.
        voiceAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                when (view.id) {
                    R.id.iv_voice_edit -> {
                        RecordingCropActivity.startRecordingCropActivity(
                            activity, voiceAdapter.getItem(position)!!.sourceName,
                            voiceAdapter.getItem(position)!!.link, voiceAdapter.getItem(position)!!.time.toFloat(), true,
                            voiceAdapter.getItem(position)!!.sourceId
                        )
                    }

                    R.id.iv_voice_play -> {
                        // When stopped, the tapped row becomes lastVoicePosition and a new player
                        // is built; when paused or playing, the action goes to lastVoicePosition
                        // rather than to the tapped row.
                        if (audioState == STATE_STOP) {
                            lastVoicePosition = position
                            initMedia(voiceAdapter.getItem(position)!!.link, position)
                        } else if (audioState == STATE_PAUSE) {
                            resumeMedia(lastVoicePosition)
                        } else if (audioState == STATE_PLAYING) {
                            pauseMedia(lastVoicePosition)
                        }
                    }
                    R.id.iv_voice_delete -> {
                        var cancelOrOkDialog = CancelOrOkDialog(activity, activity.getString(R.string.sure_delete_voice))
                        cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                            override fun onOkClickListener() {
                                // Playback is stopped and its player released before the delete
                                // request, so no player outlives the removed clip.
                                stopMedia(lastVoicePosition)
                                var deleteList = ArrayList<String>()
                                deleteList.add(voiceAdapter.getItem(position)!!.sourceId)
                                deleteMyRes(deleteList)
                            }
                        })
                        cancelOrOkDialog.show()
                    }
                }
            }
        })
        // Tapping a clip's content stops any playback and sets voiceCount to the clip length in
        // hundredths of a second. For example, a time of 3.5 gives 350 ticks of the 10 ms timer;
        // currentCount starts again from 0.
        voiceAdapter.setOnContentClickListener(object : MyVoiceAdapter.IContentClick {
            override fun onContentClick(position: Int) {
                stopMedia(lastVoicePosition)
                voiceCount = (voiceAdapter.getItem(position)!!.time * 100).toInt()
                currentCount = 0
            }
        })
        loadDynamicAlbumData(true)
    }

    /**
     * Null whenever no clip is loaded; initMedia creates it and stopMedia releases it and sets it
     * back to null.
     */
    private var player: MediaPlayer? = null
    /**
     * Starts as STATE_STOP, so the first play tap builds a player. It only becomes STATE_PLAYING
     * once preparation finishes.
     */
    private var audioState = STATE_STOP
    /**
     * The row whose controls the pause, resume and stop calls update; it is -1 until a clip is
     * first played.
     */
    var lastVoicePosition = -1
    /**
     * The running interval subscription that counts playback ticks; it is disposed on pause and on
     * stop.
     */
    private var timeDisposable: Disposable? = null
    /**
     * The clip length in 10 ms ticks, set on a content click; while it is 0, updateTime starts no
     * timer and no progress is drawn.
     */
    private var voiceCount = 0
    /**
     * Ticks elapsed in the current clip; pause keeps the value and stop resets it to 0.
     */
    private var currentCount = 0
    private var inAnim = AlphaAnimation(0f, 1f)
    private var outAnim = AlphaAnimation(1f, 0f)


    /**
     * A three-column grid. The edit-mode images are set on the list buttons up front, because
     * ll_list_btn appears here only during batch edit; btn_gallery_edit starts that edit.
     */
    private fun initMyGallery() {
        ll_list_btn.visibility = View.GONE
        btn_list_edit_or_delete.setImageResource(R.mipmap.xclb_bj_button_delete)
        btn_list_add_or_cancel.setImageResource(R.mipmap.xclb_bj_button_qxbj)
        btn_gallery_edit.visibility = View.VISIBLE
        btn_gallery_edit.setBackgroundResource(R.mipmap.wdtk_button_plbj)
        rc_dynamic_photo.layoutManager = GridLayoutManager(activity, 3)
        rc_dynamic_photo.adapter = galleryAdapter
        emptyView =
            LayoutInflater.from(activity).inflate(R.layout.layout_full_empty, rc_dynamic_photo, false)
        emptyView.tv_empty_content.text = getText(R.string.not_photo)
        galleryAdapter.setEmptyView(emptyView)
        galleryAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadDynamicAlbumData(false)
            }
        }, rc_dynamic_photo)
        galleryAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Passes the whole imageList with the tapped position, which works because
                // imageList stays parallel to the adapter data.
                ImagePreviewActivity.startImagePreviewActivity(activity, imageList, position)
            }
        })
        btn_gallery_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //批量编辑
                setGalleryEditState(true)
            }
        })
        btn_list_add_or_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //取消编辑
                setGalleryEditState(false)
            }
        })

        // Deletes every selected image in one request after a confirm dialog, or shows a toast
        // when nothing is selected.
        btn_list_edit_or_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //批量删除
                Log.e("删除图库", galleryAdapter.getSelectGalleryItem().size.toString())
                if (galleryAdapter.getSelectGalleryItem().isEmpty()) {
                    CommonUtil.toast(activity, "您没有选中的照片")
                } else {
                    var cancelDialog = CancelOrOkDialog(activity, activity.getString(R.string.sure_delete_gallery))
                    cancelDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                        override fun onOkClickListener() {
                            deleteMyRes(galleryAdapter.getSelectGalleryItem())
                        }
                    })
                    cancelDialog.show()
                }
            }

        })

        loadDynamicAlbumData(true)
    }

    /**
     * Shows either btn_gallery_edit or the ll_list_btn pair, never both. Pull-to-refresh is off
     * while editing.
     */
    private fun setGalleryEditState(isEdit: Boolean) {
        if (isEdit) {
            galleryAdapter.setIsEdit(true)
            srf_dynamic_photo.setEnableRefresh(false)
            btn_gallery_edit.visibility = View.GONE
            ll_list_btn.visibility = View.VISIBLE
        } else {
            galleryAdapter.setIsEdit(false)
            srf_dynamic_photo.setEnableRefresh(true)
            btn_gallery_edit.visibility = View.VISIBLE
            ll_list_btn.visibility = View.GONE
        }
    }

    //获取动态相册，我的语音,我的图库
    private fun loadDynamicAlbumData(isRefresh: Boolean) {
        val api = RetrofitHelper.getUserApi()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val albumList =
            api.userDynamicAlbum(userId, fragmentType, page, pageSize).subscribeOn(Schedulers.io()).compose(
                bindToLifecycle()
            )
        albumList.compose(RxGlobalErrorUtils.handleGlobalError(activity)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setDynamicAlbumData(it.data, isRefresh)
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setRefreshState()
            }, Consumer {
                if (isRefresh) {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    if (fragmentType == dynamicPhotoType) {
                        photoAdapter.loadMoreFail()
                    } else if (fragmentType == myVoiceType) {
                        voiceAdapter.loadMoreFail()
                    } else if (fragmentType == myGalleryType) {
                        galleryAdapter.loadMoreFail()
                    }
                }
                setRefreshState()
            })
    }

    //处理动态相册，我的语音，我的图库数据
    private fun setDynamicAlbumData(data: DynamicAlbumEntity.DataBean, isRefresh: Boolean) {
        // Advances for every successful response, even an empty one, so the next load-more asks
        // for the following page.
        page++
        rc_dynamic_photo.stopScroll()
        if (fragmentType == dynamicPhotoType) {
            // The adapter is told of a clear, as addData reports only the insertion.
            if (isRefresh) {
                photoData.clear()
                photoAdapter.notifyDataSetChanged()
            }
            photoAdapter.addData(data.dynamicAlbumList)
            // With pageSize 10, a response of 7 albums ends load-more, so no further request is
            // made. A full response of 10 allows one more request, and if that one comes back
            // empty, load-more ends.
            if (data.dynamicAlbumList.size < pageSize) {
                photoAdapter.loadMoreEnd()
            } else {
                photoAdapter.loadMoreComplete()
            }
            // The edit/delete button shows only while albums are listed, so edit mode cannot be
            // entered on an empty list.
            if (!photoAdapter.data.isEmpty()) {
                btn_list_edit_or_delete.visibility = View.VISIBLE
            } else {
                btn_list_edit_or_delete.visibility = View.GONE
            }

        } else if (fragmentType == myVoiceType) {
            if (isRefresh) {
                voiceData.clear()
                voiceAdapter.notifyDataSetChanged()
            }
            voiceAdapter.addData(data.audioList)
            if (data.audioList.size < pageSize) {
                voiceAdapter.loadMoreEnd()
            } else {
                voiceAdapter.loadMoreComplete()
            }
        } else if (fragmentType == myGalleryType) {
            if (isRefresh) {
                galleryData.clear()
                // Cleared together with galleryData so the two lists stay index-aligned.
                imageList.clear()
                galleryAdapter.notifyDataSetChanged()
            }
            galleryAdapter.addData(data.imgList)
            for (img in data.imgList) {
                imageList.add(img.link)
            }
            if (data.imgList.size < pageSize) {
                galleryAdapter.loadMoreEnd()
            } else {
                galleryAdapter.loadMoreComplete()
            }
            // Batch edit is offered only while at least one image is listed.
            if (!galleryAdapter.data.isEmpty()) {
                btn_gallery_edit.visibility = View.VISIBLE
            } else {
                btn_gallery_edit.visibility = View.GONE
            }
        }
    }


    //获取我的收藏对应数据
    private fun loadDynamicCollectData(isRefresh: Boolean) {
        var params = HashMap<String, String>()
        var lng: Double = 0.0
        var lat: Double = 0.0
        if (MainActivity.locationInfo != null) {
            lng = MainActivity.locationInfo!!.info.longitude
            lat = MainActivity.locationInfo!!.info.latitude
        }
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        params["userId"] = userId
        // Collect requests always ask for the dynamic album collect type. This fragment only
        // shows collected dynamic albums.
        params["collectType"] = CollectFragment.dynamicAlbumCollectType.toString()
        params["lng"] = lng.toString()
        params["lat"] = lat.toString()
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()
        var collectLs =
            RetrofitHelper.getUserApi().userCollectList(params).subscribeOn(Schedulers.io()).compose(
                bindToLifecycle()
            )
        collectLs.compose(RxGlobalErrorUtils.handleGlobalError(activity)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // NORMAL is set before the data is applied here, the reverse of the order in
                // loadDynamicAlbumData.
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setCollectData(it.data, isRefresh)
                setRefreshState()
            }, Consumer {

                if (isRefresh) {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    // Collect mode shows its data through photoAdapter, so that adapter takes the
                    // load-more failure.
                    photoAdapter.loadMoreFail()
                }
                setRefreshState()
            })
    }

    //处理我的收藏数据
    private fun setCollectData(data: UserCollectEntity.DataBean, isRefresh: Boolean) {
        page++
        if (isRefresh) {
            if (!photoData.isEmpty()) {
                photoData.clear()
                photoAdapter.notifyDataSetChanged()
            }
        }
        photoAdapter.addData(data.dynamicAlbumList)
        rc_dynamic_photo.stopScroll()
        if (data.dynamicAlbumList.size < pageSize) {
            photoAdapter.loadMoreEnd()
        } else {
            photoAdapter.loadMoreComplete()
        }
    }

    /**
     * Album mode uses deleteDynamicAlbum; every other value of fragmentType, including voice and
     * gallery, uses deleteMyVoiceOrPhoto.
     */
    private fun getDeleteObserveble(resId: String): Observable<EmptyEntity> {
        return when (fragmentType) {
            dynamicPhotoType -> {
                RetrofitHelper.getUserApi().deleteDynamicAlbum(resId)
            }
            else -> {
                RetrofitHelper.getUserApi().deleteMyVoiceOrPhoto(resId)
            }
        }
    }

    //删除选中的资源
    fun deleteMyRes(resList: ArrayList<String>) {

        showLoading()

        val resId: String = CommonUtil.listToString(resList)
        getDeleteObserveble(resId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle()).compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(activity))
            .subscribe(object : Consumer<EmptyEntity> {
                override fun accept(t: EmptyEntity) {
                    hideLoading()
                    refreshDeleteResult()
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    hideLoading()
                }
            })
    }

    //删除后刷新界面
    private fun refreshDeleteResult() {
        page = 1
        when {
            fragmentType == dynamicPhotoType -> {
                if (photoAdapter.getIsEdit()) {
                    setPhotoEditState(false)
                }
            }

            fragmentType == myVoiceType -> {
                //设置可以上拉加载
                voiceAdapter.setEnableLoadMore(true)
            }
            fragmentType == myGalleryType -> {
                if (galleryAdapter.getIsEdit()) {
                    setGalleryEditState(false)
                }
            }
        }
        // Applied after the branch so refresh ends up enabled whichever mode ran.
        srf_dynamic_photo.setEnableRefresh(true)
        loadDynamicAlbumData(true)
    }

    private fun setRefreshState() {
        // Finishes the header only while a pull-to-refresh is running, so load-more responses
        // leave it untouched.
        if (srf_dynamic_photo.state == RefreshState.Refreshing) {
            srf_dynamic_photo.finishRefresh()
        }
        return
    }

    //启动录音界面
    fun startRecordActivity() {
        requireActivity().startActivity<AudioRecorderActivity>()
    }

    /**
     * Recording needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. If both are already held, the
     * recorder opens at once. Otherwise they are requested. A denial with quick true shows a
     * dialog that opens the permission settings; any other denial, or a grant of only some of
     * them, shows a toast.
     */
    private fun requestPermission() {
        if (XXPermissions.isHasPermission(
                activity,
                Permission.RECORD_AUDIO,
                Permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            startRecordActivity()
        } else {
            XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
                .request(object : OnPermission {
                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        if (quick) {
                            var dialog =
                                CancelOrOkDialog(
                                    activity,
                                    "语音录入需要相关权限，请打开录音权限"
                                )
                            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                                override fun onOkClickListener() {
                                    //进入设置权限也页
                                    XXPermissions.gotoPermissionSettings(activity, true)
                                }

                            })
                            dialog.show()
                        } else {
                            CommonUtil.toast(activity, "获取权限失败")
                        }
                    }

                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        if (isAll) {
                            startRecordActivity()
                        } else {
                            CommonUtil.toast(activity, "获取权限失败")
                        }
                    }
                })
        }
    }

    /**
     * Builds a player only when none exists, so a call while one is alive does nothing.
     * Preparation is asynchronous; onPrepared switches the row icon, starts playback and the tick
     * timer, and only then sets audioState to playing. The completion listener resets only the
     * icon, while stopping and release come from the timer reaching voiceCount.
     */
    fun initMedia(filePath: String, position: Int) {
        if (player == null) {
            player = MediaPlayer()
            player!!.setVolume(1f, 1f)
            player!!.isLooping = false
            player!!.setDataSource(filePath)
            player!!.prepareAsync()
            player!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    val imageView = voiceAdapter.getViewByPosition(position, R.id.iv_voice_play) as ImageView?
                    imageView?.setImageResource(R.mipmap.icon_zt)
                    player!!.start()
                    updateTime(position)
                    audioState = STATE_PLAYING
                }

            })
            player!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    val imageView = voiceAdapter.getViewByPosition(position, R.id.iv_voice_play) as ImageView?
                    imageView?.setImageResource(R.mipmap.icon_bf)
                }
            })
        }
    }

    /**
     * Leaving the screen pauses a playing clip, keeping the player and currentCount for a later
     * resume.
     */
    override fun onPause() {
        super.onPause()
        if (fragmentType == myVoiceType) {
            if (audioState == STATE_PLAYING) {
                pauseMedia(lastVoicePosition)
            }
        }
    }

    /**
     * When the fragment is hidden, for example in a pager, a playing clip is paused the same way
     * as in onPause.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (fragmentType == myVoiceType) {
                if (audioState == STATE_PLAYING) {
                    pauseMedia(lastVoicePosition)
                }
            }
        }
    }

    //暂停播放界面
    fun pauseMedia(position: Int) {
        if (player != null) {
            val imageView = voiceAdapter.getViewByPosition(position, R.id.iv_voice_play) as ImageView?
            imageView?.setImageResource(R.mipmap.icon_bf)
            player!!.pause()
            audioState = STATE_PAUSE
        }
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) {
                timeDisposable!!.dispose()
            }
        }

    }

    //停止播放
    private fun stopMedia(position: Int) {
        if (player != null) {
            player!!.stop()
            player!!.release()
            player = null
            val imageView = voiceAdapter.getViewByPosition(position, R.id.iv_voice_play) as ImageView?
            imageView?.setImageResource(R.mipmap.icon_bf)
            val seekBar = voiceAdapter.getViewByPosition(position, R.id.seekbar_voice) as SeekBar?
            seekBar?.progress = 0
            val timeTv = voiceAdapter.getViewByPosition(position, R.id.tv_voice_play_time1) as TextView?
            timeTv?.text = "00.00"
            audioState = STATE_STOP
        }
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) {
                timeDisposable!!.dispose()
            }
        }
        currentCount = 0
    }

    /**
     * Restarts the paused player and starts a new interval that continues from the kept
     * currentCount.
     */
    fun resumeMedia(position: Int) {
        if (player != null) {
            val imageView = voiceAdapter.getViewByPosition(position, R.id.iv_voice_play) as ImageView?
            imageView?.setImageResource(R.mipmap.icon_zt)
            player!!.start()
            audioState = STATE_PLAYING
            updateTime(position)
        }
    }

    //进度条
    private fun updateVoiceProgress(position: Int) {
        // The row's views are null while it is out of sight; its progress is then not drawn.
        val seekBar = voiceAdapter.getViewByPosition(position, R.id.seekbar_voice) as SeekBar?
        if (voiceCount != 0) {
            // Progress is a percentage of elapsed ticks; for example 175 of 350 ticks gives 50.
            // The voiceCount check keeps the division away from zero.
            val progress = (currentCount.toFloat() / voiceCount.toFloat()) * 100
            seekBar?.progress = progress.toInt()
        }
    }

    //显示时间
    private fun updateTime(position: Int) {
        val timeTv = voiceAdapter.getViewByPosition(position, R.id.tv_voice_play_time1) as TextView?
        //小于设定时间
        if (currentCount < voiceCount) {
            // Each 10 ms tick counts as one hundredth of a second; ticks are handled on the main
            // thread, where the views are updated.
            timeDisposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        currentCount++
                        val seconds = currentCount / 100
                        val tenMilSec = currentCount % 100
                        // Formats as seconds.hundredths with two-digit padding; for example 1234
                        // ticks gives "12.34" and 305 ticks gives "03.05".
                        val time = "${if (seconds < 10) "0" else ""}$seconds.${if(tenMilSec<10) "0$tenMilSec" else tenMilSec}"
                        timeTv?.text = time
                        updateVoiceProgress(position)
                        // Reaching the clip length stops and releases the player, which resets the
                        // row and returns audioState to STATE_STOP.
                        if (currentCount >= voiceCount) {
                            //停止播放
                            stopMedia(position)
                        }
                    }
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDynamicPhotoData(event: RefreshDynamicPhotoEvent) {
        // Only events carrying this fragment's type are handled. autoRefresh fires the refresh
        // listener, which resets page and reloads. Voice mode also calls resetOpenId on its
        // adapter.
        if (event.dynamicPhotoType == fragmentType) {
            srf_dynamic_photo.autoRefresh()
            if (fragmentType == myVoiceType) {
                voiceAdapter.resetOpenId()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register in onCreate. A voice clip that is playing or paused
        // is stopped so its player is released along with the fragment.
        EventBus.getDefault().unregister(this)
        if (fragmentType == myVoiceType) {
            if (audioState == STATE_PLAYING || audioState == STATE_PAUSE) {
                stopMedia(lastVoicePosition)
            }
        }
    }
}
