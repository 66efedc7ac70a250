/*
 * Lays out a fixed three-row page whose rows hold a notice list, a photo grid and an activity
 * list. getItemViewType maps each position to a type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder builds a new child adapter over the list given to the
 * constructor. The activity list's load-more requests are passed on to the IOnLoadMoreListener set
 * through setOnLoadMoreListener. activityAdapter holds the activity adapter made by the latest
 * bind of row 2.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.ActivityBean
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.module.activity.mine.NoticeListActivity
import com.app.tanyuan.module.widget.MyGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.ArrayList

/**
 * 类描述：园所主页，动态
 */
@Deprecated(message = "暂无用")
class KLDynamicAdapter(val context: Context, val noticeData: ArrayList<NoticeDetailBean>, val photoData: ArrayList<DynamicAlbumBean>, val activityData: ArrayList<ActivityBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until row 2 is first bound, and replaced with a new adapter on every later bind, so
     * callers must check it and not keep an old reference.
     */
    var activityAdapter: DynamicActiveAdapter? = null

    private var typeNotice = 0 //公告类型
    /**
     * Returned as the item count, so there are always exactly three rows, even when all three data
     * lists are empty.
     */
    private val typeCount = 3 //3类动态
    private val typePhoto = 1 //相册类型
    private val typeActive = 2//活动类型

    /**
     * Position 0 gives the notice row, 1 the photo row and 2 the activity row. Other positions go
     * to the base method, but with the count fixed at 3 they never reach it.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return typeNotice
            1 -> return typePhoto
            2 -> return typeActive
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return typeCount
    }

    /**
     * The notice and activity rows share layout_recyclerview, whose inner list is rc_item. An
     * unknown type falls back to a notice row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeNotice) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, parent, false)
            return NoticeHolder(view)
        } else if (viewType == typePhoto) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_kl_homepage_dynamic_photo, parent, false)
            return PhotoHolder(view)
        } else if (viewType == typeActive) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, parent, false)
            return ActiveHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, parent, false)
        return NoticeHolder(view)
    }

    /**
     * The branch is chosen by holder class, not position. Each bind makes a new layout manager and
     * adapter, so rebinding resets scroll and load-more state.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NoticeHolder) {
            val rcNotice = viewHolder.rcNotice
            rcNotice.layoutManager = LinearLayoutManager(context)
            val noticeAdapter = DynamicNoticeAdapter(noticeData)
            // The header is inflated against rcNotice for its layout params but is not attached,
            // because addHeaderView attaches it.
            noticeAdapter.addHeaderView(LayoutInflater.from(context).inflate(R.layout.item_kl_homepage_dynamic_notice_top, viewHolder?.rcNotice, false))
            val view = LayoutInflater.from(context).inflate(R.layout.layout_common_empty, viewHolder?.rcNotice, false)
            val tv = view.findViewById<TextView>(R.id.tv_empty_content)
            tv.setText(context.getText(R.string.not_notice))
            noticeAdapter.setEmptyView(view)
            // Keeps the header, with its "more" link, on screen together with the empty view when
            // there are no notices.
            noticeAdapter.setHeaderAndEmpty(true)
            viewHolder?.rcNotice?.adapter = noticeAdapter

            // The "more" button lives in the header, so it can only be found through headerLayout
            // after addHeaderView has run.
            noticeAdapter.headerLayout.findViewById<TextView>(R.id.tv_notice_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //跳转到公告列表
                    val intent = Intent(context, NoticeListActivity::class.java)
                    context.startActivity(intent)
                }
            })
        } else if (viewHolder is PhotoHolder) {
            val adapter = DynamicPhotoGridAdapter(context, photoData)
            viewHolder.tvEmptyTip.setText(context.getText(R.string.not_dynamic_album))
            // The grid shows flEmpty instead of itself whenever the album adapter reports no
            // items.
            viewHolder.gridDynamicAlbum.setEmptyView(viewHolder.flEmpty)
            viewHolder.gridDynamicAlbum.adapter = adapter
        } else if (viewHolder is ActiveHolder) {
            Log.e("园长动态", "-----activityAdapter----")
            val rcActive = viewHolder.rcActive
            rcActive.layoutManager = LinearLayoutManager(context)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_common_empty, viewHolder?.rcActive, false)
            val tv = view.findViewById<TextView>(R.id.tv_empty_content)
            tv.setText(context.getText(R.string.not_activity))
            // The new adapter replaces the field, so the load-more listener below is attached to
            // this instance only.
            activityAdapter = DynamicActiveAdapter(activityData)
            activityAdapter!!.setEmptyView(view)
            viewHolder?.rcActive?.adapter = activityAdapter
            activityAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // If no listener has been set, load-more requests are ignored.
                    listener?.onLoadMore()
                }
            }, viewHolder?.rcActive)
        }
    }

    /**
     * Wraps the inner notice list. Its id matches the one in ActiveHolder because both use the
     * same layout.
     */
    class NoticeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rcNotice: RecyclerView = itemView.findViewById(R.id.rc_item)
    }

    class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gridDynamicAlbum: MyGridView = itemView.findViewById(R.id.grid_klhome_dynamic_album)
        val flEmpty: FrameLayout = itemView.findViewById(R.id.fl_layout_common_empty_layout)
        val tvEmptyTip: TextView = itemView.findViewById(R.id.tv_empty_content)
    }

    class ActiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rcActive: RecyclerView = itemView.findViewById(R.id.rc_item)
    }

    /**
     * Set from outside. It is read only when the activity list asks for more data.
     */
    private var listener: IOnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: IOnLoadMoreListener) {
        this.listener = listener
    }

    public interface IOnLoadMoreListener {
        fun onLoadMore()
    }

}
