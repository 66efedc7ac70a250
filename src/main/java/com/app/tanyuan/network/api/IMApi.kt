/*
 * Declares the Retrofit contract for messaging features: friends and friend requests,
 * notifications, per-user card settings, the blacklist, contact matching, SMS invites and groups.
 * Every method is a POST that returns an RxJava Observable of the parsed entity. All but one send
 * form-urlencoded fields, and getFriendList takes a FieldMap whose keys the caller supplies. Many
 * calls take two String user ids under different keys, and the order differs between methods:
 * getUserCard takes userId first, while getUserCardSet takes curUserId first. Swapped arguments
 * therefore compile but send each value under the other key.
 */
package com.app.tanyuan.network.api

import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.im.BabyCardCanSeeEntity
import com.app.tanyuan.entity.im.DynamicAlbumCanSeeEntity
import com.app.tanyuan.entity.im.FriendListEntity
import com.app.tanyuan.entity.im.FriendSearchEntity
import com.app.tanyuan.entity.im.GroupEntity
import com.app.tanyuan.entity.im.GroupMemberEntity
import com.app.tanyuan.entity.im.ImDynamicEntity
import com.app.tanyuan.entity.im.MobileContactEntity
import com.app.tanyuan.entity.im.NewFriendEntity
import com.app.tanyuan.entity.im.SetAddToBlackListEntity
import com.app.tanyuan.entity.im.SystemNoticeEntity
import com.app.tanyuan.entity.im.UserCardEntity
import com.app.tanyuan.entity.im.UserCardSetEntity

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * mobileContact is the only method that sends a raw RequestBody, so its content type and encoding
 * come from whoever builds that body. delFriend renames its parameters on the wire: the Kotlin
 * argument friendUserId goes out as userId, and userId goes out as curUserId. addGroupMember takes
 * accountArray and userIdArray as single strings, so callers serialize those lists themselves.
 * setBabyCardCanSee, setDynamicAlbumCanSee and setAddToBlackList send the same two keys, curUserId
 * and userId, and each returns its own entity type.
 */
interface IMApi {

    // ==================== 获取好友列表 ====================
    @FormUrlEncoded
    @POST("im/friend_list")
    fun getFriendList(
        @FieldMap params: Map<String, String>
    ): Observable<FriendListEntity>

    // ==================== 搜索用户 ====================
    @FormUrlEncoded
    @POST("im/add_friend_search")
    fun searchUser(
        @Field("searchCondition") searchCondition: String
    ): Observable<FriendSearchEntity>

    // ==================== 搜索好友 ====================
    @FormUrlEncoded
    @POST("im/friend_search")
    fun searchFriend(
        @Field("userId") userId: String,
        @Field("searchCondition") searchCondition: String
    ): Observable<FriendSearchEntity>

    // ==================== 获取新好友列表 ====================
    @FormUrlEncoded
    @POST("im/new_friend")
    fun getNewFriendList(
        @Field("userId") userId: String
    ): Observable<NewFriendEntity>

    // ==================== 获取通知列表 ====================
    @FormUrlEncoded
    @POST("im/im_dynamic")
    fun getNotification(
        @Field("userId") userId: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Observable<ImDynamicEntity>

    // ==================== 获取系统通知 ====================
    @FormUrlEncoded
    @POST("im/system_notice")
    fun getSystemNotification(
        @Field("userId") userId: String
    ): Observable<SystemNoticeEntity>

    // ==================== 删除通知 ====================
    @FormUrlEncoded
    @POST("im/remove_im_dynamic")
    fun removeNotice(
        @Field("userId") userId: String,
        @Field("opdId") opdId: String
    ): Observable<EmptyEntity>

    // ==================== 清除新好友红点 ====================
    @FormUrlEncoded
    @POST("im/remove_new_friend_dot")
    fun removeNewFriendDot(
        @Field("userId") userId: String,
        @Field("friendId") friendId: String
    ): Observable<EmptyEntity>

    // ==================== 通过验证 ====================
    @FormUrlEncoded
    @POST("im/pass_validation")
    fun passValidation(
        @Field("userId") userId: String,
        @Field("friendId") friendId: String
    ): Observable<EmptyEntity>

    // ==================== 设置通知已读 ====================
    @FormUrlEncoded
    @POST("im/set_im_dynamic_read")
    fun setImDynamicRead(
        @Field("userId") userId: String,
        @Field("opdId") opdId: String
    ): Observable<EmptyEntity>

    // ==================== 获取用户信息 ====================
    @FormUrlEncoded
    @POST("im/user_card")
    fun getUserCard(
        @Field("userId") userId: String,
        @Field("curUserId") curUserId: String
    ): Observable<UserCardEntity>

    // ==================== 获取用户卡片设置 ====================
    @FormUrlEncoded
    @POST("im/user_card_set")
    fun getUserCardSet(
        @Field("curUserId") curUserId: String,
        @Field("userId") userId: String
    ): Observable<UserCardSetEntity>

    // ==================== 设置要备注的名字 ====================
    @FormUrlEncoded
    @POST("im/set_memo_name")
    fun setMemoName(
        @Field("curUserId") curUserId: String,
        @Field("userId") userId: String,
        @Field("memoName") memo: String
    ): Observable<EmptyEntity>

    // ==================== 设置将自己的宝贝名片不让他看 ====================
    @FormUrlEncoded
    @POST("im/set_disable_see_baby_card")
    fun setBabyCardCanSee(
        @Field("curUserId") curUserId: String,
        @Field("userId") userId: String
    ): Observable<BabyCardCanSeeEntity>

    // ==================== 设置将动态相册不让他看 ====================
    @FormUrlEncoded
    @POST("im/set_disable_see_dynamic_album")
    fun setDynamicAlbumCanSee(
        @Field("curUserId") curUserId: String,
        @Field("userId") userId: String
    ): Observable<DynamicAlbumCanSeeEntity>

    // ==================== 设置将某个用户添加到黑名单 ====================
    @FormUrlEncoded
    @POST("im/set_blacklist")
    fun setAddToBlackList(
        @Field("curUserId") curUserId: String,
        @Field("userId") userId: String
    ): Observable<SetAddToBlackListEntity>

    // ==================== 通讯录联系人 ====================
    @POST("im/mobile_contact")
    fun mobileContact(@Body requestBody: RequestBody): Observable<MobileContactEntity>

    // ==================== 添加好友 ====================
    @FormUrlEncoded
    @POST("im/add_friend")
    fun addFriend(
        @Field("userId") userId: String,
        @Field("friendId") friendId: String,
        @Field("validationMessage") validationMessage: String,
        @Field("fromPlace") fromPlace: Int,
        @Field("searchCondition") searchCondition: String
    ): Observable<EmptyEntity>

    // ==================== 邀请好友短信 ====================
    @FormUrlEncoded
    @POST("im/send_invite_sms")
    fun sendInviteSms(
        @Field("mobile") mobile: String,
        @Field("nick") nick: String
    ): Observable<EmptyEntity>

    // ==================== 删除好友 ====================
    @FormUrlEncoded
    @POST("im/remove_friend")
    fun delFriend(
        @Field("userId") friendUserId: String,
        @Field("curUserId") userId: String
    ): Observable<EmptyEntity>

    // ==================== 我管理的群 ====================
    @FormUrlEncoded
    @POST("im/my_manager_group")
    fun getMyManagerGroups(
        @Field("userId") userId: String
    ): Observable<GroupEntity>

    // ==================== 我的群 ====================
    @FormUrlEncoded
    @POST("im/my_group")
    fun getMyGroups(
        @Field("userId") userId: String
    ): Observable<GroupEntity>

    // ==================== 群成员 ====================
    @FormUrlEncoded
    @POST("im/group_member")
    fun getGroupMembers(
        @Field("userId") userId: String,
        @Field("groupId") groupId: String
    ): Observable<GroupMemberEntity>

    // ==================== 增加群成员 ====================
    @FormUrlEncoded
    @POST("im/add_group_member")
    fun addGroupMember(
        @Field("groupId") groupId: String,
        @Field("accountArray") accountArray: String,
        @Field("userIdArray") userIdArray: String
    ): Observable<EmptyEntity>

    // ==================== 扫描二维码添加群成员 ====================
    @FormUrlEncoded
    @POST("im/scan_code_add_group")
    fun addToGroupByScan(
        @Field("groupId") groupId: String,
        @Field("userId") userId: String
    ): Observable<EmptyEntity>

    // ==================== 退出群 ====================
    @FormUrlEncoded
    @POST("im/quit_group")
    fun quitGroup(
        @Field("userId") userId: String,
        @Field("groupId") groupId: String
    ): Observable<EmptyEntity>
}
