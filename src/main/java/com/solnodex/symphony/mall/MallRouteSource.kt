/*
 * Holds the route source tags and builds create-mode publish parameters tagged as coming from the
 * release detail page. A null releaseId is passed through unchanged.
 */
package com.solnodex.symphony.mall

import com.solnodex.component.mall.api.IMallService

object MallRouteSource {
    const val PROFILE = "profile"
    const val RELEASE_DETAIL = "release_detail"

    fun buildReleasePublishParams(releaseId: String?): IMallService.ProductPublishParams =
        IMallService.ProductPublishParams(
            mode = IMallService.PublishMode.CREATE,
            releaseId = releaseId,
            source = RELEASE_DETAIL,
        )
}
