/*
 * Shows one record box as a column: a covers row on top, with a strip image and a quoted
 * recommendation text layered below it. The covers row reports the current record and a cover
 * offset through callbacks, which are stored in local state and read on recomposition. A fade-in
 * animation keyed on the box's entity id drives the lower layers. They are visible only while the
 * shared view model's selected crate has this box's id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.delay

// The record box: its cover row, its fading image and its recommendation text.
@Composable
internal fun RecordBox(
    recordBox: RecordBoxEntity,
    withParallax: Boolean,
    modifier: Modifier
) {
    // Stays null until the covers row reports a record, and while null no recommendation text is
    // drawn.
    var selectedRecord: RecordEntity? by remember { mutableStateOf(null) }
    // Cover offset reported by the covers row. It only feeds the fade ratio computed below.
    var parralaxOffset: Dp by remember { mutableStateOf(0.dp) }
    val animAlpha = remember { Animatable(0f) }
    val pid = recordBox.entityId
    // Keyed on the entity id, so a different box restarts it. The snap to 0 is needed because the
    // remembered Animatable is not reset on its own. It then waits 700 ms and fades to 1 over 300
    // ms.
    LaunchedEffect(pid) {
        animAlpha.snapTo(0f)
        delay(700)
        animAlpha.animateTo(1f, tween(300))
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RecordBoxCovers(
            entity = recordBox,
            visible = withParallax,
            onCurrentRecordChanged = { selectedRecord = it } ,
            onIndexChanged = { index -> },
            onCoverOffset = { parralaxOffset = it },
            modifier = Modifier
                .weight(1f)
                .zIndex(10f)
                .fillMaxWidth(),
        )
        // Dividing Dp by Dp gives a plain Float. An offset of 0 dp gives 1, 14.5 dp gives 0.5, and
        // 29 dp or more clamps to 0.
        val fadeAlpha = (1f - (parralaxOffset / 29.dp)).coerceIn(0f, 1f)
        val vm = viewModel<CrateDiggingDetailsViewModel>()
        val selectedCrate by vm.selectedCrate.collectAsState()
        // Boxes whose id differs from the selected crate get 0, which hides the image and the
        // whole text row.
        val finalAlpha = if(selectedCrate?.entityId == recordBox.entityId) animAlpha.value else 0f;
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // While the fade-in runs, the image follows the animation; once it reaches 1, the
            // image follows the offset fade instead.
            Image(
                painter = painterResource(R.drawable.bg_record_box_covers_bottom),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .zIndex(8f)
                    .alpha(if (finalAlpha < 1f)  finalAlpha else fadeAlpha),  // 随滑动渐变显示，滑到头时不透明
                contentScale = ContentScale.Fit,
            )
            // The Row's alpha multiplies into its children, so the text's own alpha only matters
            // after the fade-in finishes.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 20.dp)
                    .height(44.dp)
                    .zIndex(9f)
                    .alpha(finalAlpha),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Text is drawn only for a non-null, non-empty description. Setting both minLines
                // and maxLines to 2 keeps the text at two lines tall.
                selectedRecord?.recommendDescription?.let { dec ->
                    if(dec.isNotEmpty()) {
                        // Wraps the description in curly double quotes.
                        val dec = "\u201C" + dec + "\u201D"
                        Text(
                            text = dec,
                            modifier = Modifier
                                .graphicsLayer(
                                    alpha = if (finalAlpha < 1f)  1f else fadeAlpha
                                )
                                .weight(1f),
                            fontSize = 14.sp,
                            color = DynaColor.designColorA1,
                            lineHeight = 22.sp,
                            maxLines = 2,
                            minLines = 2,
                        )
                    }
                }
            }

        }

    }
}
