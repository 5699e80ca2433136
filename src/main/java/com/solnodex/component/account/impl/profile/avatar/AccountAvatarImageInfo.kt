/*
 * Holds an image's local path, remote url, pixel width and height, an int tag and optional source
 * Uri.
 */
package com.solnodex.component.account.impl.profile.avatar

import android.net.Uri

data class AccountAvatarImageInfo(
    var path: String = "",
    var url: String = "",
    var width: Int = 0,
    var height: Int = 0,
    val tag: Int = 0,
    val originUri: Uri? = null,
)
