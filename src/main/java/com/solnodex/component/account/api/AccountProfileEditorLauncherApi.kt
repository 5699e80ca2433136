/*
 * Single-method contract that opens the profile editor, optionally in first-fill mode.
 */
package com.solnodex.component.account.api

import android.content.Context

interface AccountProfileEditorLauncherApi {
    fun startProfileEditor(context: Context, firstFill: Boolean = false)
}
