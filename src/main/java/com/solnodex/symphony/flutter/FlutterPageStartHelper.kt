/*
 * Launches a FlutterBoost page in a new activity on a cached engine that outlives the activity.
 * The route, params, background mode and start options all come from a FlutterActivityStartConfig.
 */
package com.solnodex.symphony.flutter

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostFadeAnimActivity
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.idlefish.flutterboost.FlutterBoost

object FlutterPageStartHelper {
    fun startFlutterActivity(config: FlutterActivityStartConfig) {
        // An explicit activityClass wins; otherwise showFadeAnimation picks the fade-animation
        // container or the default one.
        val activityClass = config.activityClass ?: if (config.showFadeAnimation) {
            FlutterBoostFadeAnimActivity::class.java
        } else {
            UnheardFlutterBoostActivity::class.java
        }
        // Returns without launching when FlutterBoost has no current activity to build the intent
        // from and start it.
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(activityClass).backgroundMode(config.backgroundMode)
            .destroyEngineWithActivity(false).url(config.path).urlParams(config.arguments())
            .build(FlutterBoost.instance().currentActivity() ?: return)
        val startOptions = config.startOptions
        val activity=FlutterBoost.instance().currentActivity()
        val context = activity
        context?.startActivity(intent, startOptions)
    }

    fun startSearchRecordPage(context: AppCompatActivity) {
        ActivityResultContracts.StartActivityForResult()
    }
}
