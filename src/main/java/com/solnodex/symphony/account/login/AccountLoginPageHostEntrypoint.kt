/*
 * Hilt entry point on the singleton component that lets AccountLoginPageHost, an object outside
 * injection, fetch MediaSessionHelper.
 */
package com.solnodex.symphony.account.login

import com.solnodex.symphony.player.helper.MediaSessionHelper
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountLoginPageHostEntrypoint {
    fun mediaSessionHelper(): MediaSessionHelper
}
