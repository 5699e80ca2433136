package com.solnodex.infra.tool.locale

import java.util.Locale

/**
 * 本地化工具类
 */
object LocaleUtils {

    // 是否中文
    val isChinese: Boolean
        get() = Locale.getDefault().language == "zh"

    // 是否英文
    val isEnglish: Boolean
        get() = Locale.getDefault().language == "en"

    // 是否简体中文
    val isSimplifiedChinese: Boolean
        get() = Locale.getDefault().let { locale ->
            locale.language == "zh" && (locale.country == "CN" || locale.script == "Hans")
        }

    // 是否繁体中文
    val isTraditionalChinese: Boolean
        get() = Locale.getDefault().let { locale ->
            locale.language == "zh" && (locale.country == "TW" || locale.country == "HK" || locale.script == "Hant")
        }

    // 获取语言代码
    val languageCode: String
        get() = Locale.getDefault().language

    // 获取国家代码
    val countryCode: String
        get() = Locale.getDefault().country

    // 获取语言
    val language: String
        get() = if (Locale.getDefault() == Locale.US) {
            "en_US"
        } else {
            "zh_CN"
        }

}
