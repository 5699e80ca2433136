/*
 * Serves the account login module through AccountLoginPageHostApi. The privacy and protocol spans
 * come from PrivacyHelper, login events map to AppTrackEvent entries, and initAfterLogin starts a
 * MediaSessionHelper obtained from Hilt. exitLoginPages emits on a shared flow that reaches every
 * current observer of exitLoginPagesFlow.
 */
package com.solnodex.symphony.account.login

import android.app.Activity
import android.text.SpannedString
import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.PrivacyHelper
import com.solnodex.symphony.player.helper.MediaSessionHelper
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import splitties.init.appCtx

internal object AccountLoginPageHost : AccountLoginPageHostApi {

    /**
     * Resolved through the Hilt entry point on first use, which happens in initAfterLogin, so the
     * singleton component is not queried before then.
     */
    private val mediaSessionHelper: MediaSessionHelper by lazy { resolveMediaSessionHelper() }

    private fun resolveMediaSessionHelper(): MediaSessionHelper {
        return EntryPointAccessors
            .fromApplication<AccountLoginPageHostEntrypoint>(appCtx)
            .mediaSessionHelper()
    }

    /**
     * With no replay and no buffer, emit suspends until current collectors take the signal, and a
     * collector that subscribes later never sees an earlier exit.
     */
    private val exitFlow = MutableSharedFlow<Unit>()

    override val exitLoginPagesFlow: Flow<Unit> = exitFlow

    override suspend fun exitLoginPages() {
        exitFlow.emit(Unit)
    }

    override fun getPrivacySpan(activity: Activity, useGray: Boolean): SpannedString {
        return PrivacyHelper.getPrivacySpan(activity, useGray)
    }

    override fun getUserProtocolSpan(activity: Activity, useGray: Boolean): SpannedString {
        return PrivacyHelper.getUserProtocolSpan(activity, useGray)
    }

    override fun initAfterLogin() {
        mediaSessionHelper.init()
    }

    override fun trackLoginFailure() {
        AppTrackEvent.LoginFailure.track()
    }

    override fun trackLoginSuccess() {
        AppTrackEvent.LoginSuccess.track()
    }

    override fun trackResendSmsClicked() {
        AppTrackEvent.ResendSmsClicked.track()
    }

    override fun trackSendSmsClicked() {
        AppTrackEvent.SendSmsClicked.track()
    }
}
