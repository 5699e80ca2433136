/*
 * Outcome of a speaker firmware update check: no update, or an update with its details.
 */
package com.solnodex.symphony.speaker.setup.primary

import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity

sealed class CheckUpdateResult {
    data object WithoutUpdate: CheckUpdateResult()
    data class HasUpdate(val data: SpeakerCheckFwUpdateEntity): CheckUpdateResult()
}
