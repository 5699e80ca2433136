// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost (flutter_boost is not served): keeps the one
// stand-in FlutterEngine, tracks the current activity, and opens Flutter pages as the stand-in page activity.
package com.idlefish.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference

class FlutterBoost private constructor() {

    fun interface Callback {
        fun onStart(engine: FlutterEngine)
    }

    private var application: Application? = null
    private var delegate: FlutterBoostDelegate? = null
    private var engine: FlutterEngine? = null
    private val activities = ArrayList<WeakReference<Activity>>()

    /** Starts the (stand-in) engine, tracks activities, and hands the engine to [callback]. */
    fun setup(application: Application, delegate: FlutterBoostDelegate?, callback: Callback?) {
        this.application = application
        this.delegate = delegate
        val created = FlutterEngine(application)
        engine = created
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(WeakReference(activity))
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                activities.removeAll { it.get() == null || it.get() === activity }
                activities.add(WeakReference(activity))
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                activities.removeAll { it.get() == null || it.get() === activity }
            }
        })
        callback?.onStart(created)
    }

    fun getEngine(): FlutterEngine? = engine

    private val plugin = FlutterBoostPlugin()

    fun getPlugin(): FlutterBoostPlugin = plugin

    /** The activity on top, or null before setup or when none is alive. */
    fun currentActivity(): Activity? = activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    /** Opens a Flutter page: through the delegate when one was given, else as the stand-in page activity. */
    fun open(options: FlutterBoostRouteOptions) {
        delegate?.let { it.pushFlutterRoute(options); return }
        val context = currentActivity() ?: application ?: return
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity::class.java)
            .url(options.pageName() ?: "")
            .urlParams(options.arguments())
            .build(context)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Sends an event to the Dart side; the stand-in Dart side records it with the engine's other calls. */
    fun sendEventToFlutter(key: String, args: Map<String, Any?>?) {
        engine?.dartExecutor?.sentToDart?.add("flutter_boost_event" to io.flutter.plugin.common.MethodCall(key, args))
    }

    companion object {
        private val INSTANCE = FlutterBoost()

        @JvmStatic
        fun instance(): FlutterBoost = INSTANCE
    }
}
