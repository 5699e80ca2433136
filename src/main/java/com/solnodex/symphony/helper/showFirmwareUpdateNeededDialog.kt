/*
 * Takes the speaker UUID from the controller and passes it to
 * FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog for that speaker.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun showFirmwareUpdateNeededDialog(controller: SpeakerController) {
    val talkSpeakerUuid = controller.speakerUuid
    FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog( talkSpeakerUuid)
}
