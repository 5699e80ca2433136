/*
 * Sends a ready poster artifact to WeChat chat or to Moments and then closes the share session it
 * belongs to, whatever the outcome. It runs inside the coroutine that onShareAction launches, so
 * it is never reached for saving to the gallery.
 */
package com.solnodex.symphony.knowledge.records.collection

import com.solnodex.infra.log.DynaLog
import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareAction
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareArtifact
import java.util.concurrent.CancellationException

internal suspend fun RecordsCollectionListFragment.shareArtifactToWechatTask(
    action: RecordCollectionShareAction,
    artifact: RecordCollectionShareArtifact,
    actionSessionId: Long
) {
    try {
        // Every action other than WECHAT maps to Moments; SAVE_TO_GALLERY is handled before this
        // call.
        val shareTarget = if (action == RecordCollectionShareAction.WECHAT) {
            ShareTarget.WECHAT
        } else {
            ShareTarget.WECHAT_MOMENTS
        }
        DynaShareUtils.shareImageFile(
            shareTarget,
            artifact.file,
            artifact.thumbData
        )
    } catch (error: CancellationException) {
        // Cancellation must propagate instead of being logged as a failure
        throw error
    } catch (error: Exception) {
        // Other failures are only logged, and the finally block still closes the session.
        DynaLog.e("分享唱片库图片失败", error)
    } finally {
        finishShareAction(artifact, actionSessionId)
    }
}
