package com.solnodex.symphony

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.extensions.default
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spLong
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MainViewModel @Inject constructor(
    private val dynaApi: DynaFoundationApi,
    private val recommendApi: SearchRecommendApi
) : BaseViewModel() {

    companion object {
        private const val SP_KEY_CHECK_UPDATE_TIME = "skcut"
        private const val SP_KEY_CHECK_UPDATE_VERSION_CODE = "skcuvc"
    }

    /**
     * No replay or buffer: events emitted while nothing collects are dropped, so collect before
     * calling checkUpdate.
     */
    private val _checkUpdateEventFlow = MutableSharedFlow<CheckUpdateEvent>()
    val checkUpdateEventFlow: SharedFlow<CheckUpdateEvent> = _checkUpdateEventFlow.asSharedFlow()

    fun checkUpdate() {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({ dynaApi.checkAppUpdate() }).collect {
                when (it) {
                    is ApiResult.Error -> {
                        // A failed request never blocks startup.
                        _checkUpdateEventFlow.emit(CheckUpdateEvent.ContinueStartup)
                    }
                    is ApiResult.Loading -> {
                        // nothing to do
                    }
                    is ApiResult.Success -> {
                        val data = it.data
                        // Any missing field means no dialog; this also keeps the non-null
                        // assertions below from throwing.
                        if (data == null ||
                            data.verCode == null ||
                            data.verName == null ||
                            data.downUrl.isNullOrEmpty()
                        ) {
                            _checkUpdateEventFlow.emit(CheckUpdateEvent.ContinueStartup)
                            return@collect
                        }

                        // 判断是否强更
                        val isForce = data.isForce == 1
                        // Forced updates bypass both time windows and always reach the change-log
                        // check.
                        if (!isForce) {
                            // 是否在24h内，如果有关闭，则不重复弹框showDialog ContinueStartup
                            val lastCheckUpdateTag = getLastCheckUpdateTag()
                            val currentTime = System.currentTimeMillis()
                            // 86_400_000 ms is 24 h. lastCheckTime is written only by
                            // markUpdateDialogShow, so a non-forced dialog appears at most once a
                            // day; 0 when never shown lets it through.
                            if (lastCheckUpdateTag.lastCheckTime.plus(86_400_000L) > currentTime) {
                                _checkUpdateEventFlow.emit(CheckUpdateEvent.ContinueStartup)
                                return@collect
                            }

                            // 该次的版本是否是上次跳过的（7天内）
                            if (lastCheckUpdateTag.lastSkipVersionCode == data.verCode && lastCheckUpdateTag.lastCheckTime.plus(604_800_000L) > currentTime) {
                                // 604_800_000 ms is 7 days, counted from the last time a dialog
                                // was shown, not from when the version was skipped.
                                _checkUpdateEventFlow.emit(CheckUpdateEvent.ContinueStartup)
                                return@collect
                            }
                        }

                        // 如果没得更新信息，不做弹框 ContinueStartup
                        if (data.changeLog.isNullOrEmpty()) {
                            // Without a change log no dialog is shown, even for a forced update.
                            _checkUpdateEventFlow.emit(CheckUpdateEvent.ContinueStartup)
                            return@collect
                        }
                        _checkUpdateEventFlow.emit(
                            CheckUpdateEvent.ShowDialog(
                                ShowUpdateDialogEvent(
                                    versionCode = data.verCode.default(0L),
                                    isForce = isForce,
                                    changeLog = data.changeLog!!,
                                    jumpUrl = data.downUrl!!
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    fun markUpdateDialogShow() {
        System.currentTimeMillis().putToSp(SP_KEY_CHECK_UPDATE_TIME)
    }

    /**
     * Missing keys read as 0, which passes both the 24 h and 7-day checks.
     */
    private fun getLastCheckUpdateTag(): CheckUpdateTag = CheckUpdateTag(
        lastCheckTime = SP_KEY_CHECK_UPDATE_TIME.spLong().default(0L),
        lastSkipVersionCode = SP_KEY_CHECK_UPDATE_VERSION_CODE.spLong().default(0L)
    )

    fun msgTrace(msgTraceId: String) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                // Results are collected and discarded.
                recommendApi.messageFeedback(2, 0, msgTraceId)
            }).collect {

            }
        }
    }

    fun skipCurrentUpdate(data: ShowUpdateDialogEvent) {
        data.versionCode.putToSp(SP_KEY_CHECK_UPDATE_VERSION_CODE)
    }

    data class CheckUpdateTag(
        val lastCheckTime: Long,
        val lastSkipVersionCode: Long,
    )

}
