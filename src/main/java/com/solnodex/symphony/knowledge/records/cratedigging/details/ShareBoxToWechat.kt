/*
 * Shares a record box to WeChat as a webpage, using the box's share URL and the first record
 * summary cover as the thumbnail, which may be null.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import splitties.init.appCtx

suspend fun shareBoxToWechat(box: RecordBoxEntity) {
    DynaShareUtils.shareWebpage(
        target = ShareTarget.WECHAT,
        title = if (box.properTitle.isNullOrEmpty()) box.description.orEmpty() else box.properTitle.orEmpty(),
        description = if (box.description.isNullOrEmpty()) appCtx.getString(R.string.record_box_from, box.creator?.name.orEmpty()) else box.description.orEmpty(),
        webpageUrl = box.shareUrl.orEmpty(),
        thumbUrl = box.recordSummary?.firstOrNull()?.cover,
    )
}
