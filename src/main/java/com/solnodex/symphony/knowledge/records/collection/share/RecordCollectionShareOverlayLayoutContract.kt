/*
 * Fixes the design-spec sizes, spacings and motion timings for the Record Collection share
 * overlay, and derives from them the preview-card and sheet geometry. previewGeometry and
 * previewViewportGeometry both call sheetHeightDp, which in turn uses actionRegionHeightDp and
 * actionBottomPaddingDp, so a change to any action or statistics constant moves the card position
 * and the scroll range. The remaining functions map a drag, an index or a playback time to a
 * dismiss decision, an x offset, an exit scale or an eased progress. The object is stateless, so
 * every function depends only on its arguments and these constants.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

/**
 * Record Collection 分享蒙版的布局常量与几何计算契约。
 *
 * 设计稿宽度为 402dp。
 */
object RecordCollectionShareOverlayLayoutContract {
    /**
     * Reference width that card heights are scaled against in fixedTopPreviewGeometry and that the
     * short-versus-long card test in previewGeometry uses.
     */
    const val DESIGN_VIEWPORT_WIDTH_DP: Float = 402f

    /** 动作单元宽度。 */
    const val ACTION_UNIT_WIDTH_DP: Int = 48

    /** 动作单元高度。 */
    const val ACTION_UNIT_HEIGHT_DP: Int = 72

    /** 动作单元之间的间距。 */
    const val ACTION_GAP_DP: Int = 40

    /** 首个动作单元距左边缘的偏移。 */
    const val ACTION_START_DP: Int = 20

    /** 动作区顶部内边距。 */
    const val ACTION_TOP_PADDING_DP: Int = 12

    /** 动作区底部最小内边距。 */
    const val ACTION_BOTTOM_PADDING_DP: Int = 40

    /** 底部安全区额外留白。 */
    const val SAFE_AREA_BOTTOM_SPACING_DP: Int = 6

    /** 动作区默认高度。 */
    const val ACTION_REGION_HEIGHT_DP: Int = 124

    /** 动作标签宽度。 */
    const val ACTION_LABEL_WIDTH_DP: Int = 72

    /** 动作图标尺寸。 */
    const val ACTION_ICON_SIZE_DP: Int = 48

    /** 图标与标签间距。 */
    const val ACTION_LABEL_GAP_DP: Int = 8

    /** 全量分组额外增加的统计区高度。 */
    const val STATISTICS_REGION_HEIGHT_DP: Int = 48

    /** 统计区水平内边距。 */
    const val STATISTICS_HORIZONTAL_PADDING_DP: Int = 20

    /** 统计区垂直内边距。 */
    const val STATISTICS_VERTICAL_PADDING_DP: Int = 12

    // 开关 42 × 20；thumb 22 × 16，滑道内边距 2。
    /** 开关宽度。 */
    const val SWITCH_WIDTH_DP: Int = 42

    /** 开关高度。 */
    const val SWITCH_HEIGHT_DP: Int = 20

    /** 开关圆角。 */
    const val SWITCH_CORNER_RADIUS_DP: Int = 4

    /** Thumb 顶部内边距。 */
    const val SWITCH_THUMB_TOP_DP: Int = 2

    /** Thumb 宽度 / 高度。 */
    const val SWITCH_THUMB_WIDTH_DP: Int = 22
    /**
     * 16 = 20 - 2 × 2, so a thumb placed at SWITCH_THUMB_TOP_DP leaves 2dp above and below it;
     * likewise SWITCH_THUMB_ON_X_DP 18 = 42 - 22 - 2.
     */
    const val SWITCH_THUMB_HEIGHT_DP: Int = 16

    /** Thumb 圆角。 */
    const val SWITCH_THUMB_CORNER_RADIUS_DP: Int = 2

    /** 关态 thumb 左侧对齐滑道 2dp 内边距。 */
    const val SWITCH_THUMB_OFF_X_DP: Int = 2

    /** 开态 thumb 距开关右侧 2dp。 */
    const val SWITCH_THUMB_ON_X_DP: Int = 18

    /** 统一动效时长，motionProgressAt 以此归一化。 */
    const val MOTION_DURATION_MILLIS: Int = 300

    /** 统一动效缓动曲线。 */
    val MOTION_EASING: Easing = LinearOutSlowInEasing

    /** 关闭动效时长。 */
    const val EXIT_DURATION_MILLIS: Int = 200

    /** 关闭动效缓动曲线。 */
    val EXIT_EASING: Easing = FastOutSlowInEasing

    /** 关闭时封面缩至原尺寸的 85%。 */
    const val EXIT_CONTENT_SCALE: Float = 0.85f

    /** 拖拽指示条宽度。 */
    const val HANDLE_WIDTH_DP: Int = 60

    /** 拖拽指示条高度。 */
    const val HANDLE_HEIGHT_DP: Int = 4

    /** 拖拽指示条顶部偏移。 */
    const val HANDLE_TOP_DP: Int = 12

    /** 拖拽指示条圆角。 */
    const val HANDLE_CORNER_RADIUS_DP: Int = 2

    /** 拖拽区高度 `28dp = 12 + 4 + 12`。 */
    const val HANDLE_REGION_HEIGHT_DP: Int = 28

    /** 标题区高度。 */
    const val TITLE_REGION_HEIGHT_DP: Int = 44
    /** Sheet 顶部圆角。 */
    const val SHEET_CORNER_RADIUS_DP: Int = 8
    /** 预览卡片圆角。 */
    const val PREVIEW_CORNER_RADIUS_DP: Int = 8

    /** 预览卡片左右边距。 */
    const val PREVIEW_HORIZONTAL_MARGIN_DP: Float = 20f

    /** 长卡片的固定上边距。 */
    const val PREVIEW_LONG_CARD_TOP_DP: Float = 100f

    /** 按设计稿宽度换算的卡片高度低于该值时垂直居中。 */
    const val PREVIEW_SHORT_CARD_HEIGHT_DP: Float = 430f

    /** 卡片底部到可见区底部的间距。 */
    const val PREVIEW_BOTTOM_SPACING_DP: Float = 20f

    /**
     * 按视口宽度把设计稿下的卡片高度等比缩放，卡片固定在给定顶部位置。
     */
    fun fixedTopPreviewGeometry(
        cardHeightDp: Float,
        viewportWidthDp: Float,
        topDp: Float,
    ): RecordCollectionSharePreviewGeometry {
        // The card spans the viewport minus 20dp on each side, for example 402 - 40 = 362.
        val cardWidthDp = viewportWidthDp - PREVIEW_HORIZONTAL_MARGIN_DP * 2f
        // The scale factor is card width over design width, not viewport width over design width:
        // a 500dp design height at viewport 402 gives 500 × 362 / 402 ≈ 450.2.
        val cardHeightDpValue = cardHeightDp * cardWidthDp / DESIGN_VIEWPORT_WIDTH_DP
        return RecordCollectionSharePreviewGeometry(
            leftDp = PREVIEW_HORIZONTAL_MARGIN_DP,
            topDp = topDp,
            widthDp = cardWidthDp,
            heightDp = cardHeightDpValue,
        )
    }

    /** 根据真实封面比例生成卡片几何；短卡片在面板上方的区域内垂直居中，长卡片固定上边距。 */
    fun previewGeometry(bitmapWidthPx: Int, bitmapHeightPx: Int, viewportWidthDp: Float, viewportHeightDp: Float, isAllGroup: Boolean, safeAreaBottomDp: Float = 0f): RecordCollectionSharePreviewGeometry {
        val cardWidthDp = viewportWidthDp - PREVIEW_HORIZONTAL_MARGIN_DP * 2f
        // Keeps the bitmap's aspect ratio at the card width; bitmapWidthPx is expected to be
        // positive. For a 1080 × 1080 bitmap at viewport 402, the card is 362 × 362.
        val cardHeightDpValue = cardWidthDp * bitmapHeightPx.toFloat() / bitmapWidthPx.toFloat()
        // Uses the same sheet height as previewViewportGeometry, so centring and scrolling agree
        // on where the sheet begins.
        val finalSheetHeightDp = sheetHeightDp(isAllGroup, safeAreaBottomDp)
        // The card is classed by its height at the 402dp design width, not at the real width. A
        // 1080 × 1080 bitmap gives 402 < 430, so it is centred above the sheet: with viewport
        // height 800 and sheet 196, top = (800 - 196 - 362) / 2 = 121, clamped at 0. A 1080 × 1350
        // bitmap gives 502.5, so its top is fixed at 100.
        val topDp = if (bitmapHeightPx.toFloat() * DESIGN_VIEWPORT_WIDTH_DP / bitmapWidthPx.toFloat() < PREVIEW_SHORT_CARD_HEIGHT_DP) ((viewportHeightDp - finalSheetHeightDp - cardHeightDpValue) / 2f).coerceAtLeast(0f) else PREVIEW_LONG_CARD_TOP_DP
        return RecordCollectionSharePreviewGeometry(leftDp = PREVIEW_HORIZONTAL_MARGIN_DP, topDp = topDp, widthDp = cardWidthDp, heightDp = cardHeightDpValue)
    }

    /**
     * 计算预览可见区底边、内容底边与可滚动距离；卡片越过面板上方的可见区时，可见区扩展到整个视口。
     */
    fun previewViewportGeometry(cardTopDp: Float, cardHeightDp: Float, viewportHeightDp: Float, isAllGroup: Boolean, safeAreaBottomDp: Float = 0f): RecordCollectionSharePreviewViewportGeometry {
        val viewport = viewportHeightDp.coerceAtLeast(0f)
        // base is the bottom of the area left above the sheet; both values are clamped so a
        // negative height yields 0 rather than a negative area.
        val base = (viewport - sheetHeightDp(isAllGroup, safeAreaBottomDp)).coerceAtLeast(0f)
        // Example: top 100, height 600 gives contentBottom 720; with viewport 800 and sheet 196,
        // base is 604, so the card crosses it.
        val contentBottom = cardTopDp + cardHeightDp + PREVIEW_BOTTOM_SPACING_DP; val crossesViewport = contentBottom > base
        // In that case visibleBottom becomes 800; a card that fits, such as top 121 and height 362
        // (bottom 503), keeps visibleBottom at 604.
        val visibleBottom = if (crossesViewport) viewport else base
        // 卡片越过面板时，内容底边额外加上被面板遮挡的高度。
        val contentJumpBottom = listOf(
            visibleBottom,
            contentBottom + if (crossesViewport) (viewport - base) else 0f,
        ).max()
        // Continuing the crossing example, contentHeight = max(800, 720 + 196) = 916 and maxScroll
        // = 116; the card that fits gets max(604, 503) = 604 and a scroll of 0, so maxScroll is
        // never negative.
        return RecordCollectionSharePreviewViewportGeometry(
            viewportHeightDp = visibleBottom,
            contentHeightDp = contentJumpBottom,
            maxScrollDp = contentJumpBottom - visibleBottom,
        )
    }

    /** Sheet 总高度：拖拽区与标题区 72dp、动作区，全量分组另加统计区。 */
    fun sheetHeightDp(isAllGroup: Boolean, safeAreaBottomDp: Float = 0f): Float = 72f + actionRegionHeightDp(safeAreaBottomDp) + if (isAllGroup) STATISTICS_REGION_HEIGHT_DP else 0

    /** 底部安全区加 6dp 留白，至少 40dp。 */
    fun actionBottomPaddingDp(safeAreaBottomDp: Float): Float = maxOf(ACTION_BOTTOM_PADDING_DP.toFloat(), safeAreaBottomDp + SAFE_AREA_BOTTOM_SPACING_DP)

    /**
     * With no safe area, 12 + 72 + 40 = 124, the same as ACTION_REGION_HEIGHT_DP. With a 48dp safe
     * area, the padding is 54 and the region is 138, so sheetHeightDp becomes 72 + 138 = 210, or
     * 258 for the all group.
     */
    fun actionRegionHeightDp(safeAreaBottomDp: Float): Float = ACTION_TOP_PADDING_DP + ACTION_UNIT_HEIGHT_DP + actionBottomPaddingDp(safeAreaBottomDp)

    /** The sheet closes when dragged past the distance threshold or flung down faster than the velocity threshold. */
    fun shouldDismissSheet(
        translationYPx: Float,
        velocity: Float,
        distanceThresholdPx: Float,
        flingVelocityThresholdPx: Float,
    ): Boolean = translationYPx > distanceThresholdPx || velocity > flingVelocityThresholdPx

    /** 按序号计算动作单元的起始 x。 */
    fun actionStartDp(index: Int): Int = ACTION_START_DP + index * (ACTION_UNIT_WIDTH_DP + ACTION_GAP_DP)

    /** 把进度钳制到 0..1，再在 0.85 到 1 之间线性换算封面缩放。 */
    fun exitContentScale(progress: Float): Float =
        EXIT_CONTENT_SCALE + (1f - EXIT_CONTENT_SCALE) * progress.coerceIn(0f, 1f)

    /** 把动画播放时间换算为经缓动后的归一化运动进度。 */
    fun motionProgressAt(playTimeMillis: Int): Float {
        // Integer milliseconds divided by a float duration, for example 150 → 0.5. Negative times
        // clamp to 0 and times past 300 clamp to 1.
        val normalizedProgress = (playTimeMillis / MOTION_DURATION_MILLIS.toFloat())
            .coerceIn(0f, 1f)
        // The easing curve then reshapes the clamped fraction, so the returned progress is eased
        // rather than linear in time.
        return MOTION_EASING.transform(normalizedProgress)
    }
}
