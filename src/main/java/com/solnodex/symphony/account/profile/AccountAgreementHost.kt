/*
 * Implements the account module's agreement-span interface by forwarding each call, with the same
 * activity and gray flag, to the matching PrivacyHelper builder.
 */
package com.solnodex.symphony.account.profile

import android.app.Activity
import android.text.SpannedString

import com.solnodex.component.account.api.AccountAgreementHostApi
import com.solnodex.symphony.helper.PrivacyHelper

/**
 * Bridges agreement span building (main app) into the account module.
 */
internal object AccountAgreementHost : AccountAgreementHostApi {
    override fun getUserAgreementSpan(activity: Activity, useGray: Boolean): SpannedString =
        PrivacyHelper.getUserProtocolSpan(activity, useGray)

    override fun getPrivacyAgreementSpan(activity: Activity, useGray: Boolean): SpannedString =
        PrivacyHelper.getPrivacySpan(activity, useGray)

    override fun getAccountCancelAgreementSpan(activity: Activity, useGray: Boolean): SpannedString =
        PrivacyHelper.getCancelSpan(activity, useGray)

    /**
     * The carrier name is passed through unchanged; this is the only span that needs input beyond
     * the activity and gray flag.
     */
    override fun getCarrierPrivacyAgreementSpan(
        activity: Activity,
        carrierName: String,
        useGray: Boolean
    ): SpannedString = PrivacyHelper.getCarrierPrivacySpan(activity, carrierName, useGray)
}
