/*
 * Drives TeenModeViewModel against the backend that useBackendStandIn sets up. sendSms must finish
 * before checkSms is called, because the check is expected to carry the nonce that the send
 * returned. The test then reads HostStandIns' request log to confirm that both calls reached the
 * backend with those values.
 */
package com.solnodex.symphony.teen

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.useBackendStandIn
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** Switching teen mode sends an SMS code and checks the code with the nonce of that send. */
@RunWith(RobolectricTestRunner::class)
class TeenModeJobTest {

    @Test
    fun smsCodeIsCheckedWithTheNonceOfItsSend() {
        useBackendStandIn()
        val viewModel = TeenModeViewModel(DynaNetworkClient.createApi(DynaUserApi::class.java))

        viewModel.sendSms()
        awaitMain { viewModel.smsSendResponseLiveData.value != null }
        val sent = viewModel.smsSendResponseLiveData.value
        assertTrue(sent is ApiResult.Success)
        assertEquals("teen-nonce-7", (sent as ApiResult.Success).data.nonce)

        viewModel.checkSms("123456")
        awaitMain { viewModel.smsCheckResponseLiveData.value != null }
        assertTrue(viewModel.smsCheckResponseLiveData.value is ApiResult.Success)
        val requests = HostStandIns.backendRequests()
        // Only the prefix is matched, because the send carries a timestamp query that changes from
        // run to run.
        assertTrue(requests.any { it.startsWith("POST /dyna-passport/user/account/sms-code-send?timestamp=") })
        assertTrue(requests.any { it.startsWith("GET /dyna-passport/user/account/sms-code-check?code=123456&nonce=teen-nonce-7") })
    }
}
