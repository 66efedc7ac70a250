/*
 * Declares the Retrofit endpoints for the question-and-answer feature. Each method maps to one
 * relative POST path and returns an RxJava Observable that sends the request when subscribed and
 * emits the response parsed into the named entity. Most methods are form-encoded, so their @Field
 * arguments and @FieldMap entries make up the request body. setQuestionAttention and
 * queryQADynamic instead carry their arguments as URL query parameters, for example
 * page=2&limit=20 for queryQADynamic(id, 2, 20). The map-taking methods leave the key names to the
 * caller, so those request fields are decided at the call site.
 */
package com.app.tanyuan.network.api

import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.qa.AnswerDetailEntity
import com.app.tanyuan.entity.qa.CircleEntity
import com.app.tanyuan.entity.qa.CommentEntity
import com.app.tanyuan.entity.qa.CommentListEntity
import com.app.tanyuan.entity.qa.CommentResultEntity
import com.app.tanyuan.entity.qa.QaDynamicEntity
import com.app.tanyuan.entity.qa.QaEntity
import com.app.tanyuan.entity.qa.QuestionDetailEntity

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface QaApi {

    /**
     * 1、	提问
     */
    @FormUrlEncoded
    @POST("question/publish")
    fun askQuestion(@Field("title") title:String,
                    @Field("content") content:String,
                    @Field("userId") userId:String,
                    @Field("scope") scope:Int,
                    @Field("isAnonymous") isAnonymous:Int,
                    @Field("organizationId") organizationId:String?):Observable<EmptyEntity>

    /**
     * 2、	问答列表
     */
    @FormUrlEncoded
    @POST("question/question_list")
    fun getQAList(@FieldMap params: Map<String, String>):Observable<QaEntity>



    /**
     * 3、	搜索问答
     */
    @FormUrlEncoded
    @POST("question/question_search")
    fun searchQuestion(@FieldMap params: Map<String, String>):Observable<QaEntity>

    /**
     * 4、	问答详情
     */
    @FormUrlEncoded
    @POST("question/question_detail")
    fun getQuestionDetail(@FieldMap params: Map<String, String>):Observable<QuestionDetailEntity>

    /**
     * 5、	评论详情
     */
    @FormUrlEncoded
    @POST("question/comment_detail")
    fun getRemarkDetail(@FieldMap params: Map<String, String>):Observable<CommentEntity>

    /**
     *6、	答案列表
     */
    @FormUrlEncoded
    @POST("question/comment_list")
    fun getCommentList(@FieldMap params: Map<String, String>):Observable<CommentListEntity>

    /**
     * 7、	回答详情
     */
    @FormUrlEncoded
    @POST("question/answer_detail")
    fun getAnswerDetail(@FieldMap params: Map<String, String>):Observable<AnswerDetailEntity>

    /**
     * 8、	删除评论或回复
     */
    @FormUrlEncoded
    @POST("question/del_reply")
    fun deleteCommentOrReply(@Field("replyId") replyId:String,
                             @Field("userId") userId:String,
                             @Field("commentObjType") commentObjType: Int):Observable<EmptyEntity>
    /**
     * 9、	全局点赞和取消点赞
     */
    @FormUrlEncoded
    @POST("question/deal_praise")
    fun allClickPraise(@Field("userId") userId:String,
                       @Field("objId") objId:String,
                       @Field("replyType") replyType: Int):Observable<ResultEntity>

    /**
     * 10、全局收藏
     */
    @FormUrlEncoded
    @POST("question/deal_collect")
    fun dealCollect(@Field("objId") objId:String,
                    @Field("type") type: Int,
                    @Field("userId") userId:String):Observable<ResultEntity>

    /**
     * 11、	回答问题的接口
     */
    @FormUrlEncoded
    @POST("question/save_answer")
    fun questionAddAnswer(@Field("problemId") problemId:String,
                          @Field("userId") userId:String,
                          @Field("answerContent") answerContent:String):Observable<EmptyEntity>

    /**
     * 12、	添加评论或回复
     */
    @FormUrlEncoded
    @POST("question/save_comment")
    fun addCommentOrReply(@FieldMap params:  Map<String, String>):Observable<CommentResultEntity>

    /**
     * 修改通知
     */
    @FormUrlEncoded
    @POST("my/edit_publish")
    fun updateNotice(@Field("publishId") publishId:String,
                     @Field("title") title:String,
                     @Field("content") content:String):Observable<EmptyEntity>

     /**
     * 14、	修改问题
     */
    @FormUrlEncoded
    @POST("question/question_update")
    fun updateQuestion(@Field("problemId") problemId:String,
                       @Field("title") title:String,
                       @Field("content") content:String):Observable<EmptyEntity>

    /**
     * 15、	修改回答
     */
    @FormUrlEncoded
    @POST("question/update_answer")
    fun updateAnswer(@Field("answerId") answerId:String,
                     @Field("answerContent") answerContent:String):Observable<EmptyEntity>

    /**
     * 16、	关注问题
     */
    @POST("question/attention_question")
    fun setQuestionAttention(@Query("problemId") problemId:String,
                             @Query("userId") userId:String):Observable<EmptyEntity>

    /**
     * 16、	查询分圈列表的接口
     */
    @FormUrlEncoded
    @POST("question/query_circle")
    fun queryAttentionCricle( @Field("userId") userId:String):Observable<CircleEntity>

    /**
     * 17、	取消关注分圈
     */
    @FormUrlEncoded
    @POST("question/cancel_attention_circle")
    fun cancelAttentionCircel( @Field("userId") userId:String,
                               @Field("organizationId") organizationId:String):Observable<EmptyEntity>

    /**
     * 18、	问答模块的动态列表
     */
    @POST("question/question_answer_dynamic")
    fun queryQADynamic( @Query("userId") userId:String,
                        @Query("page") page:Int,
                        @Query("limit") pageSize:Int):Observable<QaDynamicEntity>



    /**
     * 19、	设置动态已读
     */
    @FormUrlEncoded
    @POST("question/set_question_dynamic_read")
    fun setDynamicReaded( @Field("userId") userId:String,
                               @Field("pdId") pdId:String):Observable<EmptyEntity>
}
