/*
 * Lists the refresh header looks a config can select.
 */
package com.solnodex.symphony.widget.compose.paging.config

enum class ComposeRefreshHeaderStyle {
    Classic,
}
