// Stand-in for the Aliyun one-click number auth SDK's com.mobile.auth.gatewayauth.AuthUIConfig: the authorisation
// page's look. The stand-in SDK never shows that page, so the builder accepts the settings and keeps none.
package com.mobile.auth.gatewayauth

import android.graphics.drawable.Drawable

/**
 * Each setter ignores its argument and returns the same builder, and create() gives a new
 * AuthUIConfig with no fields. The config that reaches setAuthUIConfig therefore carries none of
 * the colours, texts, offsets or privacy links that the SDK's config would hold.
 */
class AuthUIConfig private constructor() {

    @Suppress("UNUSED_PARAMETER")
    class Builder {
        fun setStatusBarColor(color: Int) = this
        fun setLightColor(light: Boolean) = this
        fun setStatusBarHidden(hidden: Boolean) = this
        fun setStatusBarUIFlag(flag: Int) = this
        fun setNavColor(color: Int) = this
        fun setNavHidden(hidden: Boolean) = this
        fun setBottomNavColor(color: Int) = this
        fun setLogoHidden(hidden: Boolean) = this
        fun setLogoWidth(width: Int) = this
        fun setLogoHeight(height: Int) = this
        fun setLogoImgDrawable(drawable: Drawable?) = this
        fun setLogoOffsetY(offset: Int) = this
        fun setSloganHidden(hidden: Boolean) = this
        fun setNumberColor(color: Int) = this
        fun setNumberSize(size: Int) = this
        fun setNumFieldOffsetY_B(offset: Int) = this
        fun setLogBtnText(text: String?) = this
        fun setLogBtnTextColor(color: Int) = this
        fun setLogBtnTextSize(size: Int) = this
        fun setLogBtnWidth(width: Int) = this
        fun setLogBtnHeight(height: Int) = this
        fun setLogBtnMarginLeftAndRight(margin: Int) = this
        fun setLogBtnBackgroundPath(path: String?) = this
        fun setLogBtnOffsetY_B(offset: Int) = this
        fun setLogBtnToastHidden(hidden: Boolean) = this
        fun setSwitchAccText(text: String?) = this
        fun setSwitchAccTextSizeDp(size: Int) = this
        fun setSwitchAccTextColor(color: Int) = this
        fun setSwitchOffsetY_B(offset: Int) = this
        fun setPrivacyBefore(text: String?) = this
        fun setPrivacyConectTexts(texts: Array<String>?) = this
        fun setAppPrivacyOne(name: String?, url: String?) = this
        fun setAppPrivacyTwo(name: String?, url: String?) = this
        fun setVendorPrivacyPrefix(prefix: String?) = this
        fun setVendorPrivacySuffix(suffix: String?) = this
        fun setPrivacyOperatorIndex(index: Int) = this
        fun setAppPrivacyColor(baseColor: Int, linkColor: Int) = this
        fun setPrivacyTextSize(size: Int) = this
        fun setProtocolGravity(gravity: Int) = this
        fun setPrivacyOffsetY_B(offset: Int) = this
        fun setPrivacyMargin(margin: Int) = this
        fun setPackageName(packageName: String?) = this
        fun setProtocolAction(action: String?) = this
        fun setCheckedImgPath(path: String?) = this
        fun setUncheckedImgPath(path: String?) = this
        fun setCheckBoxWidth(width: Int) = this
        fun setCheckBoxHeight(height: Int) = this
        fun setPageBackgroundDrawable(drawable: Drawable?) = this
        fun setAuthPageActIn(enterAnim: String?, exitAnim: String?) = this
        fun create(): AuthUIConfig = AuthUIConfig()
    }
}
