package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.account.session.AccountSessionProvider

/**
 * 行为上报请求体
 *
 * authCookie 未传入时默认取当前会话的鉴权 cookie。
 */
data class BehaviorEventPostBody(
    val items: List<BehaviorEventEntity>,
    val authCookie: String? = AccountSessionProvider.authCookieStateFlow.value
)
