/*
 * Renders the details view of one record box inside an animated content transition. A null entity
 * gets an empty placeholder; otherwise the view shows a metadata header, the record box and a
 * floating favorite control. One remembered Animatable fades the header and the favorite control
 * in together. An effect keyed on the entity id restarts that fade, and only afterwards turns on
 * parallax for the record box. The header's author row reports its layout to onPlaced, which fills
 * the shared height and visibility states; the favorite control is composed only after that and
 * reads the height in its offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.widget.compose.MyFavoriteComponents

@Composable
fun CrateDetailsContent(
  model: CrateDiggingDetailsViewModel,
  context: Context,
  scope: AnimatedContentScope,
  entity: RecordBoxEntity?,
) {
    run {
        // Empty state when there is no record box
        if (entity == null) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painterResource(R.drawable.ic_dyna_box_gray_empty),
                    null,
                    modifier = Modifier.size(120.dp),
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = "暂未创建唱片箱",
                    color = DynaColor.designColorA8,
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            }
            // Because run is inline, this return leaves CrateDetailsContent itself, so nothing
            // below is composed for a null entity; past this point entity is smart-cast to
            // non-null.
            return
        }
        // Not keyed, so the same Animatable survives a change of entity; the effect below resets
        // it to 0 before each fade.
        val alphaAnimatable = remember { Animatable(0f) }
        // Keyed on entityId, so each new box starts with parallax off until its own fade has
        // finished.
        val shouldAnimate = remember(entity.entityId) { mutableStateOf(false) }
        LaunchedEffect(entity.entityId) {
            CrateDetailsEffect(alphaAnimatable, shouldAnimate)
        }
        // Written by onPlaced from the layout callback and read by favoriteOffset inside the
        // offset lambda, which runs at placement, so a new height moves the control without
        // recomposing it.
        val height = remember { mutableFloatStateOf(0f) }
        val favoriteStatusVisible = remember { mutableIntStateOf(0) }
        // The column and the favorite control overlap in this Box; the control is aligned to the
        // top end, and zIndex(1f) keeps it drawn above the header and the record box.
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header and the favorite control read the same alpha value, so they fade in
                // together.
                TopMetadata(
                    data = entity,
                    modifier = Modifier
                        .height(102.dp)
                        .graphicsLayer(alpha = alphaAnimatable.value),
                    authorRow = Modifier.onGloballyPositioned {
                        onPlaced(height, favoriteStatusVisible, it)
                    },
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Centred in the space left below the 102 dp header and capped at 434 dp tall.
                    RecordBox(
                        recordBox = entity,
                        withParallax = shouldAnimate.value,
                        modifier = Modifier.heightIn(max = 434.dp),
                    )
                }
            }
            // Shown only once the layout callback has stored a positive value
            if (favoriteStatusVisible.intValue > 0) {
                // Collected only while the control is composed, so the subscription starts after
                // the layout callback first stores a positive value and ends when the condition
                // turns false.
                val collectAsState = model.favoriteStatusFlow.collectAsStateWithLifecycle()
                val status = collectAsState.value
                // With a null status, the count comes from default() and both flags below fall
                // back to false.
                val favoriteCount = status?.favoriteCount.default()
                val isFavorite = collectAsState.value?.isFavorite ?: false
                val isUpdateFavorite = collectAsState.value?.isUpdateFavorite ?: false
                MyFavoriteComponents.FavoriteStatus(
                    number = favoriteCount,
                    favoriteStatus = isFavorite,
                    isUpdateFavorite = isUpdateFavorite,
                    onClick = { onFavoriteClick(model, entity, context) },
                    modifier = Modifier
                        .offset { favoriteOffset(height, this) }
                        .align(Alignment.TopEnd)
                        .zIndex(1f)
                        .height(50.dp)
                        .graphicsLayer(alpha = alphaAnimatable.value)
                )
            }
        }
    }
}

// Fades the switched-in details from transparent to opaque, then lets the record box show its covers.
internal suspend fun CrateDetailsEffect(alpha: Animatable<Float, AnimationVector1D>, shouldAnimate: MutableState<Boolean>) {
    // Needed because the Animatable outlives entity changes. After a first box has faded to 1, a
    // second box would otherwise start at 1, and animateTo(1f) would finish at once with no
    // visible fade.
    alpha.snapTo(0f)
    alpha.animateTo(1f, tween(durationMillis = 300))
    // Set only after the 300 ms fade completes; if the effect is cancelled mid-fade, this line is
    // not reached and parallax stays off for that entity.
    shouldAnimate.value = true
}
