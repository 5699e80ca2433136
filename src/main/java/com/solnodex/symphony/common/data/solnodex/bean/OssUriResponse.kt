package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

/**
 * Upload targets handed out by generateOssUri, one item per file, in request order.
 */
data class OssUriResponse(
    @SerializedName("items")
    val items: List<OssUriItem> = emptyList(),
) {
    data class OssUriItem(
        @SerializedName("bucketName")
        val bucketName: String? = null,
        @SerializedName("objectName")
        val objectName: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("endpoint")
        val endpoint: String? = null,
    )
}
