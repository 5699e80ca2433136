/*
 * Draws a centered progress icon for a pull-to-refresh header whose angle comes from a
 * SwipeRefreshState. While dragging, the angle follows indicatorOffset as a fraction of
 * refreshTrigger. When refreshing starts, a keepRotating flag and an endless one-second linear
 * spin take over, shifted so the spin begins at the drag angle. The flag clears only when
 * indicatorOffset reaches zero or below, so the icon keeps spinning while the header retracts
 * after refreshing ends.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

/**
 * 下拉刷新头部。
 * - 下拉时指示器按拖拽距离与触发阈值的比例旋转；
 * - 刷新开始后从当前角度起匀速旋转，直至指示器回到原位。
 */
@Composable
fun ComposeRefreshHeader(
    state: SwipeRefreshState,
    modifier: Modifier = Modifier
) {
    val refreshTrigger = state.refreshTrigger
    val indicatorOffset = state.indicatorOffset
    val isRefreshing = state.isRefreshing

    // 刷新开始后保持旋转，直到指示器偏移回到0
    val keepRotating = remember { mutableStateOf(false) }

    LaunchedEffect(isRefreshing) {
        if (isRefreshing) {
            keepRotating.value = true
        }
    }
    LaunchedEffect(keepRotating.value, indicatorOffset) {
        // Clearing waits for the indicator to return home, not for isRefreshing to turn false.
        if (keepRotating.value && indicatorOffset <= 0f) {
            keepRotating.value = false
        }
    }

    // 根据拖拽进度动态计算旋转角度
    val dragRotation = remember(indicatorOffset, refreshTrigger) {
        // One full turn at the trigger distance, e.g. offset 60 with trigger 120 gives 180
        // degrees; dragging past the trigger keeps turning.
        indicatorOffset / refreshTrigger * 360f
    }

    // 为刷新中持续旋转提供连续的动画角度
    val infiniteTransition = rememberInfiniteTransition(label = "refresh_rotation")
    // The animation loops whether or not a refresh is running; its value is only shown while
    // spinning.
    val refreshRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "refresh_rotation"
    )

    // 进入刷新时对齐当前角度，避免突兀跳变
    val rotationOffset = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(isRefreshing) {
        if (isRefreshing) {
            // Makes rotationOffset plus refreshRotation equal the drag angle at this moment, e.g.
            // drag 200 and animation 90 give an offset of 110.
            rotationOffset.floatValue = dragRotation - refreshRotation
        }
    }
    LaunchedEffect(keepRotating.value) {
        if (!keepRotating.value) {
            rotationOffset.floatValue = 0f
        }
    }

    // 确定最终要使用的旋转角度
    val rotation = when {
        // isRefreshing covers the refresh itself and keepRotating covers the retraction after it
        // ends.
        isRefreshing || keepRotating.value -> rotationOffset.floatValue + refreshRotation
        else -> dragRotation
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_common_header_progress),
            contentDescription = "刷新进度",
            tint = Color.Unspecified,
            modifier = Modifier
                .size(24.dp)
                .rotate(rotation)
        )
    }
}
