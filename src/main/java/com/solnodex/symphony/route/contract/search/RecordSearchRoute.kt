/*
 * Defines a native record-search page route and converts its typed Params to and from a
 * RouteParams key-value bundle. encode writes each Params field under one key constant, and parse
 * reads the same keys back into a Params. request wraps the encoded params into a PAGE request for
 * PATH. The route needs no login.
 */
package com.solnodex.symphony.route.contract.search

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object RecordSearchRoute : DynaRouteContract<RecordSearchRoute.Params> {
    /**
     * PATH also backs the path override, so every request built by request() targets this string.
     */
    const val PATH: String = "/record/search"

    /**
     * Each key string is written by encode and read by parse, so the two sides stay in step only
     * while both use these constants.
     */
    const val KEY_IS_FAVORITE: String = "isFavorite"
    const val KEY_CHOICE_MODE: String = "choiceMode"
    const val KEY_CHOICE_MAX: String = "choiceModeMax"
    const val KEY_SHOW_RELATE_TITLE: String = "showRelateTitle"
    const val KEY_SEARCH_KEY: String = "searchKey"
    const val KEY_SEARCH_BARCODE: String = "barcode"
    const val KEY_SEARCH_CATNO: String = "catno"
    const val KEY_SHOW_MARK_RECORD_GUIDE: String = "showMarkRecordGuide"

    data class Params(
        val isFavorite: Boolean = false,
        val choiceMode: Boolean = false,
        val choiceModeMax: Int? = null,
        val showRelateTitle: Boolean = false,
        val searchKey: String? = null,
        val barcode: String? = null,
        val catno: String? = null,
        val showMarkRecordGuide: Boolean = false,
    )

    override val owner: String = "search"
    override val path: String = PATH
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = false

    /**
     * All eight fields are written, including nulls and false flags; what RouteParams.of does with
     * a null value is decided there.
     */
    override fun encode(input: Params): RouteParams = RouteParams.of(
        KEY_IS_FAVORITE to input.isFavorite,
        KEY_CHOICE_MODE to input.choiceMode,
        KEY_CHOICE_MAX to input.choiceModeMax,
        KEY_SHOW_RELATE_TITLE to input.showRelateTitle,
        KEY_SEARCH_KEY to input.searchKey,
        KEY_SEARCH_BARCODE to input.barcode,
        KEY_SEARCH_CATNO to input.catno,
        KEY_SHOW_MARK_RECORD_GUIDE to input.showMarkRecordGuide,
    )

    /**
     * When a boolean getter yields null, the flag becomes false, matching the Params default.
     * choiceModeMax and the string fields take whatever the getters return, null included.
     */
    override fun parse(source: RouteParams): Params = Params(
        isFavorite = source.getBoolean(KEY_IS_FAVORITE) ?: false,
        choiceMode = source.getBoolean(KEY_CHOICE_MODE) ?: false,
        choiceModeMax = source.getInt(KEY_CHOICE_MAX),
        showRelateTitle = source.getBoolean(KEY_SHOW_RELATE_TITLE) ?: false,
        searchKey = source.getString(KEY_SEARCH_KEY),
        barcode = source.getString(KEY_SEARCH_BARCODE),
        catno = source.getString(KEY_SEARCH_CATNO),
        showMarkRecordGuide = source.getBoolean(KEY_SHOW_MARK_RECORD_GUIDE) ?: false,
    )

    /**
     * With no arguments, this builds a native-sourced PAGE request carrying default Params and no
     * traceId.
     */
    fun request(
        params: Params = Params(),
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest = DynaRouteRequest(
        actionType = RouteActionType.PAGE,
        path = path,
        params = encode(params),
        source = source,
        traceId = traceId,
    )
}
