package com.solnodex.symphony.ui_components.titlebar.core

import androidx.annotation.DrawableRes
import com.solnodex.symphony.ui_components.R

/**
 * 图片资源封装类
 * 
 * 支持预设图标和自定义图片两种方式：
 * - 预设图标：使用内置的常用图标
 * - 自定义图片：任意图片数据
 */
sealed class ImageSource {
    
    /**
     * 数据类 - 预设图标类型
     * 
     * @param presetType 预设图标类型
     */
    data class PresetImage(val presetType: PresetType) : ImageSource()
    
    /**
     * 数据类 - 自定义图片
     * 
     * @param data 图片数据
     */
    data class CustomImage(val data: Any) : ImageSource()
    
    /**
     * Each factory returns a new instance. Because PresetImage is a data class, two calls such as
     * back() still compare equal and share a hash code. custom() wraps any data without checking
     * its type, so the consumer decides what it can render.
     */
    companion object {
        /**
         * 创建自定义图片
         * 
         * @param data 图片数据
         * @return ImageSource 实例
         */
        fun custom(data: Any): ImageSource = CustomImage(data)
        
        /**
         * 快捷方法：返回图标
         */
        fun back(): ImageSource = PresetImage(PresetType.BACK_ICON)
        
        /**
         * 快捷方法：关闭图标
         */
        fun close(): ImageSource = PresetImage(PresetType.CLOSE_ICON)
        
        /**
         * 快捷方法：分享图标
         */
        fun share(): ImageSource = PresetImage(PresetType.SHARE_ICON)
        
        /**
         * 快捷方法：更多图标
         */
        fun more(): ImageSource = PresetImage(PresetType.MORE_ICON)
    }
    
    /**
     * 预设图标类型枚举
     */
    enum class PresetType(@DrawableRes val res: Int) {
        /** 返回图标 */
        BACK_ICON(R.drawable.ui_components_ic_back),
        /** 关闭图标 */
        CLOSE_ICON(R.drawable.ui_components_ic_close),
        /** 更多图标 */
        MORE_ICON(R.drawable.ui_components_ic_more),
        /** 分享图标 */
        SHARE_ICON(R.drawable.ui_components_ic_share)
    }
}
