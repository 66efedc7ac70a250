/*
 * Lets the user pick chat groups, up to three images and some text, then sends all of it to every
 * chosen group. groupList and imageList are the live lists behind the two adapters, so each change
 * is followed by notifyDataSetChanged. Groups arrive through a sticky SelectGroupEvent handled in
 * getSendGroup, and picked images arrive in onActivityResult. sendMessage reads both lists.
 * EventBus registration must happen in initData, before the sticky event can be delivered, and it
 * is released in onDestroy.
 */
package com.app.tanyuan.module.activity.message

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.entity.UploadImageEntity
import com.app.tanyuan.entity.im.GroupBean
import com.app.tanyuan.event.SelectGroupEvent
import com.app.tanyuan.module.adapter.GroupMessageImageAdapter
import com.app.tanyuan.module.adapter.GroupMessageNameAdapter
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.SPUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import android.content.Intent
import android.support.v7.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_group_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GroupMessageActivity : BaseActivity() {


    override fun initData() {
        // Registering also hands any pending sticky SelectGroupEvent to getSendGroup right away,
        // so groupList can be filled before the rest of initData runs.
        EventBus.getDefault().register(this)

        tv_title.text="群发"

        iv_back.setOnClickListener {
            finish()
        }

        tv_right.text = "发送"
        tv_right.setTextColor(Color.parseColor("#FF6F00"))
        tv_right.visibility = View.VISIBLE

        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            //按正常方向换行
            flexWrap =FlexWrap.WRAP
            //主轴为水平方向，起点在左端；
            flexDirection = FlexDirection.ROW
            //交叉轴方向拉伸填满。
            alignItems = AlignItems.STRETCH
        }
        rcGroup.layoutManager = flexboxLayoutManager
        rcGroup.adapter = groupMessageNameAdapter
        groupMessageNameAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.clAdd) {
                // Posts the current selection as sticky, trailing add cell included, so the screen
                // opened next can read it after it starts.
                EventBus.getDefault().postSticky(SelectGroupEvent.MultiSelectGroupEvent(groupList))
                startActivity<GroupActivity>()
            }
        }


        rcImage.layoutManager = GridLayoutManager(this, 3,RecyclerView.VERTICAL,false)
        rcImage.adapter = imageAdapter
        // The image list starts with one placeholder whose isShowAdd flag makes it the add cell;
        // real images are inserted before it.
        val entity = UploadImageEntity()
        entity.isShowAdd = true
        imageList.add(entity)
        imageAdapter.notifyDataSetChanged()
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.imageView && imageList[position].isShowAdd) {
                PictureSelectorConfig.initFullSingleConfig(this)
            }
            if (view.id == R.id.ivDelete) {
                imageList.removeAt(position)
                // When the list is full it holds three real images and no placeholder. Deleting
                // one leaves two, so the placeholder is appended again, giving 2 + 1 cells.
                if (isImageFull) {
                    isImageFull = false
                    val entity = UploadImageEntity()
                    entity.isShowAdd = true
                    imageList.add(entity)
                }
                imageAdapter.notifyDataSetChanged()
            }
        }

        tv_right.setOnClickListener {
            sendMessage()
        }

        llInput.setOnClickListener {
            etContent.requestFocus()
            CommonUtil.showSoftInput(etContent,this)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_group_message
    }


    private val groupList: ArrayList<GroupBean> = arrayListOf()
    /**
     * The adapter is built on the same list instance, so clearing or adding to groupList followed
     * by notifyDataSetChanged refreshes the view.
     */
    private val groupMessageNameAdapter = GroupMessageNameAdapter(groupList)
    private val imageList: ArrayList<UploadImageEntity> = arrayListOf()
    private val imageAdapter = GroupMessageImageAdapter(imageList)
    private var uploadImgLocalPath = ""
    /**
     * True only while the placeholder has been dropped because three images are present; the
     * delete handler uses it to restore the add cell.
     */
    private var isImageFull = false

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getSendGroup(event: SelectGroupEvent) {
        // A new selection replaces the old one rather than merging with it.
        groupList.clear()
        groupList.addAll(event.list)
        groupList.forEach {
            it.itemType = 1
        }
        // Appends the add cell as an itemType 2 entry; sendMessage filters it out by that type.
        groupList.add(GroupBean().apply { itemType = 2 })
        groupMessageNameAdapter.notifyDataSetChanged()
        // Removing the sticky event keeps this selection from being delivered again to a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends one message per image and one text per group; for 2 groups with 2 images and text,
     * that is 6 sends. The image placeholder is skipped by its isShowAdd flag and the add cell by
     * its itemType.
     */
    private fun sendMessage() {
        // For each real group, every picked image is sent first and then the text, each as its own
        // group-chat message.
        groupList.filter { it.itemType != 2 }.forEach {
            imageList.forEach { uploadImageEntity ->
                if (!uploadImageEntity.isShowAdd) {
                    val message = EMMessage.createImageSendMessage(uploadImageEntity.url, false, it.groupId)
                    message.chatType = EMMessage.ChatType.GroupChat
                    // Profile values are read from preferences for each message and attached as
                    // the nickName, avatar, userId and type attributes.
                    val faceImg = SPUtils.getString(MyApplication.getInstance(), "FACE_IMG")
                    val nickName = SPUtils.getString(MyApplication.getInstance(), "NICK")
                    val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                    message.setAttribute("nickName", nickName)
                    message.setAttribute("avatar", faceImg)
                    message.setAttribute("userId", userId)
                    message.setAttribute("type", 1)
                    EMClient.getInstance().chatManager().sendMessage(message)
                }
            }
            // Empty text sends no text message, so a group with no images and no text gets
            // nothing.
            val isContent = etContent.text.toString().isNotEmpty()
            if (isContent) {
                val message = EMMessage.createTxtSendMessage(etContent.text.toString(), it.groupId)
                val faceImg = SPUtils.getString(MyApplication.getInstance(), "FACE_IMG")
                val nickName = SPUtils.getString(MyApplication.getInstance(), "NICK")
                val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                message.setAttribute("nickName", nickName)
                message.setAttribute("avatar", faceImg)
                message.setAttribute("userId", userId)
                message.setAttribute("type", 1)
                message.chatType = EMMessage.ChatType.GroupChat
                EMClient.getInstance().chatManager().sendMessage(message)
            }
        }
        // With the placeholder present, imageList.size > 1 means at least one real image. A full
        // list of 3 also passes this check.
        if (groupList.size > 0 && (imageList.size > 1 || etContent.text.toString().isNotEmpty())) {
            MaterialDialog.Builder(this)
                    .title("发送成功")
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#FF6F00"))
                    .onPositive { _, _ ->
                        imageList.clear()
                        val entity = UploadImageEntity()
                        entity.isShowAdd = true
                        imageList.add(entity)
                        imageAdapter.notifyDataSetChanged()
                        etContent.setText("")
                    }.onPositive { _, _ ->
                        EventBus.getDefault().post(SelectGroupEvent.GroupMessageFinished())
                        finish()
                    }.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only accepted results from the picker request are handled; cancels and other requests
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                // Only the first selected item is used.
                val localMedia = selectList[0]
                // An item without a compressed file is skipped, and the list stays unchanged.
                if (localMedia.isCompressed) {
                    uploadImgLocalPath = localMedia.compressPath
                    val entity = UploadImageEntity().apply {
                        isShowAdd=false
                        url = uploadImgLocalPath
                    }
                    // Inserting at index 0 keeps the placeholder last. Example: two images plus
                    // the placeholder is 3 entries; a third image makes 4, so index 3, the
                    // placeholder, is removed and the list is marked full.
                    imageList.add(0, entity)
                    if (imageList.size == 4) {
                        imageList.removeAt(3)
                        isImageFull = true
                    }
                    imageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
