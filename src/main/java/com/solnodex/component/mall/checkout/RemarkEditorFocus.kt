/*
 * Suspending call that moves focus to the remark field's requester.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.ui.focus.FocusRequester

private suspend fun requestRemarkFocus(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
