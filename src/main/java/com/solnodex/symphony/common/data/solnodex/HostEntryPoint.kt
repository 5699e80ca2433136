/*
 * Lets code outside Hilt injection read the singleton String bound under the name api_host.
 */
package com.solnodex.symphony.common.data.solnodex

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named

@EntryPoint
@InstallIn(SingletonComponent::class)
interface HostEntryPoint {
    @get:Named("api_host")
    val apiHost: String
}
