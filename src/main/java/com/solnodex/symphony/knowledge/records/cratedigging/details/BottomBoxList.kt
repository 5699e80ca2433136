/*
 * Shows a horizontal strip of record boxes, optionally led by a tile that starts box creation, and
 * scrolls the strip to the box currently selected in CrateDiggingDetailsViewModel. The selection
 * comes from the view model's selectedCrate flow. Whenever its entityId or the list changes, an
 * effect finds the box and scrolls the shared LazyListState so it lies within a 20dp margin of the
 * edges. Row items are built by bottomBoxListItems with the same selection and callback, and the
 * create tile hands off to bottomBoxListCreate.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

@Composable
internal fun BottomBoxList(
  list: List<RecordBoxEntity>,
  showAddButton: Boolean,
  onBoxSelected: (Int, RecordBoxEntity) -> Unit,
  modifier: Modifier = Modifier,
  state: LazyListState = rememberLazyListState()
) {
  // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this selection is
  // shared with other composables under that owner.
  val viewModel: CrateDiggingDetailsViewModel = viewModel()
  val currentBox by viewModel.selectedCrate.collectAsState()

  val currentDensity = LocalDensity.current

  // Restarts only when the selected entityId or the list instance changes, so a new list (where
  // indices may have shifted) re-runs the scroll.
  LaunchedEffect(currentBox?.entityId, list) {
    val targetBox = currentBox ?: return@LaunchedEffect
    // A box matches only when both entityId and groupId agree; if none does, indexOfFirst gives -1
    // and no scroll happens.
    val targetIndex =
      list.indexOfFirst { box -> box.entityId == targetBox.entityId && box.groupId == targetBox.groupId }
    if (targetIndex == -1) return@LaunchedEffect

    // 目标效果：在目标卡片距离列表左边20dp的位置对齐
    val leftOffsetFromListPx = with(currentDensity) { 20.dp.roundToPx() }

    val layoutInfo = state.layoutInfo
    // With nothing laid out yet there are no item offsets to measure, so the code jumps by index;
    // the negative scrollOffset leaves the margin before the item.
    if (layoutInfo.visibleItemsInfo.isEmpty()) {
      state.animateScrollToItem(index = targetIndex, scrollOffset = -leftOffsetFromListPx)
      return@LaunchedEffect
    }

    val targetItem =
      layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex }
    // The target is laid out but not visible, so it is also reached by index rather than by a
    // measured delta.
    if (targetItem == null) {
      state.animateScrollToItem(index = targetIndex, scrollOffset = -leftOffsetFromListPx)
      return@LaunchedEffect
    }

    val targetItemStart = targetItem.offset
    val targetItemEnd = targetItem.offset + targetItem.size
    val viewportEndOffset = layoutInfo.viewportEndOffset

    // Example with viewportStartOffset 0 and a 60px margin: an item starting at 5px gives delta
    // -55, scrolling back until its start sits at 60px.
    if (targetItemStart < leftOffsetFromListPx) {
      val delta = targetItemStart - layoutInfo.viewportStartOffset - leftOffsetFromListPx
      state.animateScrollBy(delta.toFloat())
    } else if (targetItemEnd > viewportEndOffset - leftOffsetFromListPx) {
      val delta = targetItemEnd - (viewportEndOffset - leftOffsetFromListPx)
      state.animateScrollBy(delta.toFloat())
    }
  }

  Row(
    modifier = modifier
      .fillMaxSize()
      .padding(top = 10.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    if (showAddButton) {
      // LocalContext is read here in composable scope because the click lambda below cannot read
      // composition locals.
      val context = LocalContext.current
      Column(
        modifier = Modifier
          .padding(start = 32.dp, top = 9.dp, end = 12.dp)
          .onClickWithDebounce(enable = true) {
            bottomBoxListCreate(viewModel, context)
          },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Box(
          Modifier
            .size(70.dp)
            .background(
              color = DynaColor.colorF7F7F7,
              shape = RoundedCornerShape(3.dp)
            ), contentAlignment = Alignment.Center
        ) {
          Image(
            painter = painterResource(id = R.drawable.ic_record_box_add),
            contentDescription = null,
            modifier = Modifier.size(22.dp)
          )
        }
        Spacer(Modifier.height(4.dp))

        Text(
          text = "创建唱片箱",
          fontSize = 12.sp,
          color = DynaColor.designColorA1,
          lineHeight = 18.sp
        )
      }
    }
    Box(Modifier
      .fillMaxWidth()
      .wrapContentHeight(), contentAlignment = Alignment.TopStart) {
      LazyRow(
        Modifier
          .fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp)
      ) {
        bottomBoxListItems(list, currentBox, viewModel, onBoxSelected)
      }
      // The fade strip is drawn only when the create tile is present.
      if (!showAddButton) return@Box

      // Drawn after the LazyRow inside the same Box, so it overlays the row's left edge, fading
      // from white to transparent across 20dp.
      Box(
        Modifier
          .fillMaxHeight()
          .width(20.dp)
          .background(
            Brush.horizontalGradient(
              colors = listOf(
                DynaColor.white,
                DynaColor.white.copy(alpha = 0f)
              )
            )
          )
      )
    }
  }
}
