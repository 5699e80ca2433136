/*
 * Gives the mall service a function that supplies the cache identity and returns the service's
 * result. By default the identity is the current user id as text, or null when the id is 0. If
 * TheRouter finds no mall service, the result is null and nothing is configured.
 */
package com.solnodex.symphony.mall

import com.solnodex.component.mall.api.IMallService
import com.solnodex.symphony.common.manager.UserController
import com.therouter.TheRouter

object MallRepositoryBootstrap {

    fun configureDefault(
        cacheIdentityProvider: () -> String? = { UserController.getUserId().takeIf { it != 0L }?.toString() },
    ): IMallService.MallResult? {
        return configure(
            mallService = TheRouter.get(IMallService::class.java),
            cacheIdentityProvider = cacheIdentityProvider,
        )
    }

    internal fun configure(
        mallService: IMallService?,
        cacheIdentityProvider: () -> String?,
    ): IMallService.MallResult? {
        return mallService?.configureRemoteBackedRepository(cacheIdentityProvider)
    }
}
