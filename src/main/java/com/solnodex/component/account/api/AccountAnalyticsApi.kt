/*
 * Contract for sending a nickname change to analytics tracking.
 */
package com.solnodex.component.account.api

interface AccountAnalyticsApi {
    fun trackNicknameChanged()
}
