/*
 * Opens the destination of a timeline event, preferring its action's router uri over its landing
 * url.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context

import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter

internal class TimelineEventLandingNavigation(
    private val context: Context,
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeEventUiModel) {
        val uri = model.action?.uri
        // A blank or missing uri falls through to landingUrl, and if both are absent nothing
        // happens.
        when {
            !uri.isNullOrBlank() -> {
                model.action?.handleRouter()
            }

            model.landingUrl != null -> {
                NavigateRouterManager.navigate(context, model.landingUrl)
            }
        }
    }
}
