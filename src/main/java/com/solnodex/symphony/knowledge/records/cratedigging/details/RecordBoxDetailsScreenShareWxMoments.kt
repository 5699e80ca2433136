/*
 * Shares a record box as a webpage to WeChat Moments. The title is properTitle, or the description
 * if properTitle is empty. The text is the description when a title exists, otherwise the creator
 * line. The image is the first summary's cover.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import splitties.init.appCtx

internal suspend fun shareWxMoments(box: RecordBoxEntity) {
    DynaShareUtils.shareWebpage(
        ShareTarget.WECHAT_MOMENTS,
        box.properTitle.takeIf { !it.isNullOrEmpty() } ?: box.description ?: "",
        if (!box.properTitle.isNullOrEmpty()) {
            box.description ?: ""
        } else {
            appCtx.getString(R.string.record_box_from, box.creator?.name ?: "")
        },
        box.shareUrl ?: "",
        box.recordSummary?.firstOrNull()?.cover
    )
}
