package com.solnodex.symphony.widget.state

import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.R
import splitties.init.appCtx

/**
 * Canned [PageState] factories for the three common shapes across feature pages.
 *
 *  - [empty] uses `PlaceholderIcon.BOX` by default, with an optional action.
 *  - [error] uses `PlaceholderIcon.HEADPHONE` by default, with an optional retry action.
 *  - [loading] uses the default style.
 */
object PageStates {

    /**
     * Empty state showing [message]. An action is attached only when both [actionText]
     * and [action] are provided.
     */
    fun empty(
        message: CharSequence,
        actionText: CharSequence? = null,
        action: (() -> Unit)? = null,
        style: PageStateStyle = PageStateStyle(icon = PlaceholderIcon.BOX)
    ): PageState {
        // An action needs both a label and a callback. If only one of them is given, the state is
        // built with no action and no error is raised.
        val pageAction = if (actionText != null && action != null) {
            PageAction(actionText, action)
        } else null
        // The BOX icon comes only from the default style. A caller who passes its own style
        // replaces the icon as well.
        return PageState.Empty(message = message, action = pageAction, style = style)
    }

    /**
     * Error state showing [message]. A retry action labelled [actionText] is attached only
     * when [retry] is provided.
     */
    fun error(
        message: CharSequence = appCtx.getString(R.string.data_error),
        retry: (() -> Unit)? = null,
        actionText: CharSequence = appCtx.getString(R.string.error_retry),
        style: PageStateStyle = PageStateStyle(icon = PlaceholderIcon.HEADPHONE)
    ): PageState = PageState.Error(
        message = message,
        action = retry?.let { PageAction(actionText, it) },
        style = style
    )

    /**
     * Loading state.
     */
    fun loading(
        style: PageStateStyle = PageStateStyle()
    ): PageState = PageState.Loading(style = style)
}
