/*
 * Uploads picked image URIs with OssImageUploadHelper and returns their URLs; a null, partial or
 * blank result yields an empty list instead.
 */
package com.solnodex.component.mall.publish

import android.net.Uri
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.symphony.oss.image.OssImageUploadHelper
import kotlinx.coroutines.coroutineScope

class MallPublishOssImageUploader : MallPublishImageUploader {
    override suspend fun upload(uris: List<Uri>): List<String> {
        if (uris.isEmpty()) {
            return emptyList()
        }
        val uploaded = coroutineScope {
            OssImageUploadHelper.uploadUriImages(this, uris)
        } ?: return emptyList()
        // Returns URLs only when every URI produced exactly one result.
        if (uploaded.size != uris.size) {
            return emptyList()
        }
        val imageUrls = uploaded.map(UploadImageInfo::url)
        // A single blank URL discards the whole batch.
        if (imageUrls.any(String::isBlank)) {
            return emptyList()
        }
        return imageUrls
    }
}
