/*
 * Turns the raw arguments of a record archive call into an event and emits it through
 * RecordArchiveSessionSyncCenter.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.symphony.knowledge.records.collection.helper.RecordArchiveSessionEventParser
import com.solnodex.symphony.knowledge.records.collection.helper.RecordArchiveSessionSyncCenter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class RecordArchiveOperateEventMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.RECORD_ARCHIVE_OPERATE_EVENT

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // The whole arguments object goes to the parser. A null result, which the error message ties
    // to an unsupported action, fails the call with INVALID_RECORD_ARCHIVE_EVENT and nothing is
    // emitted.
    val event = RecordArchiveSessionEventParser.parse(call.arguments)
    if (event == null) {
      result.error(
          "INVALID_RECORD_ARCHIVE_EVENT",
          "recordArchiveOperateEvent requires a supported action",
          null,
      )
      return
    }

    RecordArchiveSessionSyncCenter.emit(event)
    // Success is reported only after emit returns.
    result.success(true)
  }
}
