/*
 * Declares the Retrofit endpoints behind sign-in, registration, role home pages and the
 * personal-center screens, including organizations, albums, evaluations, follows, collections,
 * audio, notices, blacklists and privacy. Each method names one relative POST path and returns an
 * RxJava Observable that sends the request when subscribed and emits the response parsed into the
 * named entity. Arguments travel in one of three ways: as form fields on @FormUrlEncoded methods,
 * as URL query parameters on getOrganizationLabel, or as a caller-built RequestBody on the @Body
 * methods. userCollect reuses the question/deal_collect path that QaApi.dealCollect also posts to,
 * with the same field names.
 */
package com.app.tanyuan.network.api

import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.im.FriendListEntity
import com.app.tanyuan.entity.login.AuthCodeInfo
import com.app.tanyuan.entity.login.LoginEntity
import com.app.tanyuan.entity.mine.BaseDataEntity
import com.app.tanyuan.entity.mine.CityListEntity
import com.app.tanyuan.entity.mine.DynamicAlbumEntity
import com.app.tanyuan.entity.mine.DynamicAlbumTempEntity
import com.app.tanyuan.entity.mine.EvaluationListEntity
import com.app.tanyuan.entity.mine.MusicOrVoiceEntity
import com.app.tanyuan.entity.mine.NoticeListEntity
import com.app.tanyuan.entity.mine.OrganizationInfoEntity
import com.app.tanyuan.entity.mine.OrganizationLabelEntity
import com.app.tanyuan.entity.mine.OrganizationListEntity
import com.app.tanyuan.entity.mine.ParentHomePageEntity
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.mine.TeacherHomePageEntity
import com.app.tanyuan.entity.mine.UserActivityEntity
import com.app.tanyuan.entity.mine.UserAttentionEntity
import com.app.tanyuan.entity.mine.UserCollectEntity
import com.app.tanyuan.entity.mine.UserQAEntity

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Form-encoded arguments are turned into text before encoding, so isSendSms goes out as true or
 * false, Int values as decimal strings, and uploadAudio's Float time as, say, 12.5. Null arguments
 * are dropped: getOrganizationList(2, null, 1, null, "x") posts
 * roleType=2&page=1&searchCondition=x, with no type or limit field. Only null is dropped, so a
 * Kotlin caller that leaves out uploadAudio's sourceId still sends that field with an empty value.
 * Paged methods take a pageSize parameter but send it under the name limit. Retrofit rejects a
 * form-encoded method that has no fields, so getDynamicAlbumTemp and getCityList do not carry that
 * annotation.
 */
interface UserApi {

    /**
     * 获取验证码，发送短信
     */
    @FormUrlEncoded
    @POST("code/sendCode")
    fun getAuthCode(@Field("mobile") mobile:String, @Field("isSendSms") isSendSms:Boolean):Observable<EmptyEntity>

    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("code/regexCode")
    fun regexCode(@Field("mobile") mobile:String, @Field("code") code:String):Observable<AuthCodeInfo>

    /**
     * 设置新密码
     */
    @FormUrlEncoded
    @POST("auth/set_pwd")
    fun setUserPassword(@Field("mobile") mobile:String,
                        @Field("password") password:String,
                        @Field("tag") tag:String):Observable<LoginEntity>

    /**
     * 校验手机号重复
     */
    @FormUrlEncoded
    @POST("auth/check")
    fun checkPhone(@Field("mobile") mobile:String):Observable<EmptyEntity>


    /**
     *登录接口
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun userLogin(@Field("mobile") mobile:String, @Field("password") password:String):Observable<LoginEntity>


    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("user/info")
    fun getUserInfo(@Field("userId") userId:String, @Field("token") token:String):Observable<LoginEntity>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("user/login_out")
    fun logout(@Field("userId") userId:String, @Field("token") token:String):Observable<EmptyEntity>

    /**
     * 角色基础数据
     */
    @FormUrlEncoded
    @POST("user/basic_data")
    fun getBaseInfo(@Field("token") token:String,
                                      @Field("userId") userId:String,
                                      @Field("roleType") roleType:Int):Observable<BaseDataEntity>


    /**
     * 家长注册
     */
    @POST("my/save_parent_info")
    fun saveParentInfo(@Body requestBody: RequestBody):Observable<EmptyEntity>


    /**
     * 教师注册
     */
    @FormUrlEncoded
    @POST("my/save_teacher_info")
    fun saveTeacherInfo(@FieldMap paramsMap: Map<String, String>):Observable<EmptyEntity>


    /**
     * 获取机构列表(注册，搜索机构)
     */
    @FormUrlEncoded
    @POST("my/organization_list")
    fun getOrganizationList(@Field("roleType") roleType:Int,
                            @Field("type") type:Int?,
                            @Field("page") page:Int?,
                            @Field("limit") pageSize:Int?,
                            @Field("searchCondition") searchCondition: String):Observable<OrganizationListEntity>

    /**
     * 个人中心
     */
    @FormUrlEncoded
    @POST("common/teacher_home_page")
    fun getTeacherHomePageInfo(@FieldMap paramsMap: Map<String, String>):Observable<TeacherHomePageEntity>

    /**
     * As with the teacher and principal versions, the caller's map is sent entry by entry as form
     * fields, so the keys this path expects must be supplied at the call site. Across the three
     * home-page calls, only the path and the entity the reply is parsed into, here
     * ParentHomePageEntity, differ. An empty map sends a request with no form fields.
     */
    @FormUrlEncoded
    @POST("common/parent_home_page")
    fun getParentHomePageInfo( @FieldMap paramsMap: Map<String, String>):Observable<ParentHomePageEntity>

    /**
     * Builds the same form-map request as the teacher and parent home pages. The only differences
     * are the path and the reply being parsed into PrincipalHomePageEntity, so the caller must
     * pick the method whose entity it needs.
     */
    @FormUrlEncoded
    @POST("common/principal_home_page")
    fun getPrincipalHomePageInfo( @FieldMap paramsMap: Map<String, String>):Observable<PrincipalHomePageEntity>

    /**
     * 保存绑定支付宝账号
     */
    @FormUrlEncoded
    @POST("user/bind_alipay_account")
    fun userBindAlipay(@Field("userId") userId: String,
                       @Field("alipayAccount") alipayAccount: String,
                       @Field("token") token: String):Observable<EmptyEntity>


    /**
     * 关注机构、取消关注
     */
    @FormUrlEncoded
    @POST("common/deal_attention_organization")
    fun userAttentionOrganization(@Field("userId") userId: String,
                                  @Field("organizationId") organizationId: String):Observable<ResultEntity>
    /**
     * 我的动态相册查询
     */
    @FormUrlEncoded
    @POST("my/dynamic_album")
    fun userDynamicAlbum(@Field("userId") userId: String,
                         @Field("type") type: Int,
                         @Field("page") page: Int,
                         @Field("limit") pageSize: Int):Observable<DynamicAlbumEntity>
    /**
     * 我动态相册模板
     */
    @POST("my/dynamic_album_temp")
    fun getDynamicAlbumTemp():Observable<DynamicAlbumTempEntity>
    /**
     * 查询我的活动
     */
    @FormUrlEncoded
    @POST("my/my_activity")
    fun userActivityList(@Field("organizationId") organizationId: String,
                         @Field("page") page: Int,
                         @Field("limit") pageSize: Int):Observable<UserActivityEntity>
    /**
     * 我的动态相册删除（可批量）
     */
    @FormUrlEncoded
    @POST("my/delete_dynamic_album")
    fun deleteDynamicAlbum(@Field("dids") dids: String):Observable<EmptyEntity>

    /**
     * 删除我的活动、我的通知
     */
    @FormUrlEncoded
    @POST("my/delete_notice_activity")
    fun deleteUserActivityOrNotice(@Field("publishId") publishId: String):Observable<EmptyEntity>

    /**
     * 我的评价
     */
    @FormUrlEncoded
    @POST("my/my_evaluation")
    fun userEvalutation(@Field("userId") userId: String,
                        @Field("roleType") roleType: String,
                        @Field("page") page: Int,
                        @Field("limit") pageSize: Int):Observable<EvaluationListEntity>
    /**
     * 评价宝贝
     */
    @FormUrlEncoded
    @POST("common/save_baby_evaluation")
    fun userEvaluateBaby(@Field("babyId") babyId: String,
                         @Field("evaluateContent") evaluateContent: String,
                         @Field("teacherId") teacherId: String):Observable<EmptyEntity>
    /**
     * 删除评价
     */
    @FormUrlEncoded
    @POST("my/delete_evaluation")
    fun deleteEvalutation(@Field("evaluationId") evaluationId: String):Observable<EmptyEntity>
    /**
     * 查询我的机构信息
     */
    @FormUrlEncoded
    @POST("my/organization_info")
    fun getOrganizationInfo(@Field("organizationId") organizationId: String):Observable<OrganizationInfoEntity>
    /**
     * 我的问答问题、回答查询
     */
    @FormUrlEncoded
    @POST("my/my_question_answer")
    fun userQA(@Field("userId") userId: String,
               @Field("type") type: Int,
               @Field("page") page: Int,
               @Field("limit") pageSize: Int):Observable<UserQAEntity>
    /**
     * 删除我的问题回答
     */
    @FormUrlEncoded
    @POST("my//delete_answer")
    fun deleteUserAnswer(@Field("answerId") answerId: String):Observable<EmptyEntity>

    /**
     * 删除问题
     */
    @FormUrlEncoded
    @POST("my/delete_question")
    fun deleteUserQuestion(@Field("problemId") problemId: String):Observable<EmptyEntity>

    /**
     * 查询我的关注
     */
    @FormUrlEncoded
    @POST("my/my_attention")
    fun userAttentionList(@FieldMap paramsMap: Map<String, String>):Observable<UserAttentionEntity>
    /**
     *申请老师认证
     */
    @FormUrlEncoded
    @POST("my/apply_certification")
    fun applyTeacherAuth(@FieldMap paramsMap: Map<String, String>):Observable<EmptyEntity>

    /**
     *取消老师认证
     */
    @FormUrlEncoded
    @POST("my/cancel_certification")
    fun cancelTeacherAuth(@Field("userId") userId: String):Observable<EmptyEntity>
    /**
     * 黑名单查询
     */
    @FormUrlEncoded
    @POST("my/friend_blacklist")
    fun userBlackList(@Field("userId") userId: String):Observable<FriendListEntity>
    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("my/cancel_attention")
    fun cancelUserAttention(@Field("userId") userId: String,
                            @Field("objId") objId: String):Observable<EmptyEntity>
    /**
     * 收藏、取消收藏
     */
    @FormUrlEncoded
    @POST("question/deal_collect")
    fun userCollect(@Field("userId") userId: String,
                    @Field("objId") objId: String,
                    @Field("type") type: Int):Observable<ResultEntity>
    /**
     * 收藏列表查询
     */
    @FormUrlEncoded
    @POST("my/my_collect")
    fun userCollectList(@FieldMap paramsMap: Map<String, String>):Observable<UserCollectEntity>
    /**
     * 取消收藏接口
     */
    @FormUrlEncoded
    @POST("my/cancel_collect")
    fun cancelUserCollect(@Field("userId") userId: String,
                          @Field("objId") objId: String):Observable<EmptyEntity>
    /**
     * 查询音频(我的音频查询获取音乐查询)
     */
    @FormUrlEncoded
    @POST("my/audio")
    fun getUserVoice(@Field("userId") userId: String,
                     @Field("albumId") albumId: String?):Observable<MusicOrVoiceEntity>
    /**
     *查询音乐
     */
    @FormUrlEncoded
    @POST("my/music")
    fun getBackgroundMusic(@Field("albumId") albumId: String?):Observable<MusicOrVoiceEntity>

    /**
     *我的音频、图片、删除
     */
    @FormUrlEncoded
    @POST("my/delete_my_source")
    fun deleteMyVoiceOrPhoto(@Field("sourceIds") sourceIds: String):Observable<EmptyEntity>

    /**
     *推送开关设置
     */
    @FormUrlEncoded
    @POST("my/set_push")
    fun userPushSetting(@Field("userId") userId: String):Observable<ResultEntity>

    /**
     *查询通知
     */
    @FormUrlEncoded
    @POST("common/notice_list")
    fun getNoticeList(@Field("organizationId") organizationId: String,
                      @Field("page") page: Int,
                      @Field("limit") pageSize: Int):Observable<NoticeListEntity>


    /**
     *设置通知置顶
     */
    @FormUrlEncoded
    @POST("my/set_notice_top")
    fun setNoticeTop(@Field("noticeId") noticeId: String):Observable<EmptyEntity>

    /**
     *黑名单删除（可批量）
     */
    @FormUrlEncoded
    @POST("my/remove_blacklist")
    fun removeBlackList(@Field("userId") userId: String,
                        @Field("friendId") friendId: String):Observable<EmptyEntity>

    /**
     *禁看宝贝卡片列表查询
     */
    @FormUrlEncoded
    @POST("my/disable_view_baby_list")
    fun userBanBabyCardList(@Field("userId") userId: String):Observable<FriendListEntity>

    /**
     *禁看宝贝相册列表查询
     */
    @FormUrlEncoded
    @POST("my/disable_view_album_list")
    fun userBanDynamicAlbumList(@Field("userId") userId: String):Observable<FriendListEntity>

    /**
     * 移除禁看宝贝卡片列表
     */
    @FormUrlEncoded
    @POST("my/remove_disable_view_baby_list")
    fun removeBanBabyCardList(@Field("userId") userId: String,
                              @Field("friendId") friendId: String):Observable<EmptyEntity>

    /**
     * 移除禁看宝贝动态相册列表
     */
    @FormUrlEncoded
    @POST("my/remove_disable_view_album_list")
    fun removeBanDynamicAlbumList(@Field("userId") userId: String,
                                  @Field("friendId") friendId: String):Observable<EmptyEntity>

    /**
     *保存机构信息
     */
    @FormUrlEncoded
    @POST("my/save_organization_info")
    fun saveOrganizationInfo(@FieldMap paramsMap: Map<String, String>):Observable<EmptyEntity>

    /**
     * 查询机构标签
     */
    @POST("my/organization_label")
    fun getOrganizationLabel( @Query("type") type: Int):Observable<OrganizationLabelEntity>

    /**
     *保存设备信息
     */
    @FormUrlEncoded
    @POST("user/save_device_info")
    fun saveDeviceInfo(@Field("userId") userId: String,
                       @Field("registeredId") registeredId: String,
                       @Field("token") token: String,
                       @Field("deviceType") deviceType: String):Observable<EmptyEntity>

    /**
     * 上传音频
     */
    @FormUrlEncoded
    @POST("my/upload_my_audio")
    fun uploadAudio(@Field("userId") userId: String,
                    @Field("audioName") audioName: String,
                    @Field("time") time: Float,
                    @Field("link") link: String,
                    @Field("sourceId") sourceId: String=""):Observable<EmptyEntity>

    /**
     * 查询城市列表
     */
    @POST("my/city_list")
    fun getCityList():Observable<CityListEntity>

    /**
     * 隐私设置
     */
    @FormUrlEncoded
    @POST("my/set_private")
    fun userSetPrivate(@FieldMap paramsMap: Map<String, String>):Observable<EmptyEntity>

    @POST("login")
    fun test(@Body requestBody: RequestBody):Observable<EmptyEntity>

}
