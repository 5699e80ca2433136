/*
 * Starts speaker playback from echo IDs. playEchoIds fetches up to 100 items for the given IDs and
 * content type, sends them to the SpeakerController as one classification play request, and
 * handles any failures the controller reports.
 */
package com.solnodex.symphony.helper

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayAppendSourceEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import splitties.init.appCtx

object SpeakerPlayMusicHelper {
    /**
     * Resolved once from the application's Hilt entry point the first time the object is used.
     */
    private val legoApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi

    /**
     * 按echoIds批量播放音乐（取前100条）
     */
    suspend fun playEchoIds(
        controller: SpeakerController,
        echoIdsStr: String,
        contentType: Int,
        groupTitle: String,
        failCallback: (suspend () -> Unit)? = null
    ) {
        // Any exception is logged and ends the call without a toast or callback.
        val listBean = try {
            legoApi.getRandomMusicList(echoIds = echoIdsStr, contentType = contentType, pageNo = 1, pageSize = 100)
        } catch (e: Exception) {
            DynaLog.e("音乐兆赫推荐列表接口报错", e)
            return
        }
        // A response not flagged as successful also ends the call without starting playback or
        // notifying anyone.
        if (!listBean.isSuccess()) return

        // collect suspends until the controller's flow completes, and only Failure results trigger
        // any action.
        controller.playSolnodexMusicList(
            echos = listBean.data.items.map { SpeakerPlayItem(it.contentType, it.echoId) },
            source = GoerdynaContentSource.CLASSIFICATION,
            groupTitle = groupTitle,
            appendData = SpeakerPlayAppendSourceEntity(contentType, echoIds = echoIdsStr)
        ).collect { res ->
            if (res is SpeakerResult.Failure) {
                // Unsupported-function failures go to failCallback when one is given. Otherwise
                // the firmware-update dialog is shown on the main thread, because collection may
                // run on another dispatcher.
                if (res.isNotSupportFunction) {
                    if (failCallback != null) {
                        failCallback.invoke()
                    } else {
                        withContext(Dispatchers.Main) {
                            FirmwareUpdateDialogHelper.showFirmwareNeedUpdateDialog(controller.speakerUuid)
                        }
                    }
                } else {
                    DynaToast.show("播放失败")
                }
            }
        }
    }
}
