package com.solnodex.symphony.ui_components.typography

/**
 * 字重枚举
 *
 * @deprecated 已废弃，请迁移到 DynaFontWeight
 */
@Deprecated(
    message = "已废弃，请迁移到 DynaFontWeight",
    replaceWith = ReplaceWith("DynaFontWeight", "com.solnodex.common.ui.typography.DynaFontWeight")
)
/**
 * Weights run from 400 to 700. Every mapping is an exhaustive when, so a new entry needs a branch
 * in each.
 */
enum class FontWeight(val value: Int) {
    /**
     * 常规字重 (Regular / 400)
     */
    REGULAR(400),

    /**
     * 中等字重 (Medium / 500)
     */
    MEDIUM(500),

    /**
     * 半粗字重 (SemiBold / 600)
     */
    SEMIBOLD(600),

    /**
     * 粗体字重 (Bold / 700)
     */
    BOLD(700)
}
