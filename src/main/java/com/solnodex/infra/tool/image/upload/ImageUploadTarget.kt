/*
 * Nullable bucket, object, URL and endpoint for one image upload.
 */
package com.solnodex.infra.tool.image.upload

data class ImageUploadTarget(
    val bucketName: String?, val objectName: String?, val url: String?, val endpoint: String?
)
