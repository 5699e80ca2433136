package com.solnodex.symphony.account.profile

import com.solnodex.component.account.api.AccountAnalyticsApi
import com.solnodex.symphony.helper.AppTrackEvent

/**
 * Adapter: translates component's abstract event call to main app's AppTrackEvent.
 */
internal object AccountAnalytics : AccountAnalyticsApi {
    /**
     * Takes no arguments, so only the fact of a nickname change is tracked, not its value.
     */
    override fun trackNicknameChanged() {
        AppTrackEvent.UserNameChanged.track()
    }
}
