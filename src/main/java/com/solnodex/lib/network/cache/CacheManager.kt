package com.solnodex.lib.network.cache

import com.google.gson.reflect.TypeToken
import kotlin.time.Duration

/**
 * 缓存管理器接口
 */
interface CacheManager {
    
    /**
     * 保存缓存数据
     *
     * @param key 缓存键
     * @param data 要缓存的数据
     * @param expireTime 缓存有效时长，不大于0毫秒时永不过期
     * @return 是否保存成功
     */
    fun <T> saveCache(key: String, data: T, expireTime: Duration): Boolean
    
    /**
     * 获取缓存数据
     *
     * @param key 缓存键
     * @param typeToken Gson TypeToken，用于泛型反序列化
     * @return 缓存数据，如果不存在或已过期则返回null
     */
    fun <T> getCache(key: String, typeToken: TypeToken<T>): T?
    
    /**
     * 检查缓存是否存在且有效
     *
     * @param key 缓存键
     * @return 缓存是否存在且未过期
     */
    fun isCacheValid(key: String): Boolean
    
    /**
     * 删除指定缓存
     *
     * @param key 缓存键
     * @return 是否删除成功
     */
    fun removeCache(key: String): Boolean
    
    /**
     * 清空所有缓存
     *
     * @return 是否清空成功
     */
    fun clearAllCache(): Boolean
    
    /**
     * 获取缓存过期时间戳（毫秒）
     *
     * @param key 缓存键
     * @return 过期时间戳，如果缓存不存在或无法读取则返回-1
     */
    fun getCacheExpiryTime(key: String): Long
    
    /**
     * 获取缓存数据（不检查过期时间，只检查键是否存在）
     *
     * @param key 缓存键
     * @param typeToken Gson TypeToken，用于泛型反序列化
     * @return 缓存数据，如果不存在则返回null
     */
    fun <T> getCacheWithoutExpiry(key: String, typeToken: TypeToken<T>): T?
}
