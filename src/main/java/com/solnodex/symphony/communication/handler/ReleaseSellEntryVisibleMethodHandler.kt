/*
 * Answers a Flutter method call with true only when a user is logged in and the mall service
 * reports the release's sell entry as both visible and enabled. Every failure answers false: no
 * login, a mall service provider that throws, or a load that throws.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.component.mall.api.IMallService
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.solnodex.symphony.communication.DynMethodNames

internal class ReleaseSellEntryVisibleMethodHandler(
    private val mallServiceProvider: () -> IMallService,
    private val isLoginUserProvider: () -> Boolean = ::checkLoginUser,
    private val scope: CoroutineScope,
) : FlutterMethodHandler {

    override val methodName: String = DynMethodNames.RELEASE_SELL_ENTRY_VISIBLE

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        if (!isLoginUserProvider()) {
            result.success(false)
            return
        }
        // runCatching turns an exception from the provider into null, so it is answered the same
        // way as a missing service.
        val service = runCatching(mallServiceProvider).getOrNull() ?: run {
            result.success(false)
            return
        }
        val releaseId = call.argument<String>("releaseId")
        scope.launch {
            val state = runCatching {
                // A missing releaseId throws here, inside runCatching, so it yields a null state
                // and the answer false.
                service.loadReleaseSellEntry(releaseId!!)
            }.getOrNull()
            // Both flags must be exactly true: visible=true with enabled=null gives false.
            val visible = state?.visible == true && state.enabled == true
            // The login state is checked again since it may have changed while loading
            result.success(isLoginUserProvider() && visible)
        }
    }

    private companion object {
        fun checkLoginUser(): Boolean {
            return AccountSessionProvider.isLoginUser
        }
    }
}
