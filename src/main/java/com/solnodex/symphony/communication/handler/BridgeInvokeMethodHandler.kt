/*
 * Answers the bridge.invoke call from Flutter. It parses the call arguments into an envelope,
 * chooses the bridge method from the envelope name and, for BridgeMethod.ROUTE_OPEN, opens a
 * native page through the injected callbacks. Every outcome, success or error, goes back through
 * result.success as a BridgeResult map, so Flutter reads errors from the payload rather than from
 * a channel error. The Context is fetched from currentContextProvider at the time of the call.
 */
package com.solnodex.symphony.communication.handler

import android.content.Context
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.communication.protocol.BridgeEnvelope
import com.solnodex.symphony.communication.protocol.BridgeMethod
import com.solnodex.symphony.communication.protocol.BridgeParamReader
import com.solnodex.symphony.communication.protocol.BridgeResult
import com.solnodex.symphony.route.codec.RouteParamCodec
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class BridgeInvokeMethodHandler(
    private val currentContextProvider: () -> Context?,
    private val openUri: (Context, String) -> DynaRouteResult?,
    private val openRoute: (Context, DynaRouteRequest) -> DynaRouteResult,
) : FlutterMethodHandler {
    override val methodName: String = DynMethodNames.BRIDGE_INVOKE

    override fun handle(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // A parse failure leaves no envelope, so the INVALID_ARGUMENT error carries no traceId,
        // and it falls back to a fixed message when the exception has none.
        BridgeParamReader.read(call.arguments).fold(
            onSuccess = { envelope ->
                when (BridgeMethod.from(envelope.name)) {
                    BridgeMethod.ROUTE_OPEN -> {
                        handleRouteOpen(envelope, result)
                    }

                    // A name that BridgeMethod.from does not recognize is answered with
                    // METHOD_NOT_FOUND, and the message echoes that name, so Flutter still gets a
                    // reply.
                    null -> {
                        result.success(
                            BridgeResult.error(
                                CODE_METHOD_NOT_FOUND,
                                "Bridge method is not registered: ${envelope.name}",
                                envelope.traceId,
                            ).toMap(),
                        )
                    }
                }
            },
            onFailure = { error ->
                result.success(
                    BridgeResult.error(CODE_INVALID_ARGUMENT, error.message ?: "Invalid bridge envelope").toMap(),
                )
            },
        )
    }

    private fun handleRouteOpen(
        envelope: BridgeEnvelope,
        result: MethodChannel.Result,
    ) {
        val context = currentContextProvider()
        // Without a current Context no page can be opened, so the call ends with NO_ACTIVITY
        // before the payload is read.
        if (context == null) {
            result.success(BridgeResult.error(CODE_NO_ACTIVITY, "No activity is currently available", envelope.traceId).toMap())
            return
        }

        // A non-blank uri is tried first; otherwise the structured route request is opened
        val routeResult =
            envelope.payload.getString(KEY_URI)
                ?.takeIf { it.isNotBlank() }
                ?.let { openUri(context, it) }
                ?: openRoute(context, toRouteRequest(envelope))
        // If openUri returns null, control also falls through to openRoute. Consumed becomes
        // ok(true), NotHandled becomes ROUTE_NOT_FOUND with its reason, and Failed passes its own
        // code and message through.
        when (routeResult) {
            DynaRouteResult.Consumed -> {
                result.success(BridgeResult.ok(true, envelope.traceId).toMap())
            }

            is DynaRouteResult.NotHandled -> {
                result.success(
                    BridgeResult.error(CODE_ROUTE_NOT_FOUND, routeResult.reason, envelope.traceId).toMap(),
                )
            }

            is DynaRouteResult.Failed -> {
                result.success(
                    BridgeResult.error(routeResult.code, routeResult.message, envelope.traceId).toMap(),
                )
            }
        }
    }

    /**
     * Takes the path from path, then from pagePath, and otherwise uses an empty string. When
     * actionType is missing, RouteActionType.from gets an empty string and rawActionType records
     * UNKNOWN's raw value; a value that is present is kept verbatim.
     */
    private fun toRouteRequest(envelope: BridgeEnvelope): DynaRouteRequest {
        val raw = envelope.payload.toMap()
        val actionType = envelope.payload.getString(KEY_ACTION_TYPE)
        return DynaRouteRequest(
            actionType = RouteActionType.from(actionType.orEmpty()),
            path = envelope.payload.getString(KEY_PATH) ?: envelope.payload.getString(KEY_PAGE_PATH).orEmpty(),
            params = routeParams(raw),
            source = envelope.source,
            traceId = envelope.traceId,
            rawActionType = actionType ?: RouteActionType.UNKNOWN.rawValue,
        )
    }

    private fun routeParams(raw: Map<String, Any?>): com.solnodex.symphony.route.core.RouteParams {
        // params wins over param when both are set. A ready RouteParams passes through unchanged,
        // and a map is reduced to its String-keyed entries before decoding, so {"id": 1, 2: "x"}
        // keeps only id. Any other value, or no value at all, yields empty params.
        val paramsValue = raw[KEY_PARAMS] ?: raw[KEY_PARAM]
        return when (paramsValue) {
            is RouteParams -> paramsValue
            is Map<*, *> -> RouteParamCodec.fromMap(paramsValue.entries.mapNotNull { entry -> (entry.key as? String)?.let { it to entry.value } }.toMap())
            else -> RouteParams.empty()
        }
    }

    companion object {
        private const val KEY_URI = "uri"
        private const val KEY_PATH = "path"
        private const val KEY_PAGE_PATH = "pagePath"
        private const val KEY_PARAMS = "params"
        private const val KEY_PARAM = "param"
        private const val KEY_ACTION_TYPE = "actionType"
        private const val CODE_METHOD_NOT_FOUND = "METHOD_NOT_FOUND"
        private const val CODE_INVALID_ARGUMENT = "INVALID_ARGUMENT"
        private const val CODE_ROUTE_NOT_FOUND = "ROUTE_NOT_FOUND"
        private const val CODE_NO_ACTIVITY = "NO_ACTIVITY"
    }
}
