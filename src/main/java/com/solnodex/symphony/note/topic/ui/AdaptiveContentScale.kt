/*
 * Computes one uniform scale factor that makes the image cover the whole container, so one side
 * may overflow; comparing width-to-height ratios picks which edge to match.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor

/**
 * 自适应图片缩放：等比缩放，使图片铺满容器，超出的一边溢出。
 *
 * 判定规则：对比图片与容器的长宽比，若图片比容器更宽，则按高度对齐；
 * 否则按宽度对齐。
 */
internal object AdaptiveContentScale : ContentScale {
    override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor {
        val srcRatio = srcSize.width / srcSize.height
        val dstRatio = dstSize.width / dstSize.height

        // For example, a 200x100 image (ratio 2) in a 100x100 box (ratio 1) scales by 100/100 = 1,
        // so its width of 200 overflows.
        return if (srcRatio > dstRatio) {
            // 图片比容器宽：按高度对齐，宽度溢出
            val scale = dstSize.height / srcSize.height
            ScaleFactor(scale, scale)
        } else {
            // 图片比容器窄或比例相同：按宽度对齐，占满宽度
            val scale = dstSize.width / srcSize.width
            ScaleFactor(scale, scale)
        }
    }
}
