/*
 * Splits a bitmap whose frames sit side by side into AnimationDrawables, one per index range in
 * BitmapClipConfig, with each frame shown for config.duration ms.
 */
package com.solnodex.symphony.channels.widgets

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable

import java.util.ArrayList

import kotlin.jvm.JvmStatic

object  BitmapClipLoader {

    /*
    * 把一个动图位图剪切成数组动画
    * */
    @JvmStatic
    fun getAnimations(from: Bitmap, config: BitmapClipConfig): ArrayList<AnimationDrawable> {
        var animations = ArrayList<AnimationDrawable>()
        // startEndPairs must be set before calling, because the !! throws on null.
        config.startEndPairs!!.forEach { startEndPair ->
            animations.add(AnimationDrawable().apply {
                // The range is inclusive. With widthPer 34, the pair [0,2] copies x = 0, 34 and
                // 68, each 34 wide and full height. If start exceeds end, the drawable gets no
                // frames.
                for (k in startEndPair[0]..startEndPair[1]) {
                    addFrame(
                        BitmapDrawable(
                            Bitmap.createBitmap(from, config.widthPer * k, 0, config.widthPer, from.height)
                        ), config.duration)
                }
            })
        }
        return animations
    }

    /*
    *   bitmap 从左到右合并为一张原始图
    *   duration 帧间隔
    *   widthPer 帧宽度
    *   startEndPairs 开始,结束索引 0,2 表示取 0,1,2 帧 左闭右闭取法
    *
    * */
    class BitmapClipConfig {
        var duration: Int = 0//帧间隔 ms
        var widthPer: Int = 0//帧宽
        var startEndPairs: ArrayList<IntArray>? = null //开始结束索引,可以有多个
    }

}
