/*
 * Declares the speaker's HTTP endpoints for Retrofit to implement, each a suspend call that reads
 * or writes one named node. Reads go to /api/getData, writes and commands to /api/setData, row
 * lists to /api/getRows and event polling to /api/event; the path query picks the node and roles
 * (or role) picks value or activate. Every write except playMusicList is a GET carrying its value
 * as a query parameter. Methods returning ApiResponse hand callers the status code instead of
 * throwing on an error status.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response as ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The leading slash in each path makes Retrofit resolve it against the host root, dropping any
 * path segment of the configured base URL.
 */
interface DynaSpeakerApi {

    /**
     * The getData reply is decoded as a JSON array, so even a single value arrives as a list of
     * entities.
     */
    @GET("/api/getData?roles=value&path=solnodex:moduleId")
    suspend fun getMainId(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=solnodex:slaveModuleId")
    suspend fun getSlaveId(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=ui:/settings/version/nsdk_version")
    suspend fun getMainVersion(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=solnodex:/ui/debug/wisa/slaveVersion")
    suspend fun getSlaveVersion(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?path=player:volume&roles=value")
    suspend fun getVolume(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/setData?path=player:volume&roles=value")
    suspend fun setVolume(@Query("value") value: DynaSpeakerRequestIntEntity): Boolean

    /**
     * togglePause, playNext and playPrevious hit the same player control node; only the control
     * name in the fixed JSON value differs. With no return type the body is ignored, but an error
     * status still throws HttpException.
     */
    @GET("/api/setData?value={\"control\": \"pause\"}&path=player:player/control&roles=activate")
    suspend fun togglePause()

    /**
     * time is sent verbatim as value, so the caller must build the full value text; this node path
     * has no player: prefix.
     */
    @GET("/api/setData?path=/player/control&role=activate")
    suspend fun seekTo(@Query("value") time: String)

    @GET("/api/setData?value={\"control\": \"next\"}&path=player:player/control&roles=activate")
    suspend fun playNext()

    @GET("/api/setData?value={\"control\": \"previous\"}&path=player:player/control&roles=activate")
    suspend fun playPrevious()

    @GET("/api/getData?roles=value&path=player:player/data")
    suspend fun getMeteData(): List<SpeakerMetadataResponse>

    /**
     * The preset entity goes through the string converter as the activation value.
     */
    @GET("/api/setData?role=activate&path=solnodex:playPreset")
    suspend fun playPreset(@Query("value") value: DynaSpeakerRequestIntEntity)

    /**
     * Requests rows in the fixed window from=0 to=2000, with id, title, disabled, description and
     * path for each row.
     */
    @GET("/api/getRows?path=bluetooth:deviceList&roles=id,title,disabled,description,path&from=0&to=2000")
    suspend fun getBluetoothDevices(): DynaSpeakerRowResponse

    /**
     * The caller supplies the node path and the activation value is fixed at true, so one method
     * covers whatever action that path triggers.
     */
    @GET("/api/setData?roles=activate&value=true")
    suspend fun handleBluetoothDeviceAction(@Query("path") path: String)

    /**
     * Pairing on and off are separate nodes, each activated with true, not one node set to true or
     * false.
     */
    @GET("/api/setData?path=solnodex:enableBluetoothPairing&role=activate&value=true")
    suspend fun enableBluetoothPair()

    @GET("/api/setData?path=solnodex:disableBluetoothPairing&role=activate&value=true")
    suspend fun disableBluetoothPair()

    @GET("/api/getData?roles=value&path=settings:/solnodex/master/inputSource")
    suspend fun getInputSource(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/getData?roles=value&path=settings:/solnodex/master/audioTransmission")
    suspend fun getAudioTransmission(): List<DynaSpeakerRequestIntEntity>

    /**
     * Switches to Bluetooth by activating the resume node with an empty object, whereas
     * setInputSource writes a numeric value to the inputSource setting.
     */
    @GET("/api/setData?path=bluetooth:resume&roles=activate&value={}")
    suspend fun setInputSourceBluetooth()

    /**
     * Setters of this form return a DynaSpeakerResponse wrapping the same entity type they send.
     */
    @GET("/api/setData?roles=value&path=settings:/solnodex/master/inputSource")
    suspend fun setInputSource(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    @GET("/api/getData?roles=value&path=settings:/solnodex/master/position")
    suspend fun getMainRoomAdaption(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/setData?roles=value&path=settings:/solnodex/master/position")
    suspend fun setMainRoomAdaption(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    @GET("/api/getData?roles=value&path=settings:/solnodex/slave/position")
    suspend fun getSlaveRoomAdaption(): List<DynaSpeakerRequestIntEntity>


    @GET("/api/setData?roles=value&path=settings:/solnodex/slave/position")
    suspend fun setSlaveRoomAdaption(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    /**
     * getMaster and setMaster read and write the speakerType setting.
     */
    @GET("/api/getData?roles=value&path=settings:/solnodex/master/speakerType")
    suspend fun getMaster(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/getData?path=settings:/deviceName&roles=value")
    suspend fun getSpeakerName(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=solnodex:factorySpeakerColor")
    suspend fun getSpeakerColor(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=settings:/solnodex/master/soundBalance")
    suspend fun getSoundBalance(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/setData?roles=value&path=settings:/solnodex/master/soundBalance")
    suspend fun setSoundBalance(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    @GET("/api/getData?roles=value&path=settings:/solnodex/master/wisaRate")
    suspend fun getWisaRate(): List<DynaSpeakerRequestIntEntity>

    @GET("/api/setData?path=settings:/deviceName&roles=value")
    suspend fun setSpeakerName(@Query("value") value: DynaSpeakerRequestStringEntity): DynaSpeakerResponse<DynaSpeakerRequestStringEntity>

    @GET("/api/setData?roles=value&path=settings:/solnodex/master/wisaRate")
    suspend fun setWisaRate(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    @GET("/api/setData?roles=value&path=settings:/solnodex/master/speakerType")
    suspend fun setMaster(@Query("value") value: DynaSpeakerRequestIntEntity): DynaSpeakerResponse<DynaSpeakerRequestIntEntity>

    /**
     * Soft standby and mute are boolean settings, read as lists and written back through the
     * boolean entity.
     */
    @GET("/api/getData?roles=value&path=settings:/solnodex/master/softStandby")
    suspend fun getSoftStandby(): List<DynaSpeakerRequestBooleanEntity>

    @GET("/api/setData?roles=value&path=settings:/solnodex/master/softStandby")
    suspend fun setSoftStandby(@Query("value") value: DynaSpeakerRequestBooleanEntity): DynaSpeakerResponse<DynaSpeakerRequestBooleanEntity>

    @GET("/api/getData?roles=value&path=settings:/mediaPlayer/mute")
    suspend fun isMute(): List<DynaSpeakerRequestBooleanEntity>

    @GET("/api/setData?path=settings:/mediaPlayer/mute&roles=value")
    suspend fun mute(@Query("value") value: DynaSpeakerRequestBooleanEntity) : DynaSpeakerResponse<DynaSpeakerRequestBooleanEntity>

    /**
     * getStatusSyncId calls modifyQueue with a fixed empty queueId and the caller's subscribe
     * value; getStatusUpdate polls pollQueue by queueId with timeout=15 and returns the raw body,
     * so the caller parses events itself and can read the status code.
     */
    @GET("/api/event/modifyQueue?queueId={}")
    suspend fun getStatusSyncId(@Query("subscribe") subscribe: String): String?

    @GET("/api/event/pollQueue?timeout=15")
    suspend fun getStatusUpdate(@Query("queueId") id: String?): ApiResponse<ResponseBody?>?

    @GET("/api/setData?value={\"control\": \"stop\"}&path=solnodex:playPause&roles=activate")
    suspend fun toggleStop()

    /**
     * Both preset-info calls activate a setData node yet decode the reply body as an entity, so an
     * activation here returns data.
     */
    @GET("/api/setData?path=goerdyna:api/buildPreset&role=activate&value={}")
    suspend fun getGoerdynaPresetInfo(): SpeakerPlaySolnodexRequestEntity

    @GET("/api/setData?path=spotify:externalInterface/getPreset&role=activate&value={}")
    suspend fun getSpotifyPresetInfo(): DynaSpeakerSpotifyInfoResponseEntity

    /**
     * The value is a caller-built string, passed unchanged as the activation value.
     */
    @GET("/api/setData?path=goerdyna:api/startPlayback&roles=activate")
    suspend fun playMusic(@Query("value") it: String?): ApiResponse<Unit?>

    /**
     * Unlike every other setter, the URL carries no path or roles query; only the serialized body
     * goes with the request.
     */
    @POST("/api/setData")
    suspend fun playMusicList(@Body speakerPlaySolnodexRequestEntity: SpeakerPlaySolnodexListRequestEntity?): ApiResponse<Unit?>

    /**
     * Standby status comes back as raw JsonObject entries, so callers read its fields themselves.
     */
    @GET("/api/getData?roles=value&path=powermanager:target")
    suspend fun getStandByStatus(): List<JsonObject>

    /**
     * togglePlayPause and toggleStop both activate solnodex:playPause; only the value differs.
     * togglePause uses player:player/control instead.
     */
    @GET("/api/setData?path=solnodex:playPause&role=activate&value={}")
    suspend fun togglePlayPause()

    /**
     * Standby and wake-up activate two different ui nodes, each with value true.
     */
    @GET("/api/setData?roles=activate&value=true&path=ui:/powernetworkstandby")
    suspend fun setSpeakerStandBy()

    /**
     * The row window from=0 to=2 is fixed in the URL, so this call cannot page beyond it.
     */
    @GET("/api/getRows?roles=value&path=settings:/solnodex/master/presets&from=0&to=2")
    suspend fun getPresets(): DynaSpeakerRowResponse

    /**
     * Parameter names differ from query names: name is sent as path and id as value.
     */
    @GET("/api/setData?roles=value")
    suspend fun updatePreset(@Query("path") name: String, @Query("value") id: String): JsonObject

    @GET("/api/setData?roles=activate&value=true&path=ui:/poweronline")
    suspend fun wakeupSpeakerStandBy()

    /**
     * The JsonElement body lets the caller check the status and accept whatever JSON shape
     * arrives.
     */
    @GET("/api/getData?roles=value&path=settings:/system/modelName")
    suspend fun getModelName(): ApiResponse<JsonElement?>

    @GET("/api/getData?roles=value&path=network:state/wireless_mac")
    suspend fun getWifiMac(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=network:info")
    suspend fun getNetworkInfo(): List<NetworkInfoResponse>

    /**
     * The value is the caller's network profile text, sent unchanged to setNetworkProfile.
     */
    @GET("/api/setData?path=network:setNetworkProfile&roles=activate")
    suspend fun configureWifi(@Query("value") value: String): ApiResponse<JsonElement?>

    /**
     * Sends a fixed automatic profile, with connected 0 and dhcp 1 for both wired and wireless, to
     * the reset node; takes no arguments.
     */
    @GET("/api/setData?value={\"networkProfile\":{\"type\":\"automatic\",\"wired\":{\"connected\":\"0\",\"dhcp\":\"1\"},\"wireless\":{\"connected\":\"0\",\"dhcp\":\"1\"}}}&path=dynaudio:resetWifiNetworks&roles=activate")
    suspend fun forgotWifi()

    @GET("/api/getData?roles=value&path=network:state/ethernet_mac")
    suspend fun getEthMac(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=solnodex:/ui/debug/wisa/state")
    suspend fun getWisaStatus(): List<DynaSpeakerRequestStringEntity>

    @GET("/api/getData?roles=value&path=bluetooth:state/mac")
    suspend fun getBluetoothMac(): List<DynaSpeakerRequestStringEntity>

    /**
     * Reboot and factory reset return ApiResponse, so an error status is checked by the caller
     * rather than thrown.
     */
    @GET("/api/setData?path=powermanager:goReboot&role=activate&value=true")
    suspend fun reboot(): ApiResponse<Unit?>

    @GET("/api/setData?path=ui:/settings/factoryReset/confirm&role=activate&value=true", )
    suspend fun factoryReset(): ApiResponse<JsonElement?>

    @GET("/api/getData?path=firmwareupdate:updateStatus&roles=value")
    suspend fun getFwUpdateStatus(): List<DynaSpeakerFwUpdateStatusResponseEntity>

    /**
     * Writes false to autoDownload, turning automatic download off.
     */
    @GET("/api/setData?roles=value&path=settings:/fwupdate/autoDownload&value={\"type\":\"bool_\",\"bool_\":false}")
    suspend fun closeAutoDownloadFw(): DynaSpeakerResponse<DynaSpeakerRequestBooleanEntity>

    /**
     * Writes false to disableOnlineAutoInstall; clearing that disable flag is what turns online
     * auto-install on.
     */
    @GET("/api/setData?roles=value&path=settings:/fwupdate/disableOnlineAutoInstall&value={\"type\":\"bool_\",\"bool_\":false}")
    suspend fun openAutoInstallFwUpdate(): DynaSpeakerResponse<DynaSpeakerRequestBooleanEntity>

    /**
     * Both firmware actions activate with bool_ true; only the check returns its reply, wrapped in
     * ApiResponse.
     */
    @GET("/api/setData?path=firmwareupdate:downloadNewUpdate&role=activate&value={\"type\":\"bool_\",\"bool_\":true}")
    suspend fun startFwUpdate()

    @GET("/api/setData?path=firmwareupdate:checkForUpdate&role=activate&value={\"type\":\"bool_\",\"bool_\":true}")
    suspend fun checkSpeakerFwUpdate(): ApiResponse<SpeakerCheckFwUpdateEntity>

    /**
     * The element entity is converted to the value text like the other entity parameters, and the
     * Boolean body may be null.
     */
    @GET("/api/setData?roles=value&path=solnodex:wifiRegulatoryDomain")
    suspend fun setWifiRegulatoryDomain(@Query("value") element: DynaSpeakerNetElementEntity): ApiResponse<Boolean?>

    /**
     * Same URL as getWifiRegulatoryDomainResponse; this variant throws on an error status, while
     * the other returns it inside ApiResponse.
     */
    @GET("/api/getData?roles=value&path=solnodex:wifiRegulatoryDomain")
    suspend fun getWifiRegulatoryDomain(): List<DynaSpeakerWifiEntity>

    @GET("/api/getData?roles=value&path=solnodex:wifiRegulatoryDomain")
    suspend fun getWifiRegulatoryDomainResponse(): ApiResponse<List<DynaSpeakerWifiEntity>>

    @GET("/api/setData?path=goerdyna:api/setup&roles=activate")
    suspend fun setDynaToken(@Query("value") it: String?): ApiResponse<Unit?>

    /**
     * Play mode is handled as raw JSON: the write returns a JsonObject and the read a list of
     * them.
     */
    @GET("/api/setData?path=settings:/mediaPlayer/playMode&role=value")
    suspend fun setPlayMode(@Query("value") it: String?): JsonObject

    @GET("/api/getData?roles=value&path=settings:/mediaPlayer/playMode&roles=value")
    suspend fun getPlayMode(): List<JsonObject>

    @GET("/api/getData?path=solnodex:lastPlayingServiceId&roles=value")
    suspend fun lastPlayServiceId(): List<DynaSpeakerRequestStringEntity>

    /**
     * Reads playTime under the same player data node as getMeteData, decoded as a Long entity.
     */
    @GET("/api/getData?roles=value&path=player:player/data/playTime")
    suspend fun getPlayTime(): List<DynaSpeakerRequestLongEntity>
}
