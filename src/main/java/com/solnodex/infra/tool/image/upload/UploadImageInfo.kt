/*
 * Per-image upload record: mutable path, URL and size, plus fixed sort order and source Uri.
 */
package com.solnodex.infra.tool.image.upload

import android.net.Uri

data class UploadImageInfo(
    var path: String = "",
    var url: String = "",
    var width: Int = 0,
    var height: Int = 0,
    val sortIndex: Int = 0,
    val originUri: Uri? = null
)
