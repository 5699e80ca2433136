/*
 * Supplies the one-key login module with its host-side settings: the current activity taken from
 * FlutterBoost, empty pause and resume callbacks, and one nested AccountOneKeyLoginConfig holding
 * agreement links, privacy confirmation text and on-screen styling. The config getter builds a
 * fresh object on every read. It takes strings from appCtx resources and the agreement and privacy
 * URLs from CloudConfigHelper at that moment, so changes there show up on the next read.
 */
package com.solnodex.symphony.account.login

import android.app.Activity
import android.view.Gravity
import com.solnodex.common.ui.R.color
import com.solnodex.component.account.api.AccountOneKeyLoginButtonConfig
import com.solnodex.component.account.api.AccountOneKeyLoginCheckboxConfig
import com.solnodex.component.account.api.AccountOneKeyLoginCloseButtonConfig
import com.solnodex.component.account.api.AccountOneKeyLoginConfig
import com.solnodex.component.account.api.AccountOneKeyLoginHostApi
import com.solnodex.component.account.api.AccountOneKeyLoginLogoConfig
import com.solnodex.component.account.api.AccountOneKeyLoginMaskedNumberConfig
import com.solnodex.component.account.api.AccountOneKeyLoginNavigationBarConfig
import com.solnodex.component.account.api.AccountOneKeyLoginPageConfig
import com.solnodex.component.account.api.AccountOneKeyLoginPrivacyConfig
import com.solnodex.component.account.api.AccountOneKeyLoginPrivacyConfirmConfig
import com.solnodex.component.account.api.AccountOneKeyLoginStatusBarConfig
import com.solnodex.component.account.api.AccountOneKeyLoginSwitchAccountConfig
import com.solnodex.component.account.api.AccountOneKeyLoginUiConfig
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.CloudConfigHelper
import splitties.init.appCtx
import com.idlefish.flutterboost.FlutterBoost

/**
 * currentActivity uses a non-null assertion, so reading it while FlutterBoost reports no current
 * activity throws NullPointerException instead of returning null.
 */
internal object AccountOneKeyLoginHost : AccountOneKeyLoginHostApi {

    /**
     * Read from FlutterBoost on every access, never cached.
     */
    override val currentActivity: Activity
        get() = FlutterBoost.instance().currentActivity()!!

    /**
     * Both lifecycle callbacks have empty bodies, so pausing or resuming the one-key page triggers
     * no host-side work.
     */
    override fun onOneKeyLoginPagePaused() {
    }

    override fun onOneKeyLoginPageResumed() {
    }

    /**
     * Every argument is positional, so each value's meaning comes only from its slot in the
     * matching constructor. Reordering or inserting one shifts the rest without any compile error
     * wherever neighbouring types match, as in the long runs of Int and String values. Colours are
     * resolved to ints through appCtx.getColor at build time. Some images are given as drawable
     * resource ids, while others, such as the button background and the checkbox states, are given
     * as plain name strings.
     */
    override val oneKeyLoginConfig: AccountOneKeyLoginConfig
        get() = AccountOneKeyLoginConfig(
            "ONE_KEY_LOGIN_AUTH_SECRET_PLACEHOLDER",
            "com.solnodex.symphony",
            appCtx.getString(R.string.privacy_content_2),
            CloudConfigHelper.userAgreement,
            appCtx.getString(R.string.privacy_content_4),
            CloudConfigHelper.privacyUrl,
            "com.solnodex.symphony.protocolWeb",
            false,
            AccountOneKeyLoginPrivacyConfirmConfig(
                appCtx.getString(R.string.privacy_title),
                appCtx.getString(R.string.privacy_content_1),
                appCtx.getString(R.string.privacy_content_3),
                appCtx.getString(R.string.privacy_content_5),
                appCtx.getString(R.string.privacy_btn_text)
            ),
            AccountOneKeyLoginUiConfig(
                false,
                true,
                AccountOneKeyLoginStatusBarConfig(
                    0,
                    true,
                    false,
                    1024
                ),
                AccountOneKeyLoginNavigationBarConfig(
                    0,
                    true,
                    0
                ),
                AccountOneKeyLoginLogoConfig(
                    false,
                    322,
                    56,
                    R.drawable.ic_one_key_login_unheard_logo,
                    338
                ),
                true,
                AccountOneKeyLoginMaskedNumberConfig(
                    appCtx.getColor(color.dyna_primary),
                    22,
                    251
                ),
                AccountOneKeyLoginButtonConfig(
                    "一键登录",
                    appCtx.getColor(color.dyna_white95),
                    14,
                    346,
                    40,
                    28,
                    "background_confirm_button",
                    189,
                    true
                ),
                AccountOneKeyLoginSwitchAccountConfig(
                    "使用其他手机号",
                    14,
                    appCtx.getColor(color.dyna_secondary),
                    52
                ),
                AccountOneKeyLoginCloseButtonConfig(
                    "custom_close",
                    com.solnodex.common.ui.R.drawable.common_ui_ic_dyna_res_24_close,
                    24,
                    24,
                    65,
                    20
                ),
                AccountOneKeyLoginPrivacyConfig(
                    "已阅读并同意 UNHEARD ",
                    listOf("", "和"),
                    "《",
                    "》",
                    2,
                    appCtx.getColor(color.dyna_tertiary),
                    appCtx.getColor(color.dyna_secondary),
                    12,
                    Gravity.START,
                    133,
                    28
                ),
                AccountOneKeyLoginCheckboxConfig(
                    "common_checkbox_checked",
                    "common_checkbox_unchecked",
                    20,
                    20
                ),
                AccountOneKeyLoginPageConfig(
                    -1,
                    "no_animation",
                    "no_animation",
                    R.color.transparent
                )
            )
        )
}
