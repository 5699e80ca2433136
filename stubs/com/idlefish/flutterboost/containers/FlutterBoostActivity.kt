// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostActivity (flutter_boost is not
// served): a plain page that shows the Flutter page URL and its params, and can return a result the way a
// Flutter page does (finishContainer; the result map goes back under the "ActivityResult" extra).
package com.idlefish.flutterboost.containers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.io.Serializable

open class FlutterBoostActivity : Activity() {

    val url: String get() = intent?.getStringExtra(EXTRA_URL) ?: ""

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val urlParams: Map<String, Any?>
        get() = (intent?.getSerializableExtra(EXTRA_URL_PARAM) as? Map<String, Any?>) ?: emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Flutter page $url\n$urlParams" })
    }

    /** Closes the page, handing [result] to the opener as a Flutter page's pop result. */
    fun finishContainer(result: Map<String, Any?>?) {
        if (result != null) {
            setResult(RESULT_OK, Intent().putExtra(ACTIVITY_RESULT_KEY, HashMap(result)))
        }
        finish()
    }

    class CachedEngineIntentBuilder(private val activityClass: Class<out FlutterBoostActivity>) {
        private var backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque
        private var destroyEngineWithActivity = false
        private var url: String = ""
        private var params: Map<String, Any?> = emptyMap()

        fun backgroundMode(mode: FlutterActivityLaunchConfigs.BackgroundMode) = apply { backgroundMode = mode }
        fun destroyEngineWithActivity(destroy: Boolean) = apply { destroyEngineWithActivity = destroy }
        fun url(url: String) = apply { this.url = url }
        fun urlParams(params: Map<String, Any?>?) = apply { this.params = params ?: emptyMap() }

        fun build(context: Context?): Intent {
            val intent = if (context != null) Intent(context, activityClass) else Intent()
            return intent
                .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name)
                .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_URL_PARAM, HashMap(params) as Serializable)
        }
    }

    companion object {
        const val ACTIVITY_RESULT_KEY = "ActivityResult"
        const val EXTRA_URL = "url"
        const val EXTRA_URL_PARAM = "url_param"
        const val EXTRA_BACKGROUND_MODE = "background_mode"
        const val EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity"
    }
}
