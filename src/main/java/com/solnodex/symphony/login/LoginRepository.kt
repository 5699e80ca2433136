/*
 * Sends phone-login and SMS requests through DynaUserApi and passes each result to the caller's
 * LiveData via executeResp. sendSms checks UserController first; on success it records the send
 * time and returned nonce in SmsTimeHelper.
 */
package com.solnodex.symphony.login

import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.helper.SmsTimeHelper
import javax.inject.Inject

class LoginRepository @Inject constructor(
    private val dynaUserApi: DynaUserApi
) : BaseRepository {
    //手机号登录
    suspend fun phoneLogin(
        phone: String,
        smsCode: String,
        nonce: String,
        sendSmsLiveData: MutableLiveData<NetworkResult<UserInfo>>
    ) {
        // Nothing is returned; the caller sees the result only through sendSmsLiveData.
        executeResp({ dynaUserApi.phoneLogin(phone, smsCode, nonce) }, sendSmsLiveData)
    }

    //发送短信
    suspend fun sendSms(
        phone: String,
        sendSmsLiveData: MutableLiveData<NetworkResult<NonceBean>>
    ) {
        if (!UserController.checkNeedReLoginVisitor()) {
            // The failure is posted as an Error, so observers still get an answer even though no
            // request is made.
            sendSmsLiveData.setSafeValue(NetworkResult.Error(DynaResponse.CODE_INTERNAL_ERROR, null, null))
            return
        }
        // The same timestamp goes in the request and in SmsTimeHelper, so the two always match.
        val currentTime = System.currentTimeMillis();
        executeResp(
            { dynaUserApi.sendSMS(phone, currentTime) },
            sendSmsLiveData
        ) {
            // it is the NonceBean from the response.
            SmsTimeHelper.updateSmsTime(currentTime, it.nonce)
        }
    }
}
