/*
 * Holds a guide-enabled flag, read once from shared preferences with a default of true and exposed
 * as a StateFlow. markGuideDisable sets it false in memory and persists false, so it stays off.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object RecordsCollectionGuideHelper {
    private const val KEY_GUIDE_STATE = "records_collection_guide_state"

    private val _guideStateFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(KEY_GUIDE_STATE.spBoolean(true))
    val guideStateFlow = _guideStateFlow.asStateFlow()

    fun markGuideDisable() {
        _guideStateFlow.value = false
        false.putToSp(KEY_GUIDE_STATE)
    }

}
