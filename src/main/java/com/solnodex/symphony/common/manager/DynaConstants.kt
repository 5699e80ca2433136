/*
 * Holds fixed address constants that are inlined into callers. Four of them, ABOUT_USER_AGREEMENT,
 * ABOUT_CANCEL, ABOUT_PRIVACY and UGC_PROTOCOL, are the fallbacks CloudConfigHelper returns when
 * it knows no non-empty remote value.
 */
package com.solnodex.symphony.common.manager

object DynaConstants {

    const val ABOUT_USER_AGREEMENT: String = "https://app.site.example/agreement/user.html"

    const val ABOUT_CANCEL: String = "https://app.site.example/agreement/cancellation.html"

    const val ABOUT_PRIVACY: String = "https://app.site.example/agreement/privacy.html"

    const val ABOUT_THIRD_SDK: String = "https://app.media.example/app/agreement/privacy?sdk=1"

    const val ABOUT_VIP: String = "https://app.site.example/agreement/vip.html"

    const val ABOUT_COMPANY_WEBSITE: String = "https://brand.example"

    const val HELP_QUESTION: String = "https://www.baidu.com/"

    const val HELP_PRODUCT: String = "https://www.baidu.com/"

    const val MORE_WEIBO: String = "https://m.weibo.cn/u/1000000000"

    const val MORE_DEALER: String = "https://brand.example/find-dealer"

    const val MORE_FAMILY: String = "https://brand.example"

    /**
     * The fallback for ugcProtocolUrl, read through def on every access.
     */
    const val UGC_PROTOCOL: String = "https://app.site.example/convention/community.html"
}
