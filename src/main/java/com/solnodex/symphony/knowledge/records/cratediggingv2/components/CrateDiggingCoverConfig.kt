package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 堆叠封面配置类
 * 包含封面宽度、顶部偏移等核心配置数据，以及相关的计算方法
 */
object CrateDiggingCoverConfig {
    
    /** 封面宽度（px），从上到下的封面宽度：前5个封面 */
    val coverWidths = listOf(274f, 246.6f, 221.94f, 199.746f, 179.7714f)
    
    /** 顶部偏移（px），从上到下的封面顶部偏移：前5个封面 */
    val topOffsets = listOf(33f, 21f, 10.2f, 0.48f, 0f)
    
    /** 基准宽度，用于计算缩放比例（第一个封面的宽度） */
    const val BASE_WIDTH = 274f
    
    /**
     * 根据索引获取缩放比例
     * 比例 = 当前封面宽度 / 第一个封面宽度
     * @param index 封面索引（0-4）
     * @return 缩放比例，如果索引超出范围则返回 1
     */
    fun getScaleRatio(index: Int): Float {
        // Any index outside the list gives 1, which leaves the cover unscaled.
        return if (index >= 0 && index < scaleRatios.size) {
            scaleRatios[index]
        } else {
            1f
        }
    }

    /**
     * 获取第二个封面的缩放比例
     */
    fun getSecondCoverScaleRatio(): Float {
        // Each width is 0.9 of the one above, so this is 0.9. It throws if there are fewer than
        // two widths.
        return scaleRatios[1] // 第二个封面的缩放比例
    }

    /**
     * 获取第三个封面的顶部偏移量
     */
    fun getThirdCoverTopOffset(): Float {
        return topOffsets[2] // 第三个封面的顶部偏移
    }
    
    /**
     * 获取所有缩放比例的列表
     * 根据封面宽度自动计算缩放比例
     */
    val scaleRatios: List<Float> by lazy {
        // Computed once, on first read, from coverWidths. Values: 1, 0.9, 0.81, 0.729, 0.6561.
        computeScaleRatios()
    }
    
    /**
     * 根据封面索引获取顶部偏移
     * @param index 封面索引（0-4）
     * @return 顶部偏移（px），如果索引超出范围则返回 0
     */
    fun getTopOffset(index: Int): Float {
        return if (index >= 0 && index < topOffsets.size) {
            topOffsets[index]
        } else {
            0f
        }
    }
    
    /**
     * 计算所有封面的缩放比例
     * 缩放比例 = 当前封面宽度 / 第一个封面宽度
     */
    private fun computeScaleRatios(): List<Float> {
        // Divides by the first width, not BASE_WIDTH. The two agree only while both are 274.
        return coverWidths.map { it / coverWidths[0] }
    }
    
    /**
     * 根据容器宽度计算缩放比例（px）
     * 使用基准宽度 BASE_WIDTH 计算比例
     */
    fun calculateRatio(containerWidth: Float): Float {
        // A 548 px container gives a ratio of 2. It is linear in the width, with no bounds.
        return containerWidth / BASE_WIDTH
    }
    
    /**
     * 根据容器宽度计算缩放后的顶部偏移
     * @param containerWidth 容器宽度（px）
     * @return 缩放后的顶部偏移列表（px）
     */
    fun calculateScaledOffsets(containerWidth: Float): List<Float> {
        val ratio = calculateRatio(containerWidth)
        // At 548 px this gives 66, 42, 20.4, 0.96 and 0.
        return topOffsets.map { it * ratio }
    }
    
    /**
     * 计算第三个封面的缩放后顶部偏移（dp）
     * @param containerWidthDp 容器宽度（dp）
     * @return 缩放后的顶部偏移（dp）
     */
    fun calculateThirdCoverTopOffsetDp(containerWidthDp: Float): Dp {
        val thirdCoverOffset = getThirdCoverTopOffset()
        // Same ratio, but taken straight from dp with no px conversion. A 274 dp container gives
        // 10.2 dp.
        val ratio = containerWidthDp / BASE_WIDTH
        return (thirdCoverOffset * ratio).dp
    }
    
    /**
     * 计算第三个封面的缩放后顶部偏移（px）
     * @param containerWidth 容器宽度（px）
     * @return 缩放后的顶部偏移（px）
     */
    fun calculateThirdCoverTopOffsetPx(containerWidth: Float): Float {
        val baseOffset = getThirdCoverTopOffset()
        val ratio = calculateRatio(containerWidth)
        return baseOffset * ratio
    }
}
