/*
 * Draws one 56 dp thumbnail of a comment image inside a lazy list row, with a dark gradient, a
 * delete button and its one-based position laid over it. Everything is driven by the index: the
 * shown image comes from items, a tap opens the full-screen viewer over the current commentImages
 * state starting at that index, and the delete button asks the view model to remove the image at
 * that index. Content is an extension on LazyItemScope, so it can only be called from a lazy list
 * item block.
 */
package com.solnodex.symphony.note.details

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType

internal class InputImageItemContent(
    private val items: List<UploadImageInfo>,
    private val commentImages: State<List<UploadImageInfo>>,
    private val context: Context,
    private val viewModel: NoteDetailsViewModel
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val commentImageInfo = items[index]
        // Children stack in declaration order, so the gradient, delete icon and number draw over
        // the image.
        Box(modifier = Modifier.size(56.dp), contentAlignment = Alignment.TopStart) {
            // Uses the local path when it is non-empty and falls back to the url otherwise.
            DynaAsyncImage(
                commentImageInfo.path.ifEmpty { commentImageInfo.url },
                DynaAsyncImageHolderType.XSmall,
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(2.dp))
                    .onClickWithDebounce {
                        // Read at click time, so the viewer gets the list as it is then, each
                        // entry again preferring path over url.
                        val files = commentImages.value.map { it.path.ifEmpty { it.url } }
                        // The tapped index becomes the viewer's starting position within that
                        // list, e.g. index 2 opens on the third file.
                        context.startActivity(
                            ImageViewerActivity.newIntentFromFiles(
                                context,
                                files,
                                index
                            )
                        )
                    },
                null
            )
            // gradient mask
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(Color.Black.copy(alpha = 0f), Color.Black.copy(alpha = 0.6f))
                        )
                    )
            )

            // delete icon
            Image(
                painter = painterResource(id = R.drawable.ic_publish_edite_album_delete),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.TopEnd)
                    .onClickWithDebounce {
                        // Removal is requested by position, not by the image object itself.
                        viewModel.removeCommentImage(index)
                    }
            )

            // number
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .heightIn(min = 20.dp)
                    .widthIn(min = 20.dp)
            ) {
                // Shown one-based, so index 0 reads as 1.
                Text(
                    text = "${index + 1}",
                    style = DynaTextStyles.titleSmall.composeStyle,
                    color = DynaColors.white95,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
