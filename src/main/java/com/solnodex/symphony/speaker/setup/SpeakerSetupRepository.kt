/*
 * Builds and sends network setup requests to one speaker's HTTP API, reached through
 * speakerApis.get with the speaker's ip. configureWifi assembles the JSON network profile by hand
 * as a string, and getNetworkInfo returns the decoded list directly. The regulatory-domain methods
 * hand their API call to executeSpeakerResp together with a LiveData for the result.
 */
package com.solnodex.symphony.speaker.setup

import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerRequestStringEntity
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerWifiEntity
import com.solnodex.symphony.common.data.network.dyna.NetworkInfoResponse
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.helper.FoundWifiEntity
import com.google.gson.JsonElement
import javax.inject.Inject
import retrofit2.Response as ApiResponse

class SpeakerSetupRepository @Inject constructor(
    private val speakerApis: DynaSpeakerApis
) : BaseRepository {

    // Escapes backslashes and quotes so the value stays inside its JSON string literal
    private fun jsonEscape(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("\"", "\\\"")

    suspend fun configureWifi(speaker: Speaker, wifi: FoundWifiEntity, password: String?): ApiResponse<JsonElement?> {
        val encryption = if (wifi.isEncrypted) "wpa_psk" else "none"
        // The password becomes a "key" member with its own trailing comma, and is left out
        // entirely when null or empty. trimIndent strips the leading space, so a"b gives
        // "key":"a\"b",.
        val pwdJson = if (password.isNullOrEmpty()) "" else """ "key":"${jsonEscape(password)}",""".trimIndent()
        val configureWifiInfo = """
            {"networkProfile":{"type":"automatic","wired":{"dhcp":true},"wireless":{"dhcp":true,"ssid":"${jsonEscape(wifi.name)}","encryption":"$encryption",$pwdJson"manual":"0","bssid":""}}}
        """.trimIndent()
        // speakerApis.get selects the client for this speaker's ip, so the request goes to that
        // device.
        return speakerApis.get(speaker.ip).configureWifi(configureWifiInfo)
    }

    suspend fun getNetworkInfo(speaker: Speaker): List<NetworkInfoResponse> = speakerApis.get(speaker.ip).getNetworkInfo()

    /**
     * The API call is passed as a lambda to executeSpeakerResp along with liveData, which receives
     * the outcome.
     */
    suspend fun getWifiRegulatoryDomain(speaker: Speaker, liveData: MutableLiveData<NetworkResult<List<DynaSpeakerWifiEntity>>>) = executeSpeakerResp({
        speakerApis.get(speaker.ip).getWifiRegulatoryDomainResponse()
    }, liveData)

    suspend fun setWifiRegulatoryDomain(speaker: Speaker, region: String, liveData: MutableLiveData<NetworkResult<Boolean>>) = executeSpeakerResp({
        @Suppress("UNCHECKED_CAST")
        (speakerApis.get(speaker.ip).setWifiRegulatoryDomain(DynaSpeakerRequestStringEntity(region)) as ApiResponse<Boolean>)
    }, liveData)
}
