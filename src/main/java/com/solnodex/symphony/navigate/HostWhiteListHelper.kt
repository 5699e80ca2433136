/*
 * Decides whether a URL's host may load in the in-app WebView. A host passes when it equals a
 * listed domain or ends with "." plus one, so b.example admits a.b.example but not ab.example. The
 * fixed set is checked before the cloud-config set.
 */
package com.solnodex.symphony.navigate

import android.net.Uri
import com.solnodex.symphony.common.manager.CloudConfigHelper

/**
 * Host 白名单
 */
object HostWhiteListHelper {
    private val WHITE_HOSTS = setOf(
        "whitelisted-one.example",      // 固定白名单
        "whitelisted-two.example",      // 固定白名单
        "whitelisted-three.example"
    )

    // 服务端下发的白名单，未命中时重新加载
    private val serverWhiteHosts = mutableSetOf<String>()

    /**
     * 域名归一化处理
     */
    private fun String.normalizeHost(): String =
        trim().lowercase()

    private fun String.isNotEmpty(): Boolean =
        this.length > 0

    private fun initServerWhiteHosts() {

        CloudConfigHelper.internalSecurityDomains
            .split(';')
            .asSequence()
            .map { it.normalizeHost() }
            .filter { it.isNotEmpty() }
            .forEach {
                serverWhiteHosts.add(it)
            }
    }

    fun isWhitelist(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        // A URL that fails to parse or has no host is rejected.
        val host = uri.host?.lowercase() ?: return false

        // 固定/内置白名单优先（不依赖服务端）
        if (WHITE_HOSTS.any { host == it || host.endsWith(".$it") }) return true

        // 服务端配置白名单
        synchronized(serverWhiteHosts) {
            if (serverWhiteHosts.any { host == it || host.endsWith(".$it") }) {
                return true
            }
            // On a miss, the server set is rebuilt from CloudConfigHelper.internalSecurityDomains
            // (split on ';', trimmed, lowercased, blanks dropped) and checked once more, so every
            // miss re-reads the config under this lock.
            serverWhiteHosts.clear()
            initServerWhiteHosts()
            return serverWhiteHosts.any { host == it || host.endsWith(".$it") }
        }
    }
}
