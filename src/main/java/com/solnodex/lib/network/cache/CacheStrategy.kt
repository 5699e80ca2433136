package com.solnodex.lib.network.cache

/**
 * 缓存策略枚举
 */
enum class CacheStrategy {
    /**
     * 只返回缓存策略
     */
    ONLY_CACHE,
    
    /**
     * 优先返回缓存，后台静默更新缓存策略
     */
    CACHE_THEN_NETWORK,
    
    /**
     * 只使用网络Api策略
     */
    ONLY_NETWORK
}
