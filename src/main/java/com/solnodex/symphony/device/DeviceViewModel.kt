/*
 * A Hilt-provided view model that receives DynaSpeakerApis through injection and keeps it as a
 * private field for device screens.
 */
package com.solnodex.symphony.device

import android.app.Application
import androidx.lifecycle.ViewModel
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DeviceViewModel @Inject constructor(
    private val dynaSpeakerApis: DynaSpeakerApis,
    app: Application
): ViewModel() {

    fun togglePower() {
    }

}
