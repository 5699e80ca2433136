package com.solnodex.symphony.common.data.solnodex.interceptor

/**
 * 网络请求 Header 常量
 */
internal object HttpConstants {
    /** 语言标识 */
    const val KEY_LANGUAGE = "x-lang"

    /** 平台令牌（Header 形式） */
    const val KEY_PLATFORM_TOKEN = "x-token"
}
