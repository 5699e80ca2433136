/*
 * Loads the publish form's starting state and submits products through MallTradeApi.
 * MallPublishRemoteMapper builds every request and maps every response. A failed init response
 * becomes a MallRemoteDataException carrying the server message or a fixed fallback text.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallOperationResult
import com.solnodex.component.mall.api.data.MallPublishDraft
import com.solnodex.component.mall.api.data.MallPublishSubmitRequest

class MallPublishRemoteDataSource constructor(private val api: MallTradeApi) {

    suspend fun loadPublishDraft(params: IMallService.ProductPublishParams, fallbackDraft: MallPublishDraft): MallPublishDraft {
        val fallbackReleaseId = fallbackDraft.release?.releaseId;
        // The release id from params wins. The fallback draft's id is used only when the params
        // one is missing or non-numeric.
        val query = MallPublishRemoteMapper.buildInitQuery(params, fallbackReleaseId);
        val releaseId = query.releaseId;
        val response = api.getProductPublishInit(releaseId);
        if (!response.isSuccess()) {
            val errorMessage = response.errorMessage;
            val s = (if (errorMessage.isBlank()) "\u52a0\u8f7d\u53d1\u5e03\u4fe1\u606f\u5931\u8d25" else errorMessage);
            throw MallRemoteDataException(s)
        };
        val data = response.data;
        return MallPublishRemoteMapper.mapDraft(data, params, fallbackDraft)
    }

    suspend fun submitProduct(request: MallPublishSubmitRequest): MallOperationResult {
        val command = MallPublishRemoteMapper.buildSubmitCommand(request);
        // Submit failures are not returned as a result; mapSubmitResult throws instead.
        val response = api.publishProduct(command.body);
        return MallPublishRemoteMapper.mapSubmitResult(response, command)
    }
}
