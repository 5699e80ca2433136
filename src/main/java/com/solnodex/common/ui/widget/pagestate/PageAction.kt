/*
 * Pairs a label with a click handler; retry fills the label from the retry string resource.
 */
package com.solnodex.common.ui.widget.pagestate

import com.solnodex.common.ui.R
import splitties.init.appCtx

data class PageAction(
  val text: CharSequence,
  val onClick: () -> Unit,
) {
  companion object {
    fun retry(onClick: () -> Unit) = PageAction(
      text = appCtx.getString(R.string.common_ui_retry),
      onClick = onClick,
    )
  }
}
