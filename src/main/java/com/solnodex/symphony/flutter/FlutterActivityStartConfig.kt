/*
 * Describes how each Flutter page or dialog is opened through FlutterBoost containers: every
 * subclass supplies a route path and an argument map, and may change the background mode, the
 * container activity class or the fade animation. Calling start() passes the whole config to
 * FlutterPageStartHelper, which reads these members. Lists and maps with structure are mostly
 * encoded to JSON strings before sending. Several configs also have a companion parseResult that
 * turns the result map returned by the Flutter page back into Kotlin objects.
 */
package com.solnodex.symphony.flutter

import android.app.ActivityOptions
import android.os.Bundle
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterFilterItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import splitties.init.appCtx

/**
 * Sealed, so every launchable page is one of the subclasses below. Each subclass fixes its own
 * route path, and its arguments() decides which keys the Flutter side receives.
 */
sealed class FlutterActivityStartConfig {
    /**
     * Opaque by default. Only the two dialog configs switch to transparent so the page underneath
     * stays visible.
     */
    open val backgroundMode: FlutterActivityLaunchConfigs.BackgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque
    abstract val path: String
    abstract fun arguments(): Map<String, Any?>
    open val showFadeAnimation = false
    /**
     * Only BadgeAwardDialogConfig and HomeMarkRecordGuideDialogConfig set
     * FlutterBoostDialogActivity here; every other config keeps null.
     */
    open val activityClass: Class<out FlutterBoostActivity>? = null
    /**
     * Computed on each read using the application context, not an activity. It yields a
     * fade-in/fade-out Bundle only when showFadeAnimation is true, which only ImageViewerConfig
     * sets.
     */
    val startOptions: Bundle? get() {
        return if (showFadeAnimation) {
            ActivityOptions.makeCustomAnimation(appCtx, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
        } else {
            null
        }
    }

    /**
     * Hands this config over as a whole, so path, arguments() and the display members above must
     * all be ready before calling.
     */
    fun start() {
        FlutterPageStartHelper.startFlutterActivity(this)
    }

    data class BadgeAwardDialogConfig(
        val badgeId: String? = null,
        val badgeTitle: String,
        val iconUrl: String,
        val badgeDesc: String,
        val ownTime: String,
        val pageName: String = "其他",
        val showViewButton: Boolean = true,
        val actionUri: String? = null
    ) : FlutterActivityStartConfig() {
        override val backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent
        override val path = "/user/badge_award_dialog"
        override val activityClass = FlutterBoostDialogActivity::class.java
        override fun arguments(): Map<String, Any?> {
            return buildMap<String, Any?> {
                // The key is left out, not sent empty, when badgeId is null or blank. For example,
                // "  " produces no "badgeId" entry.
                badgeId?.takeIf { it.isNotBlank() }?.let { put("badgeId", it) }
                put("badgeTitle", badgeTitle)
                put("iconUrl", iconUrl)
                put("badgeDesc", badgeDesc)
                put("ownTime", ownTime)
                put("pageName", pageName)
                put("showViewButton", showViewButton)
                // The URI is nested as a one-key map. For example, actionUri "x" gives "action" ->
                // {"uri": "x"}, while a null or blank value leaves "action" out.
                actionUri?.takeIf { it.isNotBlank() }?.let { action ->
                    put(
                        "action",
                        mapOf(
                            "uri" to action
                        )
                    )
                }
            }
        }
    }

    data class BadgeListConfig(val uid: String) : FlutterActivityStartConfig() {
        override val path = "/user/badge_list"
        override fun arguments() = mapOf(
            "uid" to uid
        )
    }

    data class FollowListConfig(val uid: String, val isFollowingList: Boolean) :
        FlutterActivityStartConfig() {
        override val path = "/user/followOrFans"
        /**
         * The uid is sent under "id", and the boolean becomes a tab index: true gives 0 and false
         * gives 1.
         */
        override fun arguments(): Map<String, Any?> {
            return mapOf(
                "id" to uid,
                "index" to run { if (isFollowingList.not()) 1 else 0 }
            )
        }
    }

    data class HomeMarkRecordGuideDialogConfig(val pageName: String) : FlutterActivityStartConfig() {
        override val backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent
        override val path = "/home/mark_record_guide_dialog"
        override val activityClass = FlutterBoostDialogActivity::class.java
        override fun arguments(): Map<String, Any?> {
            return mapOf("pageName" to pageName)
        }
    }

    data class ImageViewerConfig(val urls: List<String>, val position: Int) :
        FlutterActivityStartConfig() {
        override val showFadeAnimation = true
        /**
         * The fade route goes with showFadeAnimation = true above. Position is passed as-is with
         * no range check against urls.
         */
        override val path = "/common/imageViewer/fade"
        override fun arguments() = mapOf(
            "images" to urls,
            "index" to position
        )
    }

    /**
     * Sends any path and prebuilt map unchanged. The constructor property and the overriding
     * function share the name arguments, and the function simply returns the property.
     */
    data class RawPageConfig(
        override val path: String,
        val arguments: Map<String, Any?>
    ) : FlutterActivityStartConfig() {
        override fun arguments() = arguments
    }

    data class RecordMasterListEditConfig(
        val id: String?,
        val isFavorite: Boolean?,
        val choiceMode: Boolean?,
        val choiceModeMax: Int?,
        val selectedIds: List<String>?,
        val originSelectedIds: List<String>?,
        val showRelateTitle: Boolean?
    ) : FlutterActivityStartConfig() {
        override val path = "masterAllAlbumListPage"
        /**
         * mapOf keeps entries whose value is null, so every key is always present and unset fields
         * arrive as null, not missing.
         */
        override fun arguments() = mapOf(
            "id" to id,
            "isFavorite" to isFavorite,
            "choiceMode" to choiceMode,
            "choiceModeMax" to choiceModeMax,
            "selectedIds" to selectedIds,
            "originSelectedIds" to originSelectedIds,
            "showRelateTitle" to showRelateTitle,
        )
    }

    data class RecordSelectConfig(
        val showRelateTitle: Boolean = false,
        val isFromRecordsWall: Boolean = false,
        val selectedIds: List<String>? = null,
        val maxSelectedCount: Int? = null,
        val singleSelect: Boolean = false,
        val title: String? = null
    ) : FlutterActivityStartConfig() {
        override val path = "/record/select"
        /**
         * The selected ids are sent as a plain list, not JSON, unlike the filter and sort configs.
         */
        override fun arguments() = mapOf(
            "showRelateTitle" to showRelateTitle,
            "isFromRecordsWall" to isFromRecordsWall,
            "selectedIds" to selectedIds,
            "maxSelectedCount" to maxSelectedCount,
            "singleSelect" to singleSelect,
            "title" to title
        )

        companion object {
            // Returns null when "selectedRecord" is absent, not a String, empty, or decodes to an
            // empty list. Gson exceptions from malformed JSON are not caught here.
            fun parseResult(result: Map<String, Any?>): List<RecordEntity>? {
                return (result["selectedRecord"] as? String)?.takeIf { it.isNotEmpty() }?.let { json ->
                    val type = object : TypeToken<List<RecordEntity>>() {}.type
                    Gson().fromJson<List<RecordEntity>>(json, type)?.takeIf { it.isNotEmpty() }
                }
            }
        }
    }

    data class RecordsCollectionFilterConfig(
        val filterItems: List<RecordFilterFilterItem>,
        val selectedFilters: Map<String, List<Any>>,
        val userFilterItems: List<RecordFilterFilterItem>? = null,
        val selectedUserFilters: Map<String, List<Any>>? = null,
        val useLegacyDialog: Boolean = false,
        val pageName: String?, val cardName: String?, val cardOffset: String?,
        val searchterm: String? = null
    ) : FlutterActivityStartConfig() {
        override val path = "/records/filter_dialog"
        override fun arguments(): Map<String, Any?> {
            // Item lists and selection maps travel as Gson JSON strings. The optional user lists
            // become null, not a "null" string, because toJson is only called inside let. Tracking
            // fields use snake_case keys.
            return mapOf(
                "filterItems" to Gson().toJson(filterItems),
                "selectedFilters" to Gson().toJson(selectedFilters),
                "userFilterItems" to userFilterItems?.let { Gson().toJson(userFilterItems)},
                "selectedUserFilters" to selectedUserFilters?.let { Gson().toJson(selectedUserFilters) },
                "useLegacyDialog" to useLegacyDialog,
                "page_name" to pageName,
                "card_name" to cardName,
                "card_offset" to cardOffset,
                "searchterm" to searchterm
            )
        }

        data class FilterDialogResult(
            val selectedFilters: Map<String, List<String>>,
            val selectedUserFilters: Map<String, List<String>>
        )

        companion object {
            /**
             * Null is returned only when the "selectedFilters" key is missing. Otherwise each map
             * falls back to empty when its value is missing, not a String, empty or decodes to
             * null. For example, {"selectedFilters": ""} gives two empty maps, and a Gson parse
             * error also gives two empty maps.
             */
            fun parseResult(result: Map<String, Any?>): FilterDialogResult? {
                return if (result.containsKey("selectedFilters").not()) {
                    null
                } else {
                    try {
                        FilterDialogResult(
                            selectedFilters = ((result["selectedFilters"] as? String)?.takeIf { it.isNotEmpty() }?.let { json ->
                                val type = object : TypeToken<Map<String, List<String>>>() {}.type
                                Gson().fromJson(json, type)
                            } ?: emptyMap()),
                            selectedUserFilters = ((result["selectedUserFilters"] as? String)?.takeIf { it.isNotEmpty() }?.let { json ->
                                val type = object : TypeToken<Map<String, List<String>>>() {}.type
                                Gson().fromJson(json, type)
                            } ?: emptyMap())
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FilterDialogResult(
                            selectedFilters = emptyMap(),
                            // 可能解析失败，但仍然返回一个空对象
                            selectedUserFilters = emptyMap()
                        )
                    }
                }
            }
        }
    }

    data class RecordsCollectionGroupEditConfig(val groups: List<RecordsCollectionGroupInfo>, val groupCountLimit: Int) : FlutterActivityStartConfig() {
        override val path = "/user/records_collection/group"
        /**
         * Groups are encoded with the toJson extension, and parseResult below decodes the returned
         * "groups" string with Gson.
         */
        override fun arguments() = mapOf(
            "groups" to groups.toJson(),
            "groupCountLimit" to groupCountLimit
        )
        companion object {
            fun parseResult(result: Map<String, Any?>): List<RecordsCollectionGroupInfo>? {
                // Like RecordSelectConfig.parseResult, this returns null for a missing, non-String
                // or empty value, or an empty decoded list, and does not catch parse exceptions.
                return (result["groups"] as? String)?.takeIf { it.isNotEmpty() }?.let { json ->
                    val type = object : TypeToken<List<RecordsCollectionGroupInfo>>() {}.type
                    Gson().fromJson<List<RecordsCollectionGroupInfo>>(json, type)?.takeIf { it.isNotEmpty() }
                }
            }
        }
    }

    data class RecordsCollectionSortConfig(
        val sortItems: List<RecordFilterSortItem>,
        val selectedSortId: Int?,
        val userSortItems: List<RecordFilterSortItem>? = null,
        val useLegacyDialog: Boolean = false,
        val pageName: String?, val cardName: String?, val cardOffset: String?,
        val searchterm: String? = null
    ) : FlutterActivityStartConfig() {
        override val path = "/records/sort_dialog"
        override fun arguments(): Map<String, Any?> {
            // The selected id is sent as a raw Int, while the item lists are JSON strings and
            // userSortItems stays null when absent.
            return mapOf(
                "sortItems" to Gson().toJson(sortItems),
                "selectedSortId" to selectedSortId,
                "userSortItems" to userSortItems?.let { Gson().toJson(userSortItems) },
                "useLegacyDialog" to useLegacyDialog,
                "page_name" to pageName,
                "card_name" to cardName,
                "card_offset" to cardOffset,
                "searchterm" to searchterm,
            )
        }

        data class SortDialogResult(
            val selectedSortId: Int?
        )

        companion object {
            /**
             * A missing key gives null, but a present key always gives a result. For example,
             * {"selectedSortId": 3} gives SortDialogResult(3), while a null or non-Int value such
             * as 3L gives SortDialogResult(null), because as? yields null instead of throwing.
             */
            fun parseResult(result: Map<String, Any?>): SortDialogResult? {
                return if (result.containsKey("selectedSortId").not()) {
                    null
                } else {
                    try {
                        SortDialogResult(
                            selectedSortId = result["selectedSortId"] as? Int
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        }
    }

    data class RecordsListEditConfig(
        val data: List<RecordEntity>,
        val loadParams: Map<String, Any?>,
        val pageName: String?, val cardName: String?, val cardOffset: String?
    ) : FlutterActivityStartConfig() {
        override val path = "/user/records_collection/edit"
        override fun arguments(): Map<String, Any?> {
            // The records are not put into the map. They are stored in FlutterDataCache and only
            // the returned cache id is sent. cacheData runs on every arguments() call.
            return mapOf(
                "recordsListCacheId" to FlutterDataCache.getInstance().cacheData(data),
                "params" to loadParams,
                "page_name" to pageName,
                "card_name" to cardName,
                "card_offset" to cardOffset
            )
        }
    }

    data class RecordsSearchConfig(val isFavoriteRecordsSearch: Boolean) :
        FlutterActivityStartConfig() {
        override val path = "/record/search"
        override fun arguments() = mapOf(
            "isFavorite" to isFavoriteRecordsSearch
        )
    }

    /**
     * A singleton, since this page takes no parameters.
     */
    object RecordsWantConfig : FlutterActivityStartConfig() {
        override val path = "/user/records_want"
        override fun arguments(): Map<String, Any?> = emptyMap()
    }

    data class ReleaseScanListConfig(val data: List<RecordEntity>, val feedbackUri: String?) :
        FlutterActivityStartConfig() {
        override val path = "/record/scan/result"
        /**
         * The records go as a JSON string, and feedbackUri is added only when it is non-null and
         * non-blank.
         */
        override fun arguments() = buildMap<String, Any?> {
            put("recordsList", data.toJson())
            feedbackUri?.takeIf { it.isNotBlank() }?.let { uri ->
                put("feedbackUri", uri)
            }
        }
    }
}
