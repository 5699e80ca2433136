package com.solnodex.symphony.compose.dialog

/**
 * 弹窗类型
 */
sealed class SymphonyDialogType {

    /**
     * 提示框
     * 标题 + 内容 + 确认按钮（无取消）
     *
     * @param title 标题
     * @param message 提示内容
     * @param confirmText 确认按钮文字，默认"确定"
     * @param autoDismiss 点击确认后是否自动关闭，默认 true
     * @param onConfirmClick 确认回调
     */
    data class Alert(
        val title: String,
        val message: String,
        val confirmText: String = "确定",
        val autoDismiss: Boolean = true,
        val onConfirmClick: () -> Unit = {}
    ) : SymphonyDialogType()

    /**
     * 确认框
     * 标题 + 内容 + 确认/取消按钮
     *
     * @param title 标题
     * @param content 可选正文内容
     * @param confirmText 确认按钮文字，默认"确定"
     * @param cancelText 取消按钮文字，默认"取消"
     * @param onConfirmClick 确认回调
     * @param onCancelClick 取消回调
     */
    data class Confirm(
        val title: String,
        val content: String? = null,
        val confirmText: String = "确定",
        val cancelText: String = "取消",
        val onConfirmClick: () -> Unit = {},
        val onCancelClick: () -> Unit = {}
    ) : SymphonyDialogType()

    /**
     * 仅内容提示框
     * 标题 + 内容，无按钮
     *
     * @param title 标题
     * @param content 可选正文内容
     */
    data class ContentTip(
        val title: String,
        val content: String? = null
    ) : SymphonyDialogType()

    /**
     * 编辑框
     * 标题 + 可选内容/描述 + 输入框 + 确认/取消按钮
     *
     * @param title 标题
     * @param content 可选的副标题内容
     * @param hint 输入框占位提示
     * @param descText 可选的底部描述文字
     * @param confirmText 确认按钮文字，默认"确定"
     * @param cancelText 取消按钮文字，默认"取消"
     * @param onConfirmClick 确认回调，返回输入文本
     * @param onCancelClick 取消回调
     */
    data class Edit(
        val title: String,
        val content: String? = null,
        val hint: String = "",
        val descText: String? = null,
        val confirmText: String = "确定",
        val cancelText: String = "取消",
        val onConfirmClick: (String) -> Unit = {},
        val onCancelClick: () -> Unit = {}
    ) : SymphonyDialogType()
}
