package com.solnodex.symphony

/**
 * The outcome of the startup update check: show the update dialog, or let the startup go on.
 */
sealed class CheckUpdateEvent {
    data class ShowDialog(val data: ShowUpdateDialogEvent) : CheckUpdateEvent()

    data object ContinueStartup : CheckUpdateEvent()
}
