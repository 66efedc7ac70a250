package com.app.tanyuan.network

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.tanyuan.MyApplication
import java.net.URI
import java.util.UUID

/**
 * Builds OSS upload requests. Each request writes the local file under a new key, "folder/uuid.ext",
 * so every upload has its own object; callers turn the key into the public URL.
 */
object UploadImgHelper {

    /** Address of the object store (a setting); when unset, the host of RetrofitHelper.baseUrl. */
    @JvmField
    var endpoint: String? = System.getProperty("tanyuan.ossEndpoint")

    @JvmField
    var bucketName: String = System.getProperty("tanyuan.ossBucket") ?: "tanyuan"

    private val client: OSS by lazy {
        // The SDK cannot address an IP endpoint (it drops the bucket), so the store is reached as the proxy
        // of the public media host the app's image URLs name.
        val store = URI(endpoint ?: RetrofitHelper.baseUrl)
        OSSClient(MyApplication.getInstance(), "http://media-bucket.example", OSSPlainTextAKSKCredentialProvider("tanyuan", "tanyuan"),
                ClientConfiguration().apply { proxyHost = store.host; proxyPort = store.port })
    }

    fun getOSSClient(): OSS = client

    private fun request(folder: String, localPath: String): PutObjectRequest {
        val name = localPath.substringAfterLast('/')
        val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
        return PutObjectRequest(bucketName, "$folder/${UUID.randomUUID()}$ext", localPath)
    }

    fun putHeadImgRequest(localPath: String) = request("head", localPath)

    fun putDynamicAlbumImgRequest(localPath: String) = request("album", localPath)

    fun putDynamicAlbumCoverImgRequest(localPath: String) = request("album_cover", localPath)

    fun putAnswerImgRequest(localPath: String) = request("answer", localPath)

    fun putNoticeImgRequest(localPath: String) = request("notice", localPath)

    fun putActivityImgRequest(localPath: String) = request("activity", localPath)

    fun putQuestionImgRequest(localPath: String) = request("question", localPath)

    fun putReportImgRequest(localPath: String) = request("report", localPath)

    fun putObjectAudioImgKey(localPath: String) = request("audio", localPath)
}
