/*
 * Declares the Retrofit contract for home-screen, location, organization-activity, notice, report
 * and statistics requests. Each method POSTs to a path relative to the Retrofit base URL and
 * returns an RxJava Observable that emits the parsed entity; the request runs when it is
 * subscribed. Most methods send form-urlencoded bodies, either as individual named fields or as a
 * FieldMap the caller builds, so for the map variants the caller owns the key names. Nullable
 * @Field arguments, such as position or isAudit in getHomeData, are left out of the body when
 * null. The two getHomeData overloads hit the same path, one typed and one map-based.
 */
package com.app.tanyuan.network.api

import com.app.tanyuan.entity.ApkInfoEntity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.home.ActivityDetailEntity
import com.app.tanyuan.entity.home.AlbumFamilyEntity
import com.app.tanyuan.entity.home.AreaEntity
import com.app.tanyuan.entity.home.AreaListEntity
import com.app.tanyuan.entity.home.HomeEntity
import com.app.tanyuan.entity.home.InitialRedDotEntity
import com.app.tanyuan.entity.home.LabelEntity
import com.app.tanyuan.entity.home.OrganizationActivityEntity
import com.app.tanyuan.entity.home.ReportEntity
import com.app.tanyuan.entity.mine.OrganizationListEntity
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.entity.mine.ResultEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeApi {

    // ==================== 获取首页数据 ====================
    @FormUrlEncoded
    @POST("home/data")
    fun getHomeData(
        @Field("position") position: Int?,
        @Field("lng") lng: Double,
        @Field("lat") lat: Double,
        @Field("cityId") cityId: String?,
        @Field("areaId") areaId: String?,
        @Field("page") page: Int,
        @Field("limit") pageSize: Int?,
        @Field("orderType") orderType: Int?,
        @Field("natureSearch") natureSearch: Int?,
        @Field("labelSearch") labelSearch: String?,
        @Field("isAudit") isAudit: Int?
    ): Observable<HomeEntity>

    // ==================== 获取首页数据（使用Map） ====================
    @FormUrlEncoded
    @POST("home/data")
    fun getHomeData(
        @FieldMap paramsMap: Map<String, String>
    ): Observable<HomeEntity>

    // ==================== 获取默认标签 ====================
    @FormUrlEncoded
    @POST("home/default_label")
    fun getDefaultLebel(@Field("type") type: Int): Observable<LabelEntity>

    // ==================== APK更新信息 ====================
    @FormUrlEncoded
    @POST("init/version")
    fun getAPkInfo(
        @Field("versionCode") versionCode: Int,
        @Field("type") type: String = "1"
    ): Observable<ApkInfoEntity>

    // ==================== 获取地区列表 ====================
    @FormUrlEncoded
    @POST("home/area_list")
    fun getAreaList(
        @Field("lng") lng: Double,
        @Field("lat") lat: Double
    ): Observable<AreaListEntity>

    // ==================== 获取区县列表 ====================
    @FormUrlEncoded
    @POST("home/district_list")
    fun getDistrictList(
        @Field("cityName") cityName: String,
        @Field("areaId") areaId: String
    ): Observable<AreaEntity>

    // ==================== 获取机构主页的活动 ====================
    @FormUrlEncoded
    @POST("home/organization_activity_home")
    fun getOrganizationActive(
        @FieldMap params: Map<String, String>
    ): Observable<OrganizationActivityEntity>

    // ==================== 获取机构主页的活动搜索 ====================
    @FormUrlEncoded
    @POST("home/organization_activity_search")
    fun searchActivity(
        @FieldMap params: Map<String, String>
    ): Observable<OrganizationActivityEntity>

    // ==================== 搜索机构 ====================
    @FormUrlEncoded
    @POST("home/organization_search")
    fun searchOrganization(
        @FieldMap params: Map<String, String>
    ): Observable<OrganizationListEntity>

    // ==================== 获取机构主页活动详情 ====================
    @FormUrlEncoded
    @POST("home/organization_activity_detail")
    fun getActivityDetail(
        @FieldMap params: Map<String, String>
    ): Observable<ActivityDetailEntity>

    // ==================== 发布机构主页活动 ====================
    @FormUrlEncoded
    @POST("home/pub_organization_activity")
    fun issueActivity(
        @FieldMap params: Map<String, String>
    ): Observable<EmptyEntity>

    // ==================== 获取通知详情 ====================
    @FormUrlEncoded
    @POST("common/notice_detail")
    fun getNoticeDetail(
        @FieldMap params: Map<String, String>
    ): Observable<ActivityDetailEntity>

    // ==================== 获取协议与政策 ====================
    @POST("init/agreement_policy")
    fun appProtocol(): Observable<ResultEntity>

    // ==================== 发布通知 ====================
    @FormUrlEncoded
    @POST("common/pub_notice")
    fun issueNotice(
        @FieldMap params: Map<String, String>
    ): Observable<EmptyEntity>

    // ==================== 获取个人动态相册 ====================
    @FormUrlEncoded
    @POST("my/dynamic_album_detail")
    fun getDynamicAlbumDetail(
        @FieldMap params: Map<String, String>
    ): Observable<ActivityDetailEntity>

    // ==================== 初始化红点 ====================
    @FormUrlEncoded
    @POST("common/init_dot_num")
    fun getInitialRedDot(
        @Field("userId") userId: String
    ): Observable<InitialRedDotEntity>

    // ==================== 获取教师名册 ====================
    @FormUrlEncoded
    @POST("common/teacher_list")
    fun getTeacherList(
        @Field("organizationId") organizationId: String,
        @Field("page") page: String,
        @Field("limit") pageSize: String
    ): Observable<PrincipalHomePageEntity>

    // ==================== 获取举报列表 ====================
    @POST("common/report_column_list")
    fun reportList(): Observable<ReportEntity>

    // ==================== 提交举报 ====================
    @FormUrlEncoded
    @POST("common/save_report_info")
    fun commitReportInfo(
        @Field("userId") userId: String,
        @Field("beReportedId") beReportedId: String,
        @Field("contentType") contentType: Int,
        @Field("reportReason") reportReason: String,
        @Field("screenshot") screenshot: String?,
        @Field("detail") detail: String?
    ): Observable<EmptyEntity>

    // ==================== 获取他人动态相册 ====================
    @FormUrlEncoded
    @POST("common/other_person_dynamic_album")
    fun getOtherPersonAlbum(
        @Field("userId") userId: String,
        @Field("curUserId") curUserId: String,
        @Field("orderType") orderType: Int,
        @Field("page") page: Int,
        @Field("limit") pageSize: Int
    ): Observable<AlbumFamilyEntity>

    // ==================== 获取家圈 ====================
    @FormUrlEncoded
    @POST("home/album_paradise")
    fun getAlbumFamily(
        @Field("userId") userId: String,
        @Field("orderType") orderType: Int,
        @Field("page") page: Int,
        @Field("limit") pageSize: Int
    ): Observable<AlbumFamilyEntity>

    // ==================== 分享次数统计 ====================
    @FormUrlEncoded
    @POST("common/share_count")
    fun shareCount(
        @Field("type") type: Int,
        @Field("objId") objId: String
    ): Observable<EmptyEntity>

    // ==================== 访问次数统计 ====================
    @FormUrlEncoded
    @POST("init/visit_count")
    fun visitCount(
        @Field("userId") userId: String
    ): Observable<EmptyEntity>
}
