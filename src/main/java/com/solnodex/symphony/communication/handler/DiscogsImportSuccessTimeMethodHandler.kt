/*
 * Reads the timestamp argument as a string and passes it to RecordsManagerDataRefreshHelper as a
 * Long. A missing or non-numeric string is passed on as null.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class DiscogsImportSuccessTimeMethodHandler : FlutterMethodHandler {
    override val methodName: String = DynMethodNames.DISCOGS_IMPORT_SUCCESS_TIME

    override fun handle(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        RecordsManagerDataRefreshHelper.tryUpdateGroupRefreshTime(
            call.argument<String>("timestamp")?.toLongOrNull(),
        )
    }
}
