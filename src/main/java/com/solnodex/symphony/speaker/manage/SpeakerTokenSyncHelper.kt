/*
 * Pushes the current token to a speaker at most once every 24 hours per speaker UUID. The last
 * push time is persisted under a "tstk_"-prefixed key. An in-memory map of the last sent expiry
 * time also suppresses resending the same token during this process's lifetime.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.manager.TokenManager
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spLong

/**
 * 设置音箱的Token，同一个音箱 同样的Token 每隔24小时更新一次
 */
object SpeakerTokenSyncHelper {
    /**
     * This equals 86,400,000 ms.
     */
    private const val RESET_DURATION = 1000 * 60 * 60 * 24

    private fun String.toTokenSyncTimeKey(): String {
        return "tstk_$this"
    }

    private val setTokenLog: MutableMap<String, Long> = mutableMapOf()
    suspend fun setTokenIfNeed(speakerApi: DynaSpeakerApi, speaker: Speaker) {
        val token = TokenManager.getToken() ?: return
        val lastSetTokenTime = speaker.uuid.toTokenSyncTimeKey().spLong() ?: 0L
        // Both conditions must hold. A speaker never synced reads 0 and passes the time check. A
        // missing log entry compares as 0.
        if (System.currentTimeMillis() - lastSetTokenTime > RESET_DURATION && setTokenLog.getOrElse(
                speaker.uuid
            ) { 0 } != token.expireTime
        ) {
            speakerApi.setDynaToken(token.toJson())
            // The time is recorded only after setDynaToken returns, so a throwing call leaves
            // nothing stored and the next call retries.
            System.currentTimeMillis().putToSp(speaker.uuid.toTokenSyncTimeKey())
            setTokenLog[speaker.uuid] = token.expireTime ?: 0L
        }
    }
}
