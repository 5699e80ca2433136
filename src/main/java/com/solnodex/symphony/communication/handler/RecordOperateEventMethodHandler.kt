/*
 * Relays a record operation event from Flutter into RecordRelationSyncCenter's legacy emit path,
 * marked with the FLUTTER origin and carrying group tab refresh hints.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.knowledge.records.collection.helper.OriginStack
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RefreshHints
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class RecordOperateEventMethodHandler : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.RECORD_OPERATE_EVENT

  override fun handle(call: MethodCall, result: MethodChannel.Result) {
    DynaLog.d("onFlutterEvent")
    // Every argument is optional. Apart from source and the group hint fields, each is passed on
    // as a nullable value, so checking is left to emitLegacy.
    val eventName = call.argument<String>("eventName")
    val isRefreshGroup = call.argument<Boolean>("isRefreshGroup")
    val orgGroupId = call.argument<Int>("orgGroupId")
    val targetGroupIds = call.argument<List<Int>>("targetGroupIds")
    val isAll = call.argument<Int>("isAll")
    val ids = call.argument<String>("entityIds")
    val applyMode = call.argument<String>("applyMode")
    // Without a source argument the event is labelled flutter.recordOperateEvent.
    val source = call.argument<String>("source") ?: "flutter.recordOperateEvent"
    val traceId = call.argument<String>("traceId")
    // The group hints normalise their inputs: a missing targetGroupIds becomes an empty list, and
    // refreshGroup is true only for an explicit true, so both null and false give false.
    // orgGroupId stays nullable.
    RecordRelationSyncCenter.emitLegacy(
        eventName = eventName,
        entityIds = ids,
        isAll = isAll,
        origin = OriginStack.FLUTTER,
        source = source,
        applyModeRaw = applyMode,
        traceId = traceId,
        refreshHints =
            RefreshHints.GroupTab(
                orgGroupId = orgGroupId,
                targetGroupIds = targetGroupIds.orEmpty(),
                refreshGroup = isRefreshGroup == true,
            ),
    )
    // Success carries null and is sent once emitLegacy returns, whatever it did with the event.
    result.success(null)
  }
}
