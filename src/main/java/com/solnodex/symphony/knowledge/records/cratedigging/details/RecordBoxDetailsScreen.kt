package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.AuthorInfoView

// Draws a white circular backdrop behind the given action content.
@Composable
internal fun ActionItemContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
  Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
    Box(
      modifier =
        Modifier
          .background(
            color = DynaColor.white,
            shape = CircleShape,
          )
          .size(50.dp),
    )
    // Box draws children in order, so content sits on top of the 50 dp circle.
    content()
  }
}

/**
 * avatarSize only pushes the row down; the avatar itself is always drawn at 24 dp.
 */
@Composable
internal fun AuthorInfo(author: DynaAuthor, avatarSize: Dp, modifier: Modifier = Modifier) {
  // Throws IllegalStateException with this message when nothing provides an owner, rather than
  // creating a separate ViewModel.
  val storeOwner = checkNotNull(LocalViewModelStoreOwner.current) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  }
  // Resolving against the current owner returns the instance already stored there, so animation
  // state is shared with the rest of the screen.
  val viewModel: RecordBoxDetailsViewModel = viewModel(viewModelStoreOwner = storeOwner)
  val isSharedElementAnimating by viewModel.isSharedElementAnimating.collectAsStateWithLifecycle()
  AuthorInfoView(
    modifier = modifier.padding(top = avatarSize),
    avatarUrl = author.pic,
    avatarSize = 24.dp,
    avatarBadge = author.storeOwnerStatus,
    name = author.name ?: "",
    nameSize = 14.sp,
    nameColor = DynaColors.tertiary,
    nameStartPadding = 8.dp,
    badgeSize = 10.dp,
    onClick = {
      // Ignore taps while the shared element transition is running
      if (!isSharedElementAnimating) {
        handleRouter(author.action).also {
          // The click is tracked only for taps that actually route, after handleRouter runs.
          viewModel.trackButtonClick("点击头像")
        }
      }
    },
  )
}
