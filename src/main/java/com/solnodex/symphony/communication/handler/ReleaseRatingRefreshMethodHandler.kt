/*
 * Tells ReleaseRatingRefreshHelper about rating changes from Flutter, either as one comment's like
 * state or as a full refresh.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.helper.ReleaseRatingRefreshHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class ReleaseRatingRefreshMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.RELEASE_RATING_REFRESH

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    val commentId = call.argument<String>("commentId")
    val isLiked = call.argument<Boolean>("isLiked")
    val likeCount = call.argument<Int>("likeCount")

    // A non-empty commentId selects the targeted update, with isLiked defaulting to false and
    // likeCount to 0. Otherwise a full refresh runs, so commentId = "" triggers notifyFullRefresh.
    if (!commentId.isNullOrEmpty()) {
      ReleaseRatingRefreshHelper.notifyLikeStatusUpdate(commentId, isLiked ?: false, likeCount ?: 0)
    } else {
      ReleaseRatingRefreshHelper.notifyFullRefresh()
    }
    result.success(true)
  }
}
