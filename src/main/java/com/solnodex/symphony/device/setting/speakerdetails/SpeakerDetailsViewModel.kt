/*
 * Empty view model with an injectable no-argument constructor and no state.
 */
package com.solnodex.symphony.device.setting.speakerdetails

import com.solnodex.common.base.BaseViewModel
import javax.inject.Inject

class SpeakerDetailsViewModel @Inject constructor(

) : BaseViewModel() {

}
