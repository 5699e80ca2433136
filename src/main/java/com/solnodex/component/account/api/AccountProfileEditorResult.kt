/*
 * Constant key and value for reporting a profile update as an activity result.
 */
package com.solnodex.component.account.api

object AccountProfileEditorResult {
    const val PROFILE_UPDATED = "1"
    const val EXTRA_PROFILE_UPDATED = "EXTRA_RESULT_DEFAULT"
}
