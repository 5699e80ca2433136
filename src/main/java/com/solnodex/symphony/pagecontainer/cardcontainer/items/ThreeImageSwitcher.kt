/*
 * Shows a stack of four cover cards, one at the front and three smaller ones offset behind it, and
 * moves the stack forward by one with a slide, scale and fade animation. updateDataAndPosition is
 * the entry point: it loads covers into the cards and, when the position moves forward by exactly
 * one, runs showAnim. When that animation ends, the cards array is rotated so the old front card
 * becomes the hidden back card. resetViewsState then reapplies each slot's scale, offset and alpha
 * from viewScales and viewTranslationX, which setupImageViewSize fills from real sizes and
 * margins. A one-item list instead puts one cover into every card with a crossfade and blurs the
 * middle two.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.transitionFactory

import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.utils.transition.CrossfadeTransition
import com.solnodex.symphony.databinding.ViewGuessLikeCoverItemBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import splitties.init.appCtx

/**
 * 三张图片切换动画
 * 获取图片的尺寸及图片对应位置的x偏移量
 */
class ThreeImageSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(
    context, attrs, defStyleAttr, defStyleRes
) {
    companion object {
        /**
         * 四个图片最大长度,从第一个到最后一个
         */
        private val DEFAULT_IMAGEVIEW_SIZE: List<Float> = listOf(96f, 86f, 76f, 66f)

        /**
         * Start delay in ms for each slot's slide and scale, so the rear cards start moving after
         * the front ones.
         */
        private val TRANSLATION_X_DELAY = listOf(0L, 0L, 50L, 100L)

        /**
         * The fade-out of the front card is shorter and starts later than its slide, so it is
         * still visible while it starts to move.
         */
        private const val DURATION_ALPHA = 400L
        private const val START_ALPHA_DELAY = 200L
        private const val DURATION_TRANSLATION = 600L

        private const val ANIMATOR_TIME_SCALE = 1L
    }

    /**
     * 计算每个图片相邻的缩放/offset
     */
    private val viewScales: Array<Float> = Array<Float>(4) { index ->
        if (index < 3) {
            // Slots 0 to 2 are scaled against the front size, for example 86 / 96 ≈ 0.896 for slot
            // 1.
            DEFAULT_IMAGEVIEW_SIZE[index] / DEFAULT_IMAGEVIEW_SIZE.first()
        } else {
            // The hidden back slot reuses slot 2's ratio, so the card entering slot 2 needs no
            // visible size change by default.
            DEFAULT_IMAGEVIEW_SIZE[2] / DEFAULT_IMAGEVIEW_SIZE.first()
        }
    }
    /**
     * All zero until setupImageViewSize runs, so by default the cards differ only in scale.
     */
    private val viewTranslationX: Array<Float> = Array(4) { 0f }

    private var speakerCoverJob: Job? = null
    /**
     * Jobs here are launched with Dispatchers.Main.immediate, which overrides this scope's IO
     * dispatcher, so view updates run on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Indexed by slot: 0 is the front card and 3 is the hidden back card. The array is rotated
     * after each animation, so a binding's slot changes over time.
     */
    private val items = Array(4) { index ->
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        ViewGuessLikeCoverItemBinding.inflate(layoutInflater, this, false).apply {
            blurView.setupWith(this.card)
                .setBlurRadius(20f)
        }
    }

    /**
     * Used only for the single-cover path, where it gives a 500 ms crossfade. Hardware bitmaps are
     * turned off here.
     */
    internal val imageLoader: ImageLoader = ImageLoader.Builder(appCtx)
        .allowHardware(false)
        .transitionFactory(CrossfadeTransition.Factory(500))
        .build()

    init {
        // 强制层级关系
        items.forEach {
            // Each view is inserted at child index 0, so items[0] ends up drawn last, on top, and
            // items[3] is drawn at the bottom.
            addView(it.root, 0)
        }
    }

    /**
     * 滚动结束后，需要重置scale/translationX
     */
    private fun resetViewScaleAndTranslationX() {
        // 作循环列表置换
        val lastBinding = items.first()
        // Rotates left in place. Each step writes only index - 1 before reading index, so every
        // element is read before it is overwritten, and the old front card lands at the end.
        items.forEachIndexed { index, binding ->
            if (index > 0) {
                items[index - 1] = binding
            }
            if (index == items.lastIndex) {
                items[index] = lastBinding
            }
        }
        // 重绘顺序
        removeView(lastBinding.card)
        // Moving the old front card to child index 0 draws it under the others, to match its new
        // back slot.
        addView(lastBinding.card, 0)
        resetViewsState()
    }

    /**
     * 只需要改变view的状态，不需要触发重排
     */
    private fun resetViewsState() {
        // Slot 3 is made fully transparent, so only three cards ever show at rest.
        items.forEachIndexed { index, binding ->
            DynaLog.e("reset $index")
            binding.card.apply {
                alpha = if (index < 3) {
                    1f
                } else {
                    0f
                }
                scaleX = viewScales[index]
                scaleY = viewScales[index]
                translationX = viewTranslationX[index]
            }

        }
    }

    /**
     * Holds the running switch, so that a new switch or a data update can cancel it first.
     */
    private var animatorTemp: AnimatorSet? = null

    /**
     * 执行动画
     *
     */
    private fun showAnim(list: List<EpisodesBean>, position: Int) {
        DynaLog.d("showAnim")
        val viewAnimators = mutableListOf<Animator>()
        val animInterpolator = AccelerateDecelerateInterpolator()
        items.forEachIndexed { index, binding ->
            // item 0 alpha to 0 item 3 to 1
            val targetTranslationX = if (index == 0) {
                ObjectAnimator.ofFloat(
                    binding.card,
                    "alpha",
                    1f,
                    0f
                ).apply {
                    this.duration = DURATION_ALPHA
                    this.startDelay = START_ALPHA_DELAY
                }.also {
                    viewAnimators += it
                }
                // The front card slides left by its own width while keeping its scale at 1,
                // leaving the view as it fades.
                0 - binding.card.width.toFloat()
            } else if (index == 3) {
                ObjectAnimator.ofFloat(
                    binding.card,
                    "alpha",
                    0f,
                    1f
                ).apply {
                    this.duration = DURATION_TRANSLATION
                    this.startDelay = TRANSLATION_X_DELAY[index]
                }.also {
                    viewAnimators += it
                }
                // Each card moves to the place of the slot in front of it. For index 3 this means
                // slot 2.
                viewTranslationX[index - 1]
            } else {
                viewTranslationX[index - 1]
            }

            val targetScale = if (index == 0) {
                1f
            } else {
                viewScales[index - 1]
            }

            val translationAnimator = ObjectAnimator.ofFloat(
              binding.card,
              "translationX",
              viewTranslationX[index],
              targetTranslationX
            ).apply {
                this.duration = DURATION_TRANSLATION
                this.startDelay = TRANSLATION_X_DELAY[index]
                this.interpolator = animInterpolator
            }.also {
                viewAnimators += it
            }

            val scaleXAnim = ObjectAnimator.ofFloat(
                binding.card,
                "scaleX",
                viewScales[index],
                targetScale
            ).apply {
                this.duration = DURATION_TRANSLATION
                this.startDelay = TRANSLATION_X_DELAY[index]
                // interpolator replace 已经在translationAnim 设置过 当前直接与translationAnim同步
            }.also {
                viewAnimators += it
            }

            val scaleYAnim = ObjectAnimator.ofFloat(
                binding.card,
                "scaleY",
                viewScales[index],
                targetScale
            ).apply {
                this.duration = DURATION_TRANSLATION
                this.startDelay = TRANSLATION_X_DELAY[index]
                // interpolator replace 已经在translationAnim 设置过 当前直接与translationAnim同步
            }.also {
                viewAnimators += it
            }
        }
        // All animators start together, and the per-slot startDelay values create the stagger.
        val animatorSet = AnimatorSet().apply {
            playTogether(viewAnimators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Android also calls onAnimationEnd after a cancel, so a cancelled switch still
                // rotates the array and resets the cards.
                override fun onAnimationEnd(animation: Animator) {
                    resetViewScaleAndTranslationX()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        // Cancelling the previous set triggers its end callback, which rotates the array before
        // this set's animators start.
        animatorTemp?.cancel()
        animatorTemp = animatorSet
        animatorSet.start()
    }

    /**
     * 根据预设尺寸/位置定制animator偏移
     */
    fun setupImageViewSize(
        sizeInPixel1: Int,
        sizeInPixel2: Int,
        sizeInPixel3: Int,
        sizeInPixel4: Int,
        marginStart1: Int,
        marginStart2: Int,
        marginStart3: Int,
        marginStart4: Int,
    ) {
        viewScales[0] = 1f
        // For example, sizes of 96 and 86 give a slot 1 scale of 86 / 96 ≈ 0.896.
        viewScales[1] = (sizeInPixel2 / sizeInPixel1.toFloat())
        viewScales[2] = (sizeInPixel3 / sizeInPixel1.toFloat())
        viewScales[3] = (sizeInPixel4 / sizeInPixel1.toFloat())
        viewTranslationX[0] = 0f
        // Scaling pivots on the centre, which shifts the left edge right by half the size
        // difference. Subtracting it puts the edge at the slot's margin: with sizes 96 and 86 and
        // margins 0 and 40, the offset is 40 - 0 - 5 = 35.
        viewTranslationX[1] = (marginStart2 - marginStart1 - ((sizeInPixel1 - sizeInPixel2) / 2f))
        viewTranslationX[2] = (marginStart3 - marginStart1 - ((sizeInPixel1 - sizeInPixel3) / 2f))
        viewTranslationX[3] = (marginStart4 - marginStart1 - ((sizeInPixel1 - sizeInPixel4) / 2f))
        // Every card is laid out at the front size and margin. Only scale and translationX set
        // each slot apart.
        items.forEach { binding ->
            val layoutParams = binding.root.layoutParams as LayoutParams
            layoutParams.width = sizeInPixel1
            layoutParams.height = sizeInPixel1
            layoutParams.marginStart = marginStart1
            binding.root.layoutParams = layoutParams
        }
        resetViewsState()
    }

    private var lastList: List<EpisodesBean>? = null

    private var lastPosition = -1

    /**
     * @param position 第一张图片对应的列表下标
     */
    fun updateDataAndPosition(list: List<EpisodesBean>, position: Int) {
        // The list is compared by content, so an equal new list at the same position does nothing.
        if (list.size > 1 && list == lastList && position == lastPosition) {
            return
        }

        val currentPic = list.firstOrNull()?.pic
        // For a single cover, the update is skipped when the first picture is unchanged and not
        // null.
        if (list.size == 1 && position == 0) {
            val lastPic = lastList?.firstOrNull()?.pic
            if (TextUtils.equals(lastPic, currentPic) && currentPic != null) {
                return
            }
        }

        // Any pending single-cover load is cancelled first, so a stale result cannot overwrite the
        // new covers.
        lastList = list
        // 主动取消协程
        speakerCoverJob?.cancel()

        // 单张speaker封面加载，有动画渐变
        if (list.size == 1 && position == 0) {
            // The single-cover path leaves lastPosition as it was.
            speakerCoverJob = coroutineScope.launch(Dispatchers.Main.immediate) {
                val imageRequest = ImageRequest.Builder(appCtx)
                    .data(currentPic)
                    .build()
                val drawable = imageLoader.execute(imageRequest).image?.asDrawable(resources)
                items.forEachIndexed { index, binding ->
                    binding.image.load(drawable, imageLoader) {
                        // The card's current image is the placeholder, so the crossfade goes from
                        // the old cover to the new one.
                        placeholder(binding.image.drawable!!)
                        error(R.drawable.ic_echo_cover_placeholder)
                    }
                    // Only the two middle slots are blurred. The front card and the hidden back
                    // card stay sharp.
                    val isShowBlurView = index == 1 || index == 2
                    binding.blurView.setBlurEnabled(isShowBlurView)
                    binding.blurView.visibility =
                        if (isShowBlurView) VISIBLE else GONE
                }
            }
            return
        }
        // Animation runs only for a step of exactly +1 from a known earlier position. A jump, a
        // step back, or the first call just reloads the cards.
        val animatorThisTime = lastPosition != -1 && position == lastPosition + 1
        lastPosition = position
        // A running switch is finished first, so its rotation happens before the cards are loaded.
        animatorTemp?.cancel()

        items.forEachIndexed { index, binding ->
            // 重置蒙版状态
            binding.blurView.setBlurEnabled(false)
            binding.blurView.visibility = GONE
            // When animating, the cards still hold their pre-switch slots. For example, moving
            // from 4 to 5 loads 4, 5, 6 and 7, and after the rotation slots 0 to 2 show 5, 6 and
            // 7.
            val requestIndex = if (animatorThisTime) {
                position + index - 1
            } else {
                position + index
            }
            // Indices past the end of the list give a null picture.
            binding.image.load(list.getOrNull(requestIndex)?.pic) {
                placeholder(R.drawable.ic_echo_cover_placeholder)
                error(R.drawable.ic_echo_cover_placeholder)
            }
        }
        // Loads ahead the cover the back card will need at the next step.
        val preloadPic = list.getOrNull(position + 3)?.pic
        if (preloadPic != null) {
            preloadPic.preloadImage()
        }
        // 滑动时并且图片发生切换才执行切换动画
        if (animatorThisTime) {
            showAnim(list, position)
        }
    }
}
