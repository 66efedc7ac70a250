/*
 * Supplies each page of a banner carousel. createView inflates the item layout and stores the
 * image, play icon and video player views in fields, so it must run before onBind. onBind loads
 * the page's logo and, when the item's ranking is exactly "0", shows the play icon and adds this
 * holder's player to a list that getPlayerList hands back.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.BannerBean
import com.app.tanyuan.utils.GlideUtil
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class CustomBannerViewHolder : BannerViewHolder<BannerBean> {
    private val TAG = "BannerViewHolder"//Banner适配器

    //当前正在播放视频的所处的list
    private val currentVideoPlayerList = ArrayList<StandardGSYVideoPlayer>()
    /**
     * The lateinit views are assigned only in createView; touching them in onBind before
     * createView throws UninitializedPropertyAccessException.
     */
    private lateinit var ivPlay: ImageView
    private lateinit var videoPlayer: StandardGSYVideoPlayer
    private lateinit var bannerImg: ImageView

    override fun createView(context: Context): View {
        //在这里return轮播子项的布局和控件
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner, null)
        bannerImg = view.findViewById(R.id.iv_banner_img)
        ivPlay = view.findViewById(R.id.iv_banner_play)
        videoPlayer = view.findViewById(R.id.video_player_banner)
        return view
    }

    override fun onBind(context: Context, banner: Banner, position: Int, data: BannerBean) {
        //这里绑定子项的数据
        val url: String = data.getBannerLogo()
        GlideUtil.loadImage(context, url, bannerImg, R.mipmap.icon_placeholder)
        // TextUtils.equals is null-safe, so a null ranking compares unequal to "0" and takes the
        // GONE branch; only the exact string "0" marks a video page.
        if (TextUtils.equals(data.getRanking(), "0")) {
            // The same holder's player is appended on every bind with ranking "0", so the list can
            // hold one player more than once.
            currentVideoPlayerList.add(videoPlayer)
            ivPlay.visibility = View.VISIBLE
        } else {
            ivPlay.visibility = View.GONE
        }
        //类似RecyclerView的Adapter
    }

    /**
     * 获取banner内部播放器的管理列表
     */
    fun getPlayerList(): ArrayList<StandardGSYVideoPlayer> {
        // Returns the live list rather than a copy, so callers see later additions made by onBind.
        return currentVideoPlayerList
    }


}
