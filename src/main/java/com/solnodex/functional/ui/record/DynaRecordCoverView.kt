/*
 * A FrameLayout that draws a record cover from an inflated binding holding a cover image, a bottom
 * fallback image, a medium mask, a decor image and an archive label. Size, corner radius, URL,
 * offline flag and medium type come from XML attributes. The container is sized at once. Child
 * sizing, decor and mask drawables, rounded clipping and the first image load wait for a posted
 * block that sets isLayoutInitialized. Every public setter funnels into setCoverConfig. It
 * compares the new values with the stored ones and either redoes sizing, decor and the image load,
 * or only refreshes the label. Images go through a ScrollAwareImageLoader when one is set,
 * otherwise through Coil's singleton loader.
 */
package com.solnodex.functional.ui.record

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.isGone
import androidx.core.view.isVisible
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.functional.ui.record.databinding.RecordUiViewDynaRecordCoverBinding
import com.solnodex.lib.image.scroll.ScrollAwareImageLoader
import kotlin.math.roundToInt

class DynaRecordCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this view during construction, so every child view exists before
     * init sizes or styles it.
     */
    private val binding = RecordUiViewDynaRecordCoverBinding.inflate(LayoutInflater.from(context), this, true)
    private var coverUrl: String? = null
    private var isOffline: Boolean = false
    /**
     * Kept as the raw Int; RecordMediumType.fromValue maps it each time a type decision is made.
     */
    private var mediumType: Int = RecordMediumType.VINYL.value
    private var subFormatType: String? = null
    /**
     * Both sizes are in pixels and fixed once init has read them. The defaults are 2dp and 56dp,
     * for example 6px and 168px at density 3.
     */
    private val cornerSize: Float
    private val recordSize: Float
    /**
     * Both values are passed to recordArchiveLabel; when it returns null the label view is gone.
     */
    private var archiveIndex: Int? = null
    private var archiveCount: Int? = null
    private var isGrid: Boolean = false
    /**
     * One drawable is reused, so each label refresh only re-sets its radius and color.
     */
    private val archiveLabelBackground = GradientDrawable()
    private var scrollAwareImageLoader: ScrollAwareImageLoader? = null
    /**
     * Until the posted block sets this, updateCoverImage and updateDecorAndMask return early.
     * Setters called before then only store values and resize, and the posted block later applies
     * the latest values.
     */
    private var isLayoutInitialized = false

    init {
        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordUiDynaRecordCoverView)
        try {
            cornerSize = typedArray.getDimension(
                R.styleable.RecordUiDynaRecordCoverView_record_ui_recordCornerSize,
                context.dp(2f),
            )
            recordSize = typedArray.getDimension(
                R.styleable.RecordUiDynaRecordCoverView_record_ui_recordSize,
                context.dp(56f),
            )
            coverUrl = typedArray.getString(R.styleable.RecordUiDynaRecordCoverView_record_ui_recordCoverUrl)
            isOffline = typedArray.getBoolean(R.styleable.RecordUiDynaRecordCoverView_record_ui_recordIsOffline, false)
            mediumType = typedArray.getInt(
                R.styleable.RecordUiDynaRecordCoverView_record_ui_recordMediumType,
                RecordMediumType.VINYL.value,
            )
        } finally {
            typedArray.recycle()
        }

        // 容器尺寸和归档标签在此阶段更新
        updateContainerSize()
        updateArchiveLabel()

        // 布局尺寸、装饰、圆角和位图加载在 post 之后执行
        post {
            if (!isLayoutInitialized) {
                isLayoutInitialized = true
                updateLayoutSize()
                updateDecorAndMask()
                initCoverCorner()
                updateCoverImage()
            }
        }
    }

    /**
     * 计算当前应显示的 IV（cover/mask）宽度。
     */
    private fun currentCoverWidth(): Int {
        // Tape covers are narrower than the square record. For example, recordSize 168px gives 168
        // × 0.72727275 ≈ 122.18, rounded to 122px; any other type gives 168px.
        val t = RecordMediumType.fromValue(mediumType)
        return if (t == RecordMediumType.TAPE) {
            (recordSize * TAPE_COVER_RATIO).roundToInt()
        } else {
            recordSize.roundToInt()
        }
    }

    private fun initCoverCorner() {
        val outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Before the view is measured its size can be 0, so each side is raised to at
                // least 1px to keep the rounded rect non-empty.
                val width = view.width.coerceAtLeast(1)
                val height = view.height.coerceAtLeast(1)
                // The same provider is shared by the cover and the bottom image; it reads the size
                // of whichever view it is asked about at call time.
                outline.setRoundRect(0, 0, width, height, cornerSize)
            }
        }
        binding.recordUiIvCover.outlineProvider = outlineProvider
        binding.recordUiIvCover.clipToOutline = true
        binding.recordUiIvMaskBottom.outlineProvider = outlineProvider
        binding.recordUiIvMaskBottom.clipToOutline = true
    }

    private fun updateArchiveLabel() {
        val label = recordArchiveLabel(archiveIndex = archiveIndex, archiveCount = archiveCount)
        // The label margin is 4dp in grid mode and 2dp otherwise, applied to both the left and
        // bottom edges.
        val margin = context.dp(if (isGrid) 4f else 2f).roundToInt()
        binding.recordUiTvArchiveNo.apply {
            text = label ?: ""
            isGone = label == null
            archiveLabelBackground.cornerRadius = context.dp(2f)
            archiveLabelBackground.setColor(DynaColors.tertiary.toArgb())
            background = archiveLabelBackground
            setTextColor(DynaColors.white95.toArgb())
            // These are FrameLayout params, which carry gravity. Reassigning them makes the label
            // lay out again at the bottom-start corner.
            layoutParams = (layoutParams as LayoutParams).apply {
                gravity = Gravity.START or Gravity.BOTTOM
                leftMargin = margin
                bottomMargin = margin
            }
        }
    }

    private fun updateContainerSize() {
        binding.root.run {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                // The container is wider than tall. For example, recordSize 168px gives a width of
                // 168 × 1.2348485 ≈ 207.45, rounded to 207px, and a height of 168px.
                width = (recordSize * RECORD_COVER_RATIO).roundToInt()
                height = recordSize.roundToInt()
            }
        }
    }

    private fun updateCoverImage() {
        // 在视图测量前不加载位图
        if (!isLayoutInitialized) return

        // Tape always uses the tape logo. Other types pick the logo by size: under 35dp is small,
        // under 65dp is medium, otherwise big. The 56dp default therefore gets medium.
        val fallbackRes = if (RecordMediumType.fromValue(mediumType) == RecordMediumType.TAPE) {
            R.drawable.record_ui_ic_image_record_cover_tape_placeholder_logo
        } else {
            when {
                recordSize < context.dp(35f) -> R.drawable.record_ui_ic_image_record_cover_placeholder_logo_small
                recordSize < context.dp(65f) -> R.drawable.record_ui_ic_image_record_cover_placeholder_logo_medium
                else -> R.drawable.record_ui_ic_image_record_cover_placeholder_logo_big
            }
        }
        // The fallback also sits under the cover, so it shows wherever the cover is empty or
        // transparent.
        binding.recordUiIvMaskBottom.setImageResource(fallbackRes)

        // Yields either the URL string or the fallback drawable id; see recordCoverRequestData.
        val data: Any = recordCoverRequestData(coverUrl, isOffline, fallbackRes)

        // The same placeholder, error and crossfade options are applied on both loader paths, so
        // the result looks the same whichever loader runs.
        val applyCoverRequestOptions: (ImageRequest.Builder) -> Unit = { builder ->
            builder
                .placeholder(fallbackRes)
                .error(fallbackRes)
                .crossfade(true)
        }

        // Copied to a local so the nullable var can be smart-cast.
        val customLoader = scrollAwareImageLoader
        if (customLoader != null) {
            customLoader.load(binding.recordUiIvCover, data, applyCoverRequestOptions)
        } else {
            // Coil enqueues the request asynchronously, targets the cover ImageView directly and
            // returns without waiting.
            val appLoader = SingletonImageLoader.get(binding.recordUiIvCover.context)
            val request = ImageRequest.Builder(binding.recordUiIvCover.context)
                .data(data)
                .target(binding.recordUiIvCover)
                .apply {
                    applyCoverRequestOptions(this)
                }
                .build()
            appLoader.enqueue(request)
        }
    }

    private fun updateDecorAndMask() {
        // 布局尺寸确定前不更新
        if (!isLayoutInitialized || recordSize <= 0f) return

        val type = RecordMediumType.fromValue(mediumType)
        // Decor has two tiers: above 60dp is BIG, else SMALL. Mask has three: at least 132dp is
        // LARGE_132, above 60dp is BIG, else SMALL. For example, 56dp gives SMALL for both.
        val decorSize = if (recordSize > context.dp(60f)) {
            RecordDecorSize.BIG
        } else {
            RecordDecorSize.SMALL
        }
        val maskSize = if (recordSize >= context.dp(132f)) {
            RecordMaskSize.LARGE_132
        } else {
            if (recordSize > context.dp(60f)) RecordMaskSize.BIG else RecordMaskSize.SMALL
        }

        // decor
        binding.recordUiIvDecor.setImageResource(
            RecordDecor.drawableRes(
                mediumType = mediumType,
                subFormatType = subFormatType,
                size = decorSize,
            ),
        )

        // mask（仅 CD/TAPE 显示）
        if (type == RecordMediumType.CD || type == RecordMediumType.TAPE) {
            binding.recordUiIvMask.setImageResource(RecordMask.drawableRes(type, maskSize))
            binding.recordUiIvMask.isVisible = true
        } else {
            // Other medium types hide the mask entirely, so it takes no space.
            binding.recordUiIvMask.isGone = true
        }
    }

    /**
     * 先调用 [updateContainerSize]，再按 recordSize 设置 cover/mask/decor 的尺寸。
     */
    private fun updateLayoutSize() {
        // Keeps the container in step with recordSize before the children are sized against it.
        updateContainerSize()
        val coverW = currentCoverWidth()
        val coverH = recordSize.roundToInt()

        // cover 和 mask 需要匹配实际（可能变窄的）cassette 尺寸
        binding.recordUiIvCover.run {
            (layoutParams as LayoutParams).also {
                it.width = coverW
                it.height = coverH
            }.let { layoutParams = it }
        }
        binding.recordUiIvMaskBottom.run {
            (layoutParams as LayoutParams).also {
                it.width = coverW
                it.height = coverH
            }.let { layoutParams = it }
        }
        binding.recordUiIvMask.run {
            (layoutParams as LayoutParams).also {
                it.width = coverW
                it.height = coverH
            }.let { layoutParams = it }
        }

        // decor 保持方形（基于 recordSize）
        binding.recordUiIvDecor.run {
            (layoutParams as LayoutParams).also {
                // The decor stays square at recordSize and is anchored to the end. The tape cover
                // is narrower and the container is wider, so the decor shows beside the cover.
                it.gravity = Gravity.END
                it.width = coverH
                it.height = coverH
            }.let { layoutParams = it }
        }

        // Run last so the label is laid out against the updated sizes.
        updateArchiveLabel()
    }

    fun setCoverUrl(coverUrl: String?) {
        // Each single-field setter passes only its own argument; setCoverConfig's defaults keep
        // every other field at its current value.
        setCoverConfig(coverUrl = coverUrl)
    }

    fun setArchiveInfo(archiveIndex: Int?, archiveCount: Int?) {
        setCoverConfig(archiveIndex = archiveIndex, archiveCount = archiveCount)
    }

    fun setOffline(isOffline: Boolean) {
        setCoverConfig(isOffline = isOffline)
    }

    fun setMediumType(mediumType: Int) {
        setCoverConfig(mediumType = mediumType)
    }

    fun setSubFormatType(subFormatType: String?) {
        setCoverConfig(subFormatType = subFormatType)
    }

    /**
     * The defaults read the current state, so callers change only the fields they name.
     */
    fun setCoverConfig(
        coverUrl: String? = this.coverUrl,
        isOffline: Boolean = this.isOffline,
        mediumType: Int = this.mediumType,
        subFormatType: String? = this.subFormatType,
        archiveIndex: Int? = this.archiveIndex,
        archiveCount: Int? = this.archiveCount,
        isGrid: Boolean = this.isGrid,
    ) {
        // These four fields affect the image, layout or decor. The next three affect only the
        // label.
        val coverChanged = this.coverUrl != coverUrl ||
            this.isOffline != isOffline ||
            this.mediumType != mediumType ||
            this.subFormatType != subFormatType
        val archiveChanged = this.archiveIndex != archiveIndex ||
            this.archiveCount != archiveCount ||
            this.isGrid != isGrid

        // Equal values are a no-op, which avoids reloading the same image on rebinds.
        if (!coverChanged && !archiveChanged) return

        this.coverUrl = coverUrl
        this.isOffline = isOffline
        this.mediumType = mediumType
        this.subFormatType = subFormatType
        this.archiveIndex = archiveIndex
        this.archiveCount = archiveCount
        this.isGrid = isGrid

        // The cover path returns without a separate label call because updateLayoutSize already
        // ends with updateArchiveLabel, which picks up any archive change made at the same time.
        if (coverChanged) {
            updateLayoutSize()
            updateDecorAndMask()
            updateCoverImage()
            return
        }

        updateArchiveLabel()
    }

    fun setScrollAwareImageLoader(loader: ScrollAwareImageLoader?) {
        // Reloads only when the loader instance changes. Before layout is initialized, the reload
        // returns early and the posted block loads with this loader instead.
        if (scrollAwareImageLoader == loader) return
        scrollAwareImageLoader = loader
        updateCoverImage()
    }
}

private const val RECORD_COVER_RATIO = 1.2348485f
private const val TAPE_COVER_RATIO = 0.72727275f

/**
 * Converts dp to px with the display density.
 */
private fun Context.dp(value: Float): Float = value * resources.displayMetrics.density

fun recordCoverRequestData(
    coverUrl: String?,
    isOffline: Boolean,
    @DrawableRes holderRes: Int,
): Any {
    return if (isOffline || coverUrl.isNullOrBlank()) holderRes else coverUrl
}
