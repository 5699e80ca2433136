/*
 * Holds the account session and profile access implementations as process-wide replaceable
 * singletons, starting with UserControllerAccountSessionAccess and
 * UserControllerAccountProfileAccess. Callers such as AccountProfileProvider read the property on
 * every call, so a later register call redirects them at once; @Volatile makes each swap visible
 * to other threads.
 */
package com.solnodex.symphony.common.account

import com.solnodex.symphony.common.account.profile.AccountProfileAccess
import com.solnodex.symphony.common.account.profile.UserControllerAccountProfileAccess
import com.solnodex.symphony.common.account.session.AccountSessionAccess
import com.solnodex.symphony.common.account.session.UserControllerAccountSessionAccess

object AccountAccessRegistry {
    @Volatile
    var sessionAccess: AccountSessionAccess = UserControllerAccountSessionAccess
        private set

    @Volatile
    var profileAccess: AccountProfileAccess = UserControllerAccountProfileAccess
        private set

    fun registerAccess(
        sessionAccess: AccountSessionAccess,
        profileAccess: AccountProfileAccess,
    ) {
        this.sessionAccess = sessionAccess
        this.profileAccess = profileAccess
    }

    fun registerSessionAccess(access: AccountSessionAccess) {
        sessionAccess = access
    }

    fun registerProfileAccess(access: AccountProfileAccess) {
        profileAccess = access
    }
}
