package com.solnodex.symphony.mine.mine.publish.rating

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity

/**
 * The effect is keyed on commentId, so it reruns only when a different comment is shown, not on
 * each recomposition.
 */
@Composable
private fun ReleaseRatingViewModel.initializeRatingData(rating: ReleaseRatingEntity) {
    // 使用LaunchedEffect在副作用中初始化点赞状态
    LaunchedEffect(rating.commentId) {
        initializeLikeStatus(rating)
    }
}

/** Seeds the like state of a rating card once it is shown. */
internal fun releaseRatingScreenEntityEffect(model: ReleaseRatingViewModel, rating: ReleaseRatingEntity) {
    model.initializeLikeStatus(rating)
}
