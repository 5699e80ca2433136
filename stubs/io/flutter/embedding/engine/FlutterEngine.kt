// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: no engine runs here. It holds a
// DartExecutor whose messenger connects the app's MethodChannels with the stand-in Dart side below.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.LifecycleChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEngine @JvmOverloads constructor(context: Context? = null) {

    val dartExecutor: DartExecutor = DartExecutor()

    val lifecycleChannel: LifecycleChannel = LifecycleChannel()

    /**
     * Stand-in Dart side: calls [method] on the app's channel [channel], as Dart code would, and hands the
     * app's answer to [result]. notImplemented when no channel of that name is open.
     */
    fun dartCall(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val ch = dartExecutor.channels[channel]
        if (ch == null) result.notImplemented() else ch.deliver(MethodCall(method, arguments), result)
    }

    /** Stand-in Dart side: answers the calls the app sends to Dart; null answers notImplemented. */
    fun setDartHandler(handler: MethodChannel.MethodCallHandler?) {
        dartExecutor.dartHandler = handler
    }

    fun destroy() {}
}
