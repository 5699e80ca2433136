/*
 * Keeps cookies in a map keyed by host and mirrors that map to a JSON file in the app cache
 * directory. The constructor loads the file and drops expired cookies, so the map is filled before
 * the first request. Each change to the map rewrites the whole file, and the file lock keeps those
 * reads and writes from overlapping. `loadForRequest` also prunes expired cookies and saves when
 * it finds any.
 */
package com.solnodex.lib.network.cookie

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * 持久化Cookie管理器实现
 * 使用JSON文件存储Cookie，只保存未过期的Cookie
 */
class PersistentCookieJar(context: Context) : CookieManager {
    /**
     * Keyed by the exact url.host. Each save merges into a host's list by cookie name, domain and
     * path, and lookups never match parent domains or subdomains.
     */
    private val cookies = ConcurrentHashMap<String, List<Cookie>>()
    /**
     * Gson writes and reads `Cookie` objects by reflection over their fields.
     */
    private val gson = Gson()
    /**
     * Guards only the file reads and writes, because the map is already a concurrent map.
     */
    private val fileLock = Object()
    private val cookieFile: File

    companion object {
        private const val DIR_NAME = "network_cookies"
        private const val FILE_NAME = "cookies.json"
    }

    /**
     * The directory is created before the file path is used. Loading runs here, so a jar is ready
     * as soon as it is built.
     */
    init {
        val cookieDir = File(context.cacheDir, DIR_NAME)
        if (!cookieDir.exists())
            cookieDir.mkdirs()
        cookieFile = File(cookieDir, FILE_NAME)
        loadCookiesFromFile()
    }

    /**
     * 从文件中加载 cookies
     */
    private fun loadCookiesFromFile() {
        // There is no file on first use, or after `clearAllCookies` has deleted it.
        if (!cookieFile.exists()) return
        synchronized(fileLock) {
            try {
                FileInputStream(cookieFile).use { stream ->
                    InputStreamReader(stream).use { reader ->
                        val type = object : TypeToken<Map<String, List<Cookie>>>() {}
                        val loadedCookies: Map<String, List<Cookie>>? =
                            gson.fromJson(reader, type.type)
                        // Gson returns null for an empty file, and the map then stays empty.
                        loadedCookies?.forEach { (host, cookieList) ->
                            val nowTime = System.currentTimeMillis()
                            // Only a cookie whose `expiresAt` is strictly less than the current
                            // time is dropped. One expiring exactly now is kept.
                            val validCookies = cookieList.filter { !it.expiresAt.isBefore(nowTime) }
                            if (validCookies.isNotEmpty()) {
                                cookies[host] = validCookies
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // A file that cannot be read or parsed is deleted, so the next start begins empty.
                // The map gets nothing from it, because entries are only added after parsing
                // finishes.
                cookieFile.delete()
                e.printStackTrace()
            } catch (e: JsonParseException) {
                cookieFile.delete()
                e.printStackTrace()
            }
        }
    }

    private fun Long.isBefore(other: Long): Boolean {
        return this < other
    }

    /**
     * 保存 cookies 到文件
     */
    private fun saveCookiesToFile() {
        synchronized(fileLock) {
            try {
                FileOutputStream(cookieFile).use { stream ->
                    OutputStreamWriter(stream).use { writer ->
                        gson.toJson(HashMap(cookies), writer)
                    }
                }
            } catch (e: IOException) {
                // A failed write is only logged, and the in-memory cookies still hold the change.
                e.printStackTrace()
            }
        }
    }

    override fun clearAllCookies() {
        cookies.clear()
        cookieFile.delete()
    }

    override fun clearCookiesForHost(host: String): Boolean {
        val removed = cookies.remove(host) != null
        if (removed) {
            saveCookiesToFile()
        }
        return removed
    }

    override fun getAllCookies(): Map<String, List<Cookie>> {
        return cookies.toMap()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val hostCookies = cookies[url.host] ?: return emptyList()
        val nowTime = System.currentTimeMillis()
        val validCookies = hostCookies.filter { !it.expiresAt.isBefore(nowTime) }
        // The sizes differ only when at least one cookie has expired.
        if (validCookies.size != hostCookies.size) {
            // 有Cookie过期，更新存储
            if (validCookies.isEmpty()) {
                // The two-argument `remove` and three-argument `replace` act only if the entry is
                // still `hostCookies`, so a list saved meanwhile by another thread is not
                // overwritten.
                cookies.remove(url.host, hostCookies)
            } else {
                cookies.replace(url.host, hostCookies, validCookies)
            }
            saveCookiesToFile()
        }
        // OkHttp's `matches` then applies the domain, path and secure-scheme rules to the request
        // URL.
        return validCookies.filter { it.matches(url) }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // 过滤掉已过期的Cookie
        val validCookies = cookies.filter { !it.expiresAt.isBefore(System.currentTimeMillis()) }
        // A cookie in the response replaces any stored cookie with the same name, domain and path;
        // an expired one only removes it.
        if (cookies.isNotEmpty()) {
            // For example, stored [a(/), b(/)] and a response [a(/) expired, c] give kept [b] and
            // merged [b, c].
            val kept = (this.cookies[url.host] ?: emptyList()).filterNot { old ->
                cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
            }
            val merged = kept + validCookies
            if (merged.isEmpty()) {
                this.cookies.remove(url.host)
            } else {
                this.cookies[url.host] = merged
            }
            saveCookiesToFile()
        }
    }
}
