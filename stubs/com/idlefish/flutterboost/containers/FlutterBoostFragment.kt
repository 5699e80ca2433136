// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostFragment (flutter_boost is not
// served): a fragment whose view holds an empty FlutterView and a line naming the Flutter page and its params.
package com.idlefish.flutterboost.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import java.io.Serializable

open class FlutterBoostFragment : Fragment() {

    val flutterEngine: FlutterEngine? get() = FlutterBoost.instance().getEngine()

    val url: String get() = arguments?.getString(FlutterBoostActivity.EXTRA_URL) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        @Suppress("DEPRECATION")
        val params = arguments?.getSerializable(FlutterBoostActivity.EXTRA_URL_PARAM)
        return FrameLayout(context).apply {
            // The view is only attached to the shared engine, and no Dart route is started for
            // url. The Flutter page itself is never rendered here, unlike the public container,
            // and the text line below stands in for it.
            addView(FlutterView(context).also { view -> flutterEngine?.let { view.attachToFlutterEngine(it) } })
            addView(TextView(context).apply { text = "Flutter page $url\n$params" })
        }
    }

    override fun onResume() {
        super.onResume()
        FlutterBoost.instance().getPlugin().onContainerAppeared(this, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        FlutterBoost.instance().getPlugin().onContainerDestroyed(this)
    }

    class CachedEngineFragmentBuilder(private val fragmentClass: Class<out FlutterBoostFragment>) {
        private var url: String = ""
        private var params: Map<String, Any?> = emptyMap()

        fun url(url: String) = apply { this.url = url }
        fun urlParams(params: Map<String, Any?>?) = apply { this.params = params ?: emptyMap() }

        fun build(): FlutterBoostFragment = fragmentClass.getDeclaredConstructor().newInstance().also {
            it.arguments = Bundle().apply {
                putString(FlutterBoostActivity.EXTRA_URL, url)
                putSerializable(FlutterBoostActivity.EXTRA_URL_PARAM, HashMap(params) as Serializable)
            }
        }
    }
}
