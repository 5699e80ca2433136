/*
 * Keeps at most one note draft per user, stored as JSON under one fixed key in a SharedPreferences
 * file named from a prefix plus the user id. saveData builds a CacheData, serialises it with Gson
 * and overwrites any earlier draft. getData parses the draft back, and isCacheExists and
 * deleteCache check for the key or remove it. Every write goes through one shared editor and is
 * committed with apply, which writes asynchronously.
 */
package com.solnodex.symphony.note.publish.helper

import android.content.Context
import android.content.SharedPreferences
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.google.gson.Gson
import splitties.init.appCtx

class NoteDraftCacheHelper(
    context: Context,
    private val userId: String,
) {
    /**
     * Each distinct user id maps to its own preferences file, so drafts from different accounts do
     * not overwrite one another.
     */
    private val sharedPreferences = context.getSharedPreferences(NOTE_CACHE_DADA_PREFIX+userId, Context.MODE_PRIVATE)
    private val editor = sharedPreferences.edit()
    private val gson = Gson()

    fun deleteCache(){
        editor.remove(NOTE_CACHE_DADA_KEY).apply()
    }

    /**
     * Returns null when nothing is stored under the key; otherwise it returns the stored JSON
     * parsed into CacheData.
     */
    fun getData(): CacheData? {
        val jsonString = sharedPreferences.getString(NOTE_CACHE_DADA_KEY, null)
        return if (jsonString != null) {
            gson.fromJson(jsonString, CacheData::class.java)
        } else {
            null
        }
    }

    fun isCacheExists(): Boolean{
        return sharedPreferences.contains(NOTE_CACHE_DADA_KEY)
    }

    fun saveData(
        noteId: String,
        noteImages: List<UploadImageInfo>,
        noteAlbumIds: List<String>,
        noteTitle: String,
        noteContent: String,
        noteState: Int,
        topicId: String?,
        topicTitle: String?,
        topicTitlePrefix: String?,
        recordStoreId: String? = null,
        recordStoreTitle: String? = null,
        publishMetaOrder: List<String>? = null,
    ){
        // topicTitlePrefix becomes CacheData.titlePrefix, and the positional order has to match
        // the CacheData constructor.
        val cacheData = CacheData(noteId, noteImages, noteAlbumIds, noteTitle, noteContent, noteState, topicId, topicTitle, topicTitlePrefix, recordStoreId, recordStoreTitle, publishMetaOrder)
        val jsonString = gson.toJson(cacheData)
        editor.putString(NOTE_CACHE_DADA_KEY, jsonString).apply()
    }

    companion object{
        private const val NOTE_CACHE_DADA_KEY = "NOTE_CACHE_DADA_KEY"
        private const val NOTE_CACHE_DADA_PREFIX = "NOTE_CACHE_DADA_PREFIX_"

        /**
         * The companion runs this block once, when the class is first loaded, so the listener
         * exists only after something has used NoteDraftCacheHelper.
         */
        init {
            // Drop the cancelled account's draft cache
            AccountSessionProvider.addCancelAccountListener {
                // A new helper built for the cancelled user id opens that user's file, so only
                // that account's draft is removed.
                NoteDraftCacheHelper(appCtx, it).deleteCache()
            }
        }
    }
}
