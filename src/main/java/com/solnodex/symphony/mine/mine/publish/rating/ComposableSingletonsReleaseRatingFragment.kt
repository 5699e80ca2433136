/*
 * Holds composable lambdas for empty, error and loading states plus a right-arrow icon, each
 * created once with the object and reused.
 */
package com.solnodex.symphony.mine.mine.publish.rating

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.solnodex.symphony.R

internal object ComposableSingletonsReleaseRatingFragmentKt {

    /**
     * 页面为空的提示
     */
    val emptyContent: @Composable () -> Unit = { PageEmpty() }

    /**
     * 重新加载界面
     */
    val errorContent: @Composable (String, () -> Unit) -> Unit = { _, retry ->
        PageError(retry)
    }

    /**
     * 正在加载界面
     */
    val loadingContent: @Composable () -> Unit = { PageLoading() }

    val arrowRightIcon: @Composable () -> Unit = {
        Image(painterResource(R.drawable.ic_arrow_right), null)
    }
}
