/*
 * Wraps the teen-mode SMS calls of DynaUserApi, handing each call together with the caller's
 * LiveData to the inherited executeResp; checkSMS submits a code along with a nonce.
 */
package com.solnodex.symphony.teen

import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import javax.inject.Inject

class TeenRepository @Inject constructor(private val dynaTeenApi: DynaUserApi) : BaseRepository {

    suspend fun sendSms(sendSmsLiveData: MutableLiveData<NetworkResult<NonceBean>>) {
        // The current time in epoch milliseconds goes with the request.
        val timestamp = System.currentTimeMillis()
        // The trailing lambda is empty, so nothing runs here beyond executeResp itself.
        executeResp(
            { dynaTeenApi.sendTeenSMS(timestamp) }, sendSmsLiveData
        ) {
        }
    }

    suspend fun checkSMS(code: String, nonce: String, liveData: MutableLiveData<NetworkResult<Any>>) {
        // Rebuilding the response makes it fit NetworkResult<Any>, whatever body type checkTeenSMS
        // returns.
        executeResp({
            val resp = dynaTeenApi.checkTeenSMS(code, nonce)
            // Keep code and message, replace the body with a placeholder object
            DynaResponse(
                resp.code, Any(), resp.message
            )
        }, liveData) {

        }


    }
}
