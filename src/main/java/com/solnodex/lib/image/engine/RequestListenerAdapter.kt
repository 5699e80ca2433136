/*
 * Bridges Coil's ImageRequest.Listener to RequestListener, forwarding start, the error throwable
 * and the success image to three separately supplied listeners. CoilEngine passes the same
 * listener for all three, and cancellation is not forwarded.
 */
package com.solnodex.lib.image.engine

import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult

class RequestListenerAdapter(
    private val startListener: RequestListener,
    private val errorListener: RequestListener,
    private val successListener: RequestListener,
) : ImageRequest.Listener {

    override fun onStart(request: ImageRequest) {
        startListener.onStart()
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        errorListener.onError(result.throwable)
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        successListener.onSuccess(result.image)
    }

    override fun onCancel(request: ImageRequest) {
    }
}
