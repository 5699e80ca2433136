// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: no Dart VM runs here;
// it carries the engine's BinaryMessenger and remembers that an entrypoint was asked for.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor : BinaryMessenger() {

    class DartEntrypoint(val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault(): DartEntrypoint = DartEntrypoint("main")
        }
    }

    var isExecutingDart: Boolean = false
        private set

    val binaryMessenger: BinaryMessenger get() = this

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        isExecutingDart = true
    }
}
