/*
 * Builds the "playing" indicator animation. It decodes the playing_white_01 drawable at reduced
 * size and colour depth, then hands it to BitmapClipLoader as one range covering every 34-pixel
 * frame. Any failure yields null.
 */
package com.solnodex.symphony.channels.widgets

import android.graphics.Bitmap
import com.solnodex.symphony.R
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable

import com.solnodex.baseutil.ContextUtil
import com.solnodex.baseutil.LogUtils

import java.util.ArrayList

object ImageHelper {

    private var playingBitmap: AnimationDrawable? = null

    fun getPlayingImage(): AnimationDrawable? {
        try {
            if (null != playingBitmap) return playingBitmap
            val option = BitmapFactory.Options()
            option.inPreferredConfig = Bitmap.Config.ARGB_4444//设置图片格式为ARGB_4444,图片格式设得越小越容易加载成功,
            option.inSampleSize = 3
            option.inScaled = false
            val bitmap = BitmapFactory.decodeResource(
                ContextUtil.getContext().resources,
                R.drawable.playing_white_01,
                option
            )
            if (bitmap == null || bitmap.height == 0) return null
            //partSize:最后一帧的索引,根据每帧宽度计算; duration:帧显示的时间
            val duration = 40
            // Example: a decoded width of 340 gives 340/34 - 1 = 9, so frames 0..9 are used.
            // Leftover pixels narrower than one frame are dropped.
            val partSize = bitmap.width / 34 - 1;
            val conf = BitmapClipLoader.BitmapClipConfig().apply {
                this.duration = duration
                widthPer = 34
            }
            var startEndPairs = mutableListOf(intArrayOf(0, partSize))
            conf.startEndPairs = startEndPairs as ArrayList<IntArray>
            return BitmapClipLoader.getAnimations(bitmap, conf)[0].apply {
                isOneShot = false //循环播放
            }
        } catch (e: Throwable) {
            LogUtils.e(e.message)
        }
        return null
    }
}
