/*
 * Keeps one platform token result in memory and publishes its token string through a StateFlow.
 * getToken loads the result from persisted JSON only while nothing is cached, getTokenString
 * triggers that load when the flow holds an empty string, and saveToken updates memory and the
 * flow before writing JSON back.
 */
package com.solnodex.symphony.common.manager

import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.data.solnodex.bean.PlatformTokenResult
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spString
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TokenManager {

    private var tokenEntity: PlatformTokenResult? = null

    private val _tokenStateFlow = MutableStateFlow<String>("")
    val tokenStateFlow: StateFlow<String> = _tokenStateFlow.asStateFlow()

    private const val KEY_TOKEN = "__token_manager_token_result"

    private fun setTokenEntity(entity: PlatformTokenResult?) {
        this.tokenEntity = entity
        // A null entity or null token publishes an empty string, so collectors see "" as no token.
        _tokenStateFlow.value = entity?.token ?: ""
    }

    fun getToken(): PlatformTokenResult? {
        if (tokenEntity == null) {
            val result = KEY_TOKEN.spString()
            try {
                val gson = Gson()
                setTokenEntity(gson.fromJson(result, PlatformTokenResult::class.java))
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return tokenEntity
    }

    fun getTokenString(): String {
        // An empty flow value reloads only if the entity is still null, so a cached entity without
        // a token stays empty.
        if (tokenStateFlow.value.isEmpty()) getToken()
        return tokenStateFlow.value
    }

    /**
     * Stores the token in memory and persists it as JSON
     */
    fun saveToken(result: PlatformTokenResult) {
        // An equal result is neither republished nor rewritten to storage.
        if (tokenEntity == result) return
        setTokenEntity(result)
        result.toJson().putToSp(KEY_TOKEN)
    }


}
