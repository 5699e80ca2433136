/*
 * An image view that spins its content continuously by rotating the canvas around the view's
 * centre on every draw. A linear ValueAnimator sweeps 0 to 360 degrees every 2 seconds and repeats
 * forever. Its listener stores the angle and invalidates, and onDraw applies that angle before
 * normal image drawing. The spin starts on attach and is cancelled on detach.
 */
package com.solnodex.symphony.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class RotatingImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 当前旋转角度
    private var rotationAngle = 0f

    // 用于图像旋转的Matrix对象
    private val matrix = Matrix()

    // 动画，用于控制图像的旋转
    private val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        // 设置动画持续时间
        duration = 2000

        // 设置动画重复模式（这里设置为一直重复）
        repeatCount = ValueAnimator.INFINITE
        // RESTART jumps from 360 back to 0, which is the same orientation, so the spin shows no
        // visible jump.
        repeatMode = ValueAnimator.RESTART

        // 设置匀速插值器
        interpolator = LinearInterpolator()

        // 添加更新监听器，当动画值更新时更新旋转角度并重绘视图
        addUpdateListener {
            rotationAngle = it.animatedValue as Float
            // invalidate triggers onDraw, which reads rotationAngle, so each animation frame
            // redraws at the new angle.
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 当视图附加到窗口时，启动动画
        if (!valueAnimator.isRunning) {
            // start() begins again from 0 degrees, so after a detach and reattach the image snaps
            // back to its upright position.
            valueAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 当视图从窗口分离时，取消动画
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 计算图像中心点坐标
        val centerX = width / 2f
        // The centre is in view coordinates, so the image turns about the view's middle, not
        // necessarily the drawable's middle.
        val centerY = height / 2f

        // 保存当前Canvas状态
        canvas.save()

        // 设置Matrix旋转中心和角度
        matrix.setRotate(rotationAngle, centerX, centerY)

        // 应用Matrix到Canvas
        canvas.concat(matrix)

        // 调用父类绘制方法
        super.onDraw(canvas)

        // 恢复Canvas状态
        canvas.restore()
    }
}
