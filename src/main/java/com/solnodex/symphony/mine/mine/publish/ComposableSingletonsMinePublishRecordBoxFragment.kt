/*
 * Holds composable lambdas in object fields, so each use shares one instance. Six are Coil image
 * loading or error slots that all draw ListItemPlaceHolder, in three pairs that differ only in the
 * boolean passed: false for the first two pairs and true for the last. The seventh is a lazy-list
 * item that shows the "no more" hint in a centered box.
 */
package com.solnodex.symphony.mine.mine.publish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.details.ListItemPlaceHolder
import com.solnodex.symphony.base.theme.DynaColor

object ComposableSingletons_MinePublishRecordBoxFragmentKt {
  /**
   * Error and loading slots draw the same placeholder, so a failed image looks the same as one
   * still loading.
   */
  internal val lambda151924058: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    {
      ListItemPlaceHolder(false)
    }

  internal val lambda311468315: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
      ListItemPlaceHolder(false)
    }

  internal val lambdaMinus991349935: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    {
      ListItemPlaceHolder(false)
    }

  internal val lambdaMinus1133869660: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
      ListItemPlaceHolder(false)
    }

  internal val lambdaMinus1511718948: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
      ListItemPlaceHolder(true)
    }

  internal val lambda1480430098: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    {
      ListItemPlaceHolder(true)
    }

  // "No more" footer shown at the end of the list
  internal val lambda580844685: @Composable LazyItemScope.() -> Unit = {
    Box(
      modifier = Modifier.fillMaxWidth().height(46.dp).padding(bottom = 12.dp),
      contentAlignment = Alignment.Center
    ) {
      // Height is set before the bottom padding, so the 46dp box centers the text within its top
      // 34dp.
      Text(
        stringResource(R.string.hint_publish_no_more),
        color = DynaColor.designColorA9,
        fontSize = 12.sp,
        lineHeight = 18.sp
      )
    }
  }
}
