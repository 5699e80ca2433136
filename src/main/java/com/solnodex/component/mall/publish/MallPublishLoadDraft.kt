/*
 * Runs the draft and service fee requests as async children of one coroutineScope and returns both
 * as a Pair; if either throws, the scope cancels the other and the exception propagates to the
 * caller.
 */
package com.solnodex.component.mall.publish

import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Loads the draft and the service fee configuration concurrently.
private suspend inline fun CoroutineScope.loadDraftAndServiceFee(viewModel: MallPublishViewModel): Pair<MallPublishDraft, MallServiceFeeConfiguration> = coroutineScope {
    val draftDeferred = async { viewModel.repository.loadPublishDraft(viewModel.publishParams) }
    val serviceFeeDeferred = async { viewModel.serviceFeeRepository.loadConfiguration() }
    draftDeferred.await() to serviceFeeDeferred.await()
}
