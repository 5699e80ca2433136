// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel. Calls from the (absent) Dart side
// arrive through FlutterEngine.dartCall and go to the handler set here; calls the app makes are recorded and go to
// the engine's stand-in Dart side (FlutterEngine: isFlutterPage from its page list, or a test's setDartHandler),
// else they are answered notImplemented, as a channel with no Dart listener answers.
package io.flutter.plugin.common

import android.os.Handler
import android.os.Looper

class MethodChannel(private val messenger: BinaryMessenger, val name: String) {

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    private var handler: MethodCallHandler? = null

    init {
        messenger.channels[name] = this
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        this.handler = handler
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        val call = MethodCall(method, arguments)
        messenger.sentToDart.add(name to call)
        val answer = callback ?: NO_ANSWER
        Handler(Looper.getMainLooper()).post {
            val dart = messenger.dartHandler
            if (dart != null) dart.onMethodCall(call, answer) else answer.notImplemented()
        }
    }

    /** Delivers a call from the Dart side to this channel's handler; notImplemented when none is set. */
    internal fun deliver(call: MethodCall, result: Result) {
        val h = handler
        if (h != null) h.onMethodCall(call, result) else result.notImplemented()
    }

    private companion object {
        val NO_ANSWER = object : Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
    }
}
