/*
 * Plays the reveal shown after a record box is published. A white backdrop fades in, then up to
 * four stacked cover images fade in and spring 10 dp downward, each starting 100 ms after the one
 * before, and finally the success text and button fade in together. Remembered float states hold
 * every alpha, shadow alpha and offset. The LaunchedEffect keyed on isVisible writes these states
 * frame by frame, and the layout reads them on each recomposition. buildCoverAnim launches two
 * parallel spring animations into the effect's scope and hands back the translation job, which the
 * effect joins before the success fade. The front cover is always laid out, even for an empty
 * list, while covers two to four depend on the list size.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * 唱片箱新建后的发布结果动画集成组件
 *
 * 支持传入多张图片实现动画，主图张数根据传入数量动态展示。
 */
@Composable
fun RecordBoxPublishAnimation(
    isVisible: Boolean,
    imageUrls: List<String>,
    onBackgroundClick: () -> Unit,
    onGoToCrateDigging: () -> Unit
) {
    // --- Step 1-4 状态 (占位图) ---
    var whiteScreenAlpha by remember { mutableStateOf(0f) }
    // Each cover slot N has its own alpha, shadow alpha and downward translation. Slot 1 is the
    // front, largest cover and slot 4 is the backmost, smallest one.
    var step1Alpha by remember { mutableStateOf(0f) }
    // The shadow alpha only ever rises: it holds the highest alpha seen so far. Because the spring
    // overshoots, alpha can go 0.6 → 1.1 → 0.97, but the shadow stays at 1.1 and does not flicker
    // as the image alpha settles back.
    var step1AlphaShadow by remember { mutableStateOf(0f) }
    // The translation is in dp and is added to the slot's fixed vertical offset. It springs from 0
    // toward 10, so a cover ends about 10 dp below where it first appears.
    var step1TranslationY by remember { mutableStateOf(0f) }
    var step2Alpha by remember { mutableStateOf(0f) }
    var step2AlphaShadow by remember { mutableStateOf(0f) }
    var step2TranslationY by remember { mutableStateOf(0f) }
    var step3Alpha by remember { mutableStateOf(0f) }
    var step3AlphaShadow by remember { mutableStateOf(0f) }
    var step3TranslationY by remember { mutableStateOf(0f) }
    var step4Alpha by remember { mutableStateOf(0f) }
    var step4AlphaShadow by remember { mutableStateOf(0f) }
    var step4TranslationY by remember { mutableStateOf(0f) }

    // This single value fades in both the success text and the bottom button, so they appear
    // together and only after every cover translation has finished.
    var successAlpha by remember { mutableStateOf(0f) }

    // The list size picks how many slots animate and draw. Sizes of 4 or more behave like 4, and
    // only indices 0 to 3 are read. For a size of 0 or 1, only the front slot runs, and for size 0
    // its image data falls back to an empty string.
    val coverSize = imageUrls.size

    // 执行 Step 1-4 序列 (仅在 Visible 时执行)
    LaunchedEffect(isVisible) {
        // The effect is keyed on isVisible, so turning it false cancels any running sequence,
        // including the cover jobs launched into this scope. The step states are reset here, so
        // a later show starts from its first frame with nothing visible.
        whiteScreenAlpha = 0f
        step1Alpha = 0f; step1AlphaShadow = 0f; step1TranslationY = 0f
        step2Alpha = 0f; step2AlphaShadow = 0f; step2TranslationY = 0f
        step3Alpha = 0f; step3AlphaShadow = 0f; step3TranslationY = 0f
        step4Alpha = 0f; step4AlphaShadow = 0f; step4TranslationY = 0f
        successAlpha = 0f
        // The reset above runs before this return, so hiding the component also clears the values.
        // The layout below draws nothing while isVisible is false anyway.
        if (!isVisible) return@LaunchedEffect

        // Each element is the translation job returned by buildCoverAnim. The alpha coroutines are
        // not collected here.
        val stepJobs = mutableListOf<Job>()

        // 白屏淡入
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = tween(300, easing = LinearEasing)
        ) { value, _ ->
            whiteScreenAlpha = value
        }

        // animate suspends, so the first cover starts only after the 300 ms white fade has
        // finished. Passing the effect's scope makes the cover coroutines its children, which
        // means they are cancelled when isVisible changes.
        val firstJob = buildCoverAnim(this, { value ->
            step1Alpha = value
            // This keeps the running maximum described on the shadow-alpha fields. The other three
            // slots repeat the same pattern.
            if (value > step1AlphaShadow) {
                step1AlphaShadow = value
            }
        }, { trans ->
            step1TranslationY = trans
        })
        stepJobs.add(firstJob)

        // The delays stagger the start times. With four covers, the slots begin at about 300, 400,
        // 500 and 600 ms after the effect starts, and each one animates while the ones already
        // started keep running.
        if (coverSize > 1) {
            delay(100)
            val secondJob = buildCoverAnim(this, { value ->
                step2Alpha = value
                if (value > step2AlphaShadow) {
                    step2AlphaShadow = value
                }
            }, { trans ->
                step2TranslationY = trans
            })
            stepJobs.add(secondJob)
        }

        if (coverSize > 2) {
            delay(100)
            val thirdJob = buildCoverAnim(this, { value ->
                step3Alpha = value
                if (value > step3AlphaShadow) {
                    step3AlphaShadow = value
                }
            }, { trans ->
                step3TranslationY = trans
            })
            stepJobs.add(thirdJob)
        }

        if (coverSize > 3) {
            delay(100)
            val forthJob = buildCoverAnim(this, { value ->
                step4Alpha = value
                if (value > step4AlphaShadow) {
                    step4AlphaShadow = value
                }
            }, { trans ->
                step4TranslationY = trans
            })
            stepJobs.add(forthJob)
        }

        // This waits only on the translation jobs, because those are what buildCoverAnim returns.
        // The success fade therefore begins once the last started cover's translation has settled.
        stepJobs.joinAll() // 等待所有步骤完成

        // Success 动画
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = tween(500, easing = CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))
        ) { value, _ ->
            successAlpha = value
        }
    }

    // The scroll position is remembered across recompositions, so it is not reset by this effect
    // when the component is hidden and shown again.
    val scrollState = androidx.compose.foundation.rememberScrollState()

    // 最外层：占满全屏，背景白色 alpha 同步 whiteScreenAlpha
    if (isVisible){
        // The outer box fills the screen. Its whiteScreenAlpha backdrop and empty debounced click
        // cover whatever lies underneath, so taps on the backdrop are consumed here.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(alpha = whiteScreenAlpha))
                // 空点击：拦截背景上的点击
                .onClickWithDebounce { }
        ) {
            // 内容层：所有内容都在 padding(bottom = 126.dp) 之上
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 126.dp)) {
                
                // ScrollView 占满容器
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 动画区域：宽度占满，height = 608.dp
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(608.dp)
                    ) {
                        // 内容居中：transform 0, 1, 2, 3 是 absolute 定位
                        // 底层先绘制小的图片（index 3, 2, 1），最上层最后绘制（index 0）
                        
                        // Transform: 3 - 第4张图片（最底层）
                        if (coverSize > 3) {
                            // The slots are stacked by draw order: later siblings in a Box draw on
                            // top, so the backmost cover is emitted first. Sizes 222/254/294/338
                            // dp with top offsets 138/148/162/180 dp put each cover's top edge
                            // 42/32/18 dp above the front one. Their bottoms at 360/402/456 dp
                            // stay above the front cover's bottom at 518 dp. Unlike the front
                            // cover, alpha here fades the whole box, including its grey overlay.
                            Box(
                                modifier = Modifier
                                    .size(222.dp)
                                    .align(Alignment.TopCenter)
                                    .offset(y = (180 - 42).dp + step4TranslationY.dp)
                                    .alpha(step4Alpha)
                                    .figmaShadow(
                                        color = DynaColor.black.copy(alpha = 0.3f),
                                        offsetY = 4.dp,
                                        blurRadius = 20.dp,
                                        shadowAlpha = step4AlphaShadow
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // image: 占满容器, radius 3dp
                                DynaAsyncImage(
                                    data = imageUrls.getOrElse(3) { "" },
                                    holderType = DynaAsyncImageHolderType.Big,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(3.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                                // Shadow 灰色遮罩
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .background(DynaColor.black.copy(alpha = 0.17f), RoundedCornerShape(3.dp))
                                )
                            }
                        }

                        // Transform: 2 - 第3张图片（倒数第2层）
                        if (coverSize > 2) {
                            // The third slot uses the same pattern with a lighter overlay (0.15
                            // instead of 0.17). Deeper covers are darkened more, so the stack
                            // reads back to front.
                            Box(
                                modifier = Modifier
                                    .size(254.dp)
                                    .align(Alignment.TopCenter)
                                    .offset(y = (180 - 32).dp + step3TranslationY.dp)
                                    .alpha(step3Alpha)
                                    .figmaShadow(
                                        color = DynaColor.black.copy(alpha = 0.2f),
                                        offsetY = 10.dp,
                                        blurRadius = 30.dp,
                                        shadowAlpha = step3AlphaShadow
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // image: 占满容器, radius 3dp
                                DynaAsyncImage(
                                    data = imageUrls.getOrElse(2) { "" },
                                    holderType = DynaAsyncImageHolderType.Big,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(3.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                                // Shadow 灰色遮罩
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .background(DynaColor.black.copy(alpha = 0.15f), RoundedCornerShape(3.dp))
                                )
                            }
                        }

                        // Transform: 1 - 第2张图片（倒数第3层）
                        if (coverSize > 1) {
                            // The second slot has the lightest overlay (0.1) of the back covers.
                            // The front slot that follows is different: its white rounded
                            // background follows whiteScreenAlpha, so a blank card shows before
                            // step1Alpha fades in only the image inside it.
                            Box(
                                modifier = Modifier
                                    .size(294.dp)
                                    .align(Alignment.TopCenter)
                                    .offset(y = (180 - 18).dp + step2TranslationY.dp)
                                    .alpha(step2Alpha)
                                    .figmaShadow(
                                        color = DynaColor.black.copy(alpha = 0.2f),
                                        offsetY = 10.dp,
                                        blurRadius = 30.dp,
                                        shadowAlpha = step2AlphaShadow
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // image: 占满容器, radius 3dp
                                DynaAsyncImage(
                                    data = imageUrls.getOrElse(1) { "" },
                                    holderType = DynaAsyncImageHolderType.Big,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .clip(RoundedCornerShape(3.dp)),
                                    contentScale = ContentScale.Crop,
                                )
                                // Shadow 灰色遮罩
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .background(DynaColor.black.copy(alpha = 0.1f), RoundedCornerShape(3.dp))
                                )
                            }
                        }

                        // Transform: 0 - 第1张图片（最上层，在 Success 之下）
                        Box(
                            modifier = Modifier
                                .size(338.dp)
                                .align(Alignment.TopCenter)
                                .offset(y = 180.dp + step1TranslationY.dp)
                                .background(Color.White.copy(alpha = whiteScreenAlpha), RoundedCornerShape(3.dp))
                                .figmaShadow(
                                    color = DynaColor.black.copy(alpha = 0.04f),
                                    offsetY = 40.dp,
                                    blurRadius = 35.dp,
                                    shadowAlpha = step1AlphaShadow
                                )
                                .figmaShadow(
                                    color = DynaColor.black.copy(alpha = 0.06f),
                                    offsetY = 16.dp,
                                    blurRadius = 32.dp,
                                    shadowAlpha = step1AlphaShadow
                                )
                                .figmaShadow(
                                    color = DynaColor.black.copy(alpha = 0.08f),
                                    offsetY = 0.dp,
                                    blurRadius = 16.dp,
                                    shadowAlpha = step1AlphaShadow
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // image: 占满容器, radius 3dp
                            DynaAsyncImage(
                                data = imageUrls.getOrElse(0) { "" },
                                holderType = DynaAsyncImageHolderType.Big,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .alpha(step1Alpha)
                                    .clip(RoundedCornerShape(3.dp)),
                                contentScale = ContentScale.Crop,
                            )
                        }

                        // Success 信息（位于第一层封面下方，z-index: 9）
                        Column(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .offset(y = (180 + 338).dp + 20.dp)
                                .alpha(successAlpha)
                                .zIndex(9f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The enclosing column starts at (180 + 338) + 20 = 538 dp, which is
                            // 20 dp below the front cover's bottom edge at 518 dp, inside the 608
                            // dp animation area. Its zIndex of 9 keeps it above the cover boxes.
                            Text(text = "发布成功", color = DynaColor.designColorA1, fontSize = 20.sp, fontWeight = FontWeight.Medium)
                            // Both messages are hard-coded strings rather than looked up from
                            // resources.
                            Text(text = "你可以在「淘碟室」再次编辑该唱片箱", modifier = Modifier.padding(top = 4.dp), color = DynaColor.designColorA8, fontSize = 14.sp)
                        }
                    }
                }
            }

            // 底部按钮（z-index: 9）
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 20.dp)
                    .offset(y = -(60.dp))
                    .alpha(successAlpha)
                    .zIndex(9f),
                verticalAlignment = Alignment.Top,
            ) {
                // The 126 dp bottom padding on the content layer keeps scrolled content out of the
                // button's band. The row is offset 60 dp up from the bottom, so the 46 dp button
                // occupies the region from 60 to 106 dp above the bottom edge. weight(1f)
                // stretches it across the row inside the 20 dp side padding.
                Box(
                    modifier = Modifier
                        .height(46.dp)
                        .weight(1f)
                        .background(DynaColors.brand1, RoundedCornerShape(3.dp))
                        .onClickWithDebounce { onGoToCrateDigging() }
                        .pressEffect(),
                    contentAlignment = Alignment.Center
                ) {
                    // The label color is a near-opaque white token drawn on the brand1 background
                    // of the box above.
                    Text(" 去「淘碟室」", color = DynaColor.whiteAlpha95, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

/**
 * 封面图动画构建器
 * 对齐动画: Alpha (0->1) 和 TranslationY (0->10)
 * 使用 SpringSpec (dampingRatio 0.5, stiffness 170)
 */
fun buildCoverAnim(
    coroutineScope: CoroutineScope,
    alphaBlock: (Float) -> Unit,
    transBlock: (Float) -> Unit
): Job {
    // A damping ratio of 0.5 is underdamped, so values overshoot their target and swing back
    // before settling. The visibility threshold of 0.01 lets an animation end once it is within
    // that distance of the target. Both launched animations share this one spec.
    val springSpec = spring<Float>(
        dampingRatio = 0.5f,
        stiffness = 170f,
        visibilityThreshold = 0.01f
    )

    // Alpha Animation
    coroutineScope.launch { 
         // This coroutine's Job is not returned, so callers cannot wait on it directly. As a child
         // of the given scope, it is still cancelled along with that scope.
         animate(
             initialValue = 0f,
             targetValue = 1f,
             animationSpec = springSpec
         ) { value, _ ->
             alphaBlock(value)
         }
    }

    // Translation Animation
    return coroutineScope.launch {
        // The returned translation job is what callers join. It animates from 0 to 10 and
        // overshoots past 10 on the way, so the cover dips slightly below its final offset before
        // coming to rest.
        animate(
            initialValue = 0f,
            targetValue = 10f,
            animationSpec = springSpec
        ) { value, _ ->
            transBlock(value)
        }
    }
}
