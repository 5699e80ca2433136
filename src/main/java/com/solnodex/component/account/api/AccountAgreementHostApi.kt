/*
 * Contract for building agreement link text tied to an Activity. Each getter takes useGray, which
 * defaults to false, and returns an immutable SpannedString. The carrier variant also takes a
 * carrier name.
 */
package com.solnodex.component.account.api

import android.app.Activity
import android.text.SpannedString

interface AccountAgreementHostApi {
    fun getUserAgreementSpan(activity: Activity, useGray: Boolean = false): SpannedString

    fun getPrivacyAgreementSpan(activity: Activity, useGray: Boolean = false): SpannedString

    fun getAccountCancelAgreementSpan(activity: Activity, useGray: Boolean = false): SpannedString

    fun getCarrierPrivacyAgreementSpan(
        activity: Activity,
        carrierName: String,
        useGray: Boolean = false,
    ): SpannedString
}
