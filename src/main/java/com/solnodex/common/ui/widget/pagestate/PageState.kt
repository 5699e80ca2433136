/*
 * Models what a page shows: its content, or a loading, empty or error placeholder carrying a style
 * and, for the last two, a message and optional action.
 */
package com.solnodex.common.ui.widget.pagestate

import com.solnodex.common.ui.R
import com.solnodex.common.ui.widget.PlaceholderIcon
import splitties.init.appCtx

sealed interface PageState {
  data object Content : PageState

  data class Loading(
    val style: PageStateStyle = PageStateStyle(),
  ) : PageState

  /**
   * Default messages are read through the application context each time an instance is built
   * without one.
   */
  data class Empty(
    val message: CharSequence = appCtx.getString(R.string.common_ui_no_data),
    val action: PageAction? = null,
    val style: PageStateStyle = PageStateStyle(PlaceholderIcon.BOX),
  ) : PageState

  data class Error(
    val message: CharSequence = appCtx.getString(R.string.common_ui_data_error),
    val action: PageAction? = null,
    val style: PageStateStyle = PageStateStyle(PlaceholderIcon.HEADPHONE),
  ) : PageState
}
