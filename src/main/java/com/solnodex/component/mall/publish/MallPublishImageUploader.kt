/*
 * Declares a suspending upload that turns picked image URIs into URL strings.
 */
package com.solnodex.component.mall.publish

import android.net.Uri

interface MallPublishImageUploader {
    suspend fun upload(uris: List<Uri>): List<String>
}
