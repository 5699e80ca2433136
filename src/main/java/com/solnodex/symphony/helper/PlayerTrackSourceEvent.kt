/*
 * Takes all three source names and the keep-last flag from a PlayerContainer, so keep-last mode is
 * chosen by its KEEP_LAST entry.
 */
package com.solnodex.symphony.helper

/**
 * App打点来源事件
 */
interface PlayerTrackSourceEvent : AppTrackSourceEvent {

    val playerContainer: PlayerContainer

    override val pageName: String?
        get() = playerContainer.pageName

    override val moduleName: String?
        get() = playerContainer.moduleName

    override val dialogName: String?
        get() = playerContainer.dialogName

    override val isKeepLast: Boolean
        get() = playerContainer == PlayerContainer.KEEP_LAST
}
