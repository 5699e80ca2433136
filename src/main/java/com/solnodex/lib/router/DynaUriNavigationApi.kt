/*
 * Contract for a service that navigates by URI string and reports a DynaRouteResult.
 * DynaRouter.navigationUri looks it up through TheRouter.
 */
package com.solnodex.lib.router

import android.content.Context
import com.solnodex.symphony.route.core.DynaRouteResult

interface DynaUriNavigationApi {
    fun navigate(
        context: Context,
        uri: String,
    ): DynaRouteResult
}
