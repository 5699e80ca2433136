/*
 * Lets a speaker-setup screen make a speaker the left or right primary channel. Progress and the
 * outcome are reported as a flow of SelectPrimaryState values. A separate helper reads the
 * speaker's firmware-update check and waits and retries while its updater reports that it is busy.
 */
package com.solnodex.symphony.speaker.setup.primary

import android.app.Application
import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerRequestIntEntity
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerResponse
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.solnodex.infra.tool.toast.DynaToast

@HiltViewModel
class SpeakerSetupSelectPrimaryViewModel @Inject constructor(
    private val speakerApis: DynaSpeakerApis,
    app: Application
) :
    BaseViewModel() {

    /**
     * Returns the parsed body on success, or null after a toast on failure. An HTTP 500 whose
     * error body contains the updater-busy text makes it wait 3000 ms and call itself again, for
     * as long as that text keeps coming back.
     */
    private suspend fun checkSpeakerFwUpdate(speakerApi: DynaSpeakerApi): SpeakerCheckFwUpdateEntity? {
        val response = speakerApi.checkSpeakerFwUpdate()
        if (response.isSuccessful) {
            return response.body()
        } else {
            if (response.code() == 500) {
                // 延迟后, 再次检查固件更新。
                var isUpdaterWorking = false
                try {
                    val errorBody = response.errorBody()
                    val string = errorBody?.string()
                    // A missing body, or an exception while reading it, leaves the flag false, so
                    // the call falls through to the failure toast.
                    isUpdaterWorking = string != null && string.contains("Firmware updater is working")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isUpdaterWorking) {
                    delay(3000)
                    return checkSpeakerFwUpdate(speakerApi)
                }
                DynaToast.show("请求失败")
                return null
            } else {
                DynaToast.show("请求失败")
                return null
            }
        }
    }

    /**
     * The flow is cold, so each collector triggers its own request. It emits a loading state
     * first, then exactly one final state with either a result or a toast message.
     */
    internal fun setMaster(speaker: Speaker, isLeft: Boolean): Flow<SelectPrimaryState> = flow {
        emit(SelectPrimaryState(loading = true))
        try {
            val speakerApi = speakerApis.get(speaker)
            // Left is sent as 0 and right as 1.
            val entity = DynaSpeakerRequestIntEntity(if (isLeft) {
                0
            } else {
                1
            })
            val setMasterResponse = speakerApi.setMaster(entity)
            // If the response has a different shape, the casts throw and the catch below turns
            // that into a toast message.
            val data = (setMasterResponse as DynaSpeakerResponse<*>).data as DynaSpeakerRequestIntEntity
            // Only 0 maps to Left, so a returned 1, or any other number, maps to Right.
            val setResult = if (data.value == 0)
                SetResult.Left
            else
                SetResult.Right
            // This path always pairs the side with WithoutUpdate.
            emit(
                SelectPrimaryState(
                    loading = false,
                    result = setResult to CheckUpdateResult.WithoutUpdate
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The message may be null.
            emit(SelectPrimaryState(loading = false, toastMessage = e.message))
        }
    }
}
