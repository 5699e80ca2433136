/*
 * An activity result contract that opens a FlutterBoost page on a cached engine, which stays alive
 * after the activity finishes, and returns the map the page sends back. The route and params come
 * from each input config, while the background mode and container class are fixed per contract
 * instance.
 */
package com.solnodex.symphony.flutter

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.util.HashMap

class StartFlutterActivityForResult(
    private val backgroundMode: FlutterActivityLaunchConfigs.BackgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque,
    private val activityClass: Class<out FlutterBoostActivity> = UnheardFlutterBoostActivity::class.java,
) : ActivityResultContract<FlutterActivityStartConfig, Map<String, Any>>() {
    
    private var startConfig: FlutterActivityStartConfig? = null
    
    override fun createIntent(context: Context, input: FlutterActivityStartConfig): Intent {
        startConfig = input
        
        return FlutterBoostActivity.CachedEngineIntentBuilder(activityClass)
            .backgroundMode(backgroundMode)
            .destroyEngineWithActivity(false)
            .url(input.path)
            .urlParams(input.arguments())
            .build(context)
    }
    
    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Any> {
        // Reads the "ActivityResult" extra. A missing intent, or an extra of another type, gives
        // an empty map, and resultCode is ignored.
        return (intent?.extras?.get("ActivityResult") as? HashMap<String, Any>) ?: mapOf()
    }
}
