// Stand-in for the Flutter engine's io.flutter.embedding.engine.systemchannels.LifecycleChannel: no Dart side runs
// here, so it keeps the last app lifecycle state the app reported.
package io.flutter.embedding.engine.systemchannels

class LifecycleChannel {

    var state: String? = null
        private set

    fun appIsResumed() {
        state = "AppLifecycleState.resumed"
    }
}
