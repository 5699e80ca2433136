/*
 * Holds the visual settings for one dialog as an immutable data class. These cover the color and
 * drawable resource IDs, text style specs, outer padding, margin and corner radius, the vertical
 * gaps between title, content, input, description and buttons, the confirm and cancel button
 * looks, and the window dim amount. Every property has a default, so a no-argument instance is a
 * complete configuration. The companion exposes that instance as Default. Its initialize turns
 * nullable overrides into a full configuration by filling each missing value from Default.
 * Instances are never changed after construction; a variant is made with copy or initialize,
 * leaving the original as it was.
 */
package com.solnodex.common.ui.dialog

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.solnodex.common.ui.R
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColorRes
import com.solnodex.common.ui.typography.DynaTextStyleSpec
import com.solnodex.common.ui.typography.DynaTextStyles

/**
 * Dialog UI 配置类
 * 用于统一配置 Dialog 的样式和尺寸
 */
data class DynaDialogUIConfig(
    // 标题颜色
    @ColorRes val titleColorRes: Int = DynaColorRes.primary,
    // 内容颜色
    @ColorRes val contentColorRes: Int = DynaColorRes.secondary,
    // 描述颜色
    @ColorRes val descColorRes: Int = DynaColorRes.tertiary,
    // 输入框文本颜色
    @ColorRes val inputTextColorRes: Int = DynaColorRes.primary,
    // 输入框提示颜色
    @ColorRes val inputHintColorRes: Int = DynaColorRes.tertiary,
    // Dialog 背景颜色
    @ColorRes val backgroundColorRes: Int = DynaColorRes.surfaceBg,
    // 输入框背景
    @DrawableRes val inputBackgroundRes: Int = R.drawable.common_ui_bg_input_field,

    val dialogPadding: Int = 20,
    val dialogMargin: Int = 20,
    val dialogCornerRadius: Int = 8,

    // 文本样式
    val titleTextStyle: DynaTextStyleSpec = DynaTextStyles.titleMedium,
    val contentTextStyle: DynaTextStyleSpec = DynaTextStyles.bodyMedium,
    val inputTextStyle: DynaTextStyleSpec = DynaTextStyles.bodyMedium,
    val descTextStyle: DynaTextStyleSpec = DynaTextStyles.bodySmall,

    // 间距
    val titleContentSpacing: Int = 12,
    val contentInputSpacing: Int = 12,
    val inputDescSpacing: Int = 8,
    val descButtonSpacing: Int = 20,
    val buttonSpacing: Int = 12, // 两个按钮之间的间距（取消按钮和确定按钮之间）

    // Button
    val confirmButtonSize: DynaButtonSize = DynaButtonSize.Medium,
    val confirmButtonVariant: DynaButtonVariant = DynaButtonVariant.Filled,
    val cancelButtonSize: DynaButtonSize = DynaButtonSize.Medium,
    val cancelButtonVariant: DynaButtonVariant = DynaButtonVariant.FilledGray,

    // Dim amount
    val dimAmount: Float = 0.4f,
) {
    /**
     * The companion keeps Default as a single shared instance, which initialize reads for every
     * fallback. initialize does not store the configuration it builds, so each call yields a fresh
     * instance that the caller must keep and pass on. Because all fields are vals, sharing Default
     * across dialogs cannot change its values for other users.
     */
    companion object {
        /**
         * 默认配置
         */
        val Default = DynaDialogUIConfig()

        /**
         * 用于初始化应用的配置
         */
        fun initialize(
            titleColorRes: Int? = null,
            contentColorRes: Int? = null,
            descColorRes: Int? = null,
            inputTextColorRes: Int? = null,
            inputHintColorRes: Int? = null,
            backgroundColorRes: Int? = null,
            inputBackgroundRes: Int? = null,

            titleTextStyle: DynaTextStyleSpec? = null,
            contentTextStyle: DynaTextStyleSpec? = null,
            inputTextStyle: DynaTextStyleSpec? = null,
            descTextStyle: DynaTextStyleSpec? = null,

            dialogPadding: Int? = null,
            dialogMargin: Int? = null,
            dialogCornerRadius: Int? = null,

            titleContentSpacing: Int? = null,
            contentInputSpacing: Int? = null,
            inputDescSpacing: Int? = null,
            descButtonSpacing: Int? = null,
            buttonSpacing: Int? = null,

            confirmButtonSize: DynaButtonSize? = null,
            confirmButtonVariant: DynaButtonVariant? = null,
            cancelButtonSize: DynaButtonSize? = null,
            cancelButtonVariant: DynaButtonVariant? = null,

            dimAmount: Float? = null,
        ): DynaDialogUIConfig {
            // Each argument falls back through the elvis operator, so null means "use the
            // default". For example, initialize(dialogPadding = 16, dimAmount = 0.6f) gives
            // padding 16 and dim 0.6f, with every other field equal to Default's. That is the same
            // result as DynaDialogUIConfig(dialogPadding = 16, dimAmount = 0.6f). Since the
            // fallback only reacts to null, a caller cannot use this function to set a field to
            // anything other than a concrete value. Any new property added to the constructor
            // needs a matching parameter and line here; otherwise initialize silently keeps that
            // property at its constructor default.
            return DynaDialogUIConfig(
                titleColorRes = titleColorRes ?: Default.titleColorRes,
                contentColorRes = contentColorRes ?: Default.contentColorRes,
                descColorRes = descColorRes ?: Default.descColorRes,
                inputTextColorRes = inputTextColorRes ?: Default.inputTextColorRes,
                inputHintColorRes = inputHintColorRes ?: Default.inputHintColorRes,
                backgroundColorRes = backgroundColorRes ?: Default.backgroundColorRes,
                inputBackgroundRes = inputBackgroundRes ?: Default.inputBackgroundRes,
                titleTextStyle = titleTextStyle ?: Default.titleTextStyle,
                contentTextStyle = contentTextStyle ?: Default.contentTextStyle,
                inputTextStyle = inputTextStyle ?: Default.inputTextStyle,
                descTextStyle = descTextStyle ?: Default.descTextStyle,
                dialogPadding = dialogPadding ?: Default.dialogPadding,
                dialogMargin = dialogMargin ?: Default.dialogMargin,
                dialogCornerRadius = dialogCornerRadius ?: Default.dialogCornerRadius,
                titleContentSpacing = titleContentSpacing ?: Default.titleContentSpacing,
                contentInputSpacing = contentInputSpacing ?: Default.contentInputSpacing,
                inputDescSpacing = inputDescSpacing ?: Default.inputDescSpacing,
                descButtonSpacing = descButtonSpacing ?: Default.descButtonSpacing,
                buttonSpacing = buttonSpacing ?: Default.buttonSpacing,
                confirmButtonSize = confirmButtonSize ?: Default.confirmButtonSize,
                confirmButtonVariant = confirmButtonVariant ?: Default.confirmButtonVariant,
                cancelButtonSize = cancelButtonSize ?: Default.cancelButtonSize,
                cancelButtonVariant = cancelButtonVariant ?: Default.cancelButtonVariant,
                dimAmount = dimAmount ?: Default.dimAmount,
            )
        }
    }
}
