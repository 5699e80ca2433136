/*
 * Resolves the API host once, preferring the symphony.api.host system property over the Hilt
 * apiHost.
 */
package com.solnodex.symphony.common.data.solnodex

import dagger.hilt.android.EntryPointAccessors

import splitties.init.appCtx

object DynaHostManager {

    val host: String = System.getProperty("symphony.api.host") ?: EntryPointAccessors.fromApplication(
        appCtx,
        HostEntryPoint::class.java
    ).apiHost

}
