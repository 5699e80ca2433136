/*
 * Material card whose outline is a rounded rectangle using the card radius. The outline alpha
 * comes from the shadowAlpha attribute, which lets the cast shadow be lightened. Children are
 * clipped to that outline, and the card draws into a hardware layer.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.solnodex.symphony.common.R
import com.google.android.material.card.MaterialCardView

class DynShadowCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The 0.9 default is also used when the attribute is absent. The value is read from XML only
     * and is not clamped here.
     */
    private var shadowAlpha = 0.9f
    
    init {
        // 从属性中获取阴影透明度参数
        context.obtainStyledAttributes(attrs, R.styleable.DynShadowCardView, defStyleAttr, 0).apply {
            try {
                // 获取阴影透明度，范围0.0-1.0
                shadowAlpha = getFloat(R.styleable.DynShadowCardView_shadowAlpha, 0.9f)
            } finally {
                recycle()
            }
        }
        
        outlineProvider = object : ViewOutlineProvider() {
            // Reads width, height and radius each time the outline is computed, so the shape
            // matches the size at that moment.
            override fun getOutline(view: View, outline: Outline) {
                // 设置轮廓为圆角矩形，结合CardView圆角设置
                outline.setRoundRect(
                    0, 0,
                    view.width, view.height,
                    radius
                )
                // 设置阴影的透明度
                outline.setAlpha(shadowAlpha)
            }
        }

        // 裁剪子视图
        clipToOutline = true
        
        // 使用硬件图层
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }
}
