/*
 * Models where a title-bar icon comes from as a closed set: a preset enum entry that carries a
 * drawable resource id, or a custom wrapper around data of any type. The companion's factories
 * build each preset case and the custom case, so callers need not name the nested classes.
 */
package com.solnodex.common.ui.titlebar.core

/** 图标来源类型 */
sealed class ImageSource {
    /** 预定义图标类型 */
    enum class PresetType(val res: Int) {
        BACK_ICON(com.solnodex.common.res.R.drawable.common_res_24_back),             // 返回图标
        CLOSE_ICON(com.solnodex.common.res.R.drawable.common_res_24_close),            // 关闭图标
        MORE_ICON(com.solnodex.common.ui.R.drawable.common_ui_ic_dyna_res_24_more),            // 更多图标
        SHARE_ICON(com.solnodex.common.ui.R.drawable.common_ui_ic_dyna_res_24_share)           // 分享图标
    }

    /** 预定义图标 - 使用预定义的图标资源 */
    data class PresetImage(val presetType: PresetType) : ImageSource()

    /** 自定义图标 - 支持任意类型的数据源 */
    data class CustomImage(val data: Any) : ImageSource()

    /**
     * Each factory returns a new data-class instance, but two calls for the same preset compare
     * equal because equality is structural.
     */
    companion object {
        /** 返回图标 */
        fun back(): ImageSource = PresetImage(PresetType.BACK_ICON)

        /** 关闭图标 */
        fun close(): ImageSource = PresetImage(PresetType.CLOSE_ICON)

        /** 更多图标 */
        fun more(): ImageSource = PresetImage(PresetType.MORE_ICON)

        /** 分享图标 */
        fun share(): ImageSource = PresetImage(PresetType.SHARE_ICON)

        /** 自定义图标 - 支持任意类型 */
        fun custom(data: Any): ImageSource = CustomImage(data)
    }
}
