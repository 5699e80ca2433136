/*
 * Hosts a Flutter Boost page on a cached engine and rebuilds its view link when the fragment view
 * is created again. newInstance turns the cards into JSON and passes them, with the page id, as
 * URL params. On a later view creation, once some instance has resumed, a layout listener waits
 * for the FlutterView to have a nonzero size. It then detaches the view, reattaches it to the
 * engine in a posted step and signals resume. pendingRebuild stops rebuilds from overlapping and
 * is cleared when a rebuild ends or fails, and on pause and view destruction.
 */
package com.solnodex.symphony.pagecontainer.fluttercardcontainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.idlefish.flutterboost.containers.FlutterContainerManager

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

import java.lang.ref.WeakReference


class FlutterCardContainerFragment : FlutterBoostFragment() {
    /**
     * Set at the start of a rebuild; while it is true the layout listener does not start another
     * one.
     */
    private var pendingRebuild = false
    /**
     * Per instance, so only the second and later onCreateView calls of the same fragment take the
     * rebuild path.
     */
    private var isFirstCreate = true
    private var currentFlutterView: FlutterView? = null
    /**
     * Kept so onDestroyView can unregister a listener that never fired.
     */
    private var listenerRef: WeakReference<ViewTreeObserver.OnGlobalLayoutListener>? =null
    companion object {
        private const val TAG = "FlutterDebug"
        /**
         * Lives in the companion, so every instance shares it; it becomes true after any fragment
         * resumes and is never reset to false.
         */
        private var isFirstResume = false

        fun newInstance(cards: List<UIModel>?, pageId: Int?): FlutterCardContainerFragment {
            //序列化布局数据，传给flutter用
            val cardsStr = try {
                // If serialization throws, the page gets an empty cards string instead.
                Gson().toJson(cards, object : TypeToken<List<UIModel>>() {}.type)
            } catch (e: Exception) {
                ""
            }
            // The cast holds because this class is passed to the builder. A null pageId becomes an
            // empty string.
            return FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterCardContainerFragment::class.java)
                .url("mainFeaturedRecommendPage")
                .urlParams(
                    mapOf(
                        "cards" to cardsStr,
                        "pageId" to (pageId?.toString() ?: "")
                    )
                )
                .build() as FlutterCardContainerFragment

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DynaLog.d("FlutterDebug 1 Fragment onCreateView: ${this.hashCode()}, isFirstCreate: $isFirstCreate")

        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The rebuild applies only when the first child of the root is the FlutterView; that view
        // is then set to fill its parent.
        if (view is ViewGroup && view.getChildAt(0) is FlutterView && !isFirstCreate && isFirstResume) {
            val flutterView = view.getChildAt(0) as FlutterView
            currentFlutterView = flutterView
            flutterView.layoutParams = FrameLayout.LayoutParams(-1, -1)
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Fires on every layout pass until the view has a nonzero size, then removes
                    // itself so it runs at most once.
                    if (flutterView.width> 0 && flutterView.height> 0) {
                        DynaLog.d("FlutterDebug 1 3 FlutterView size: ${flutterView.width}x${flutterView.height}")
                        flutterView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        if (!pendingRebuild) rebuildFlutterView()
                    }
                }
            }
            listenerRef = WeakReference(listener)
            flutterView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }

        isFirstCreate = false
        return view
    }

    private fun rebuildFlutterView() {
        pendingRebuild = true
        val currentFlutterView = this.currentFlutterView
        val flutterEngine = this.flutterEngine

        // No view or no engine means nothing to rebuild, and pendingRebuild stays set until
        // onPause or onDestroyView clears it.
        if (currentFlutterView == null || flutterEngine == null) return

        try {
            if (currentFlutterView.width == 0 || currentFlutterView.height == 0) {
                // Waits one posted step; if the view still has no size then, rebuildIfLaidOut does
                // nothing and the flag stays set.
                currentFlutterView.post { rebuildIfLaidOut(currentFlutterView, flutterEngine) }
            } else {
                performRebuild(currentFlutterView, flutterEngine)
            }
        } catch (e: Exception) {
            DynaLog.e("FlutterDebug Error in rebuildFlutterView", e)
            pendingRebuild = false
        }
    }

    private fun rebuildIfLaidOut(flutterView: FlutterView, flutterEngine: FlutterEngine) {
        if (flutterView.width > 0 && flutterView.height > 0) {
            performRebuild(flutterView, flutterEngine)
        }
    }

    private fun performRebuild(flutterView: FlutterView, flutterEngine: FlutterEngine) {
        try {
            // Detaching now and attaching in a later posted step splits the relink across two
            // passes of the message queue.
            flutterView.detachFromFlutterEngine()
            flutterView.post { attachAndResumeFlutterView(flutterView, flutterEngine) }
        } catch (e: Exception) {
            DynaLog.e("FlutterDebug 1 Error detaching FlutterView", e)
            pendingRebuild = false
        }
    }

    private fun attachAndResumeFlutterView(flutterView: FlutterView, flutterEngine: FlutterEngine) {
        try {
            flutterView.attachToFlutterEngine(flutterEngine)
            // Tells the Flutter side the app is resumed, so the page keeps running on the
            // reattached view.
            flutterEngine.lifecycleChannel.appIsResumed()

            // Show this fragment again if it is no longer the current page
            if(FlutterContainerManager.instance().getTopContainer() != this) FlutterBoost.instance().getPlugin().onContainerAppeared(this, null)
            DynaLog.d("FlutterDebug 1  4 FlutterView rebuilt successfully with size: ${flutterView.width}x${flutterView.height}")
        } catch (e: Exception) {
            DynaLog.e("FlutterDebug 1 Error rebuilding FlutterView", e)
        } finally {
            // Clears the flag whether the attach succeeded or threw.
            pendingRebuild = false
        }
    }

    override fun onDestroyView() {
        DynaLog.d("Fragment onDestroyView")

        // The listener is removed before the view is torn down, in case it never saw a nonzero
        // size. The view is then pulled from its parent and detached from the shared engine.
        listenerRef?.get()?.let { currentFlutterView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        (this.view as? FrameLayout)?.removeAllViews()
        currentFlutterView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.detachFromFlutterEngine()
        }
        currentFlutterView = null
        pendingRebuild = false

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here lets a later layout start a new rebuild after one was cut short.
        pendingRebuild = false
    }

    override fun onResume() {
        super.onResume()
        // Turns on the shared flag that newer view creations of any instance check before
        // rebuilding.
        isFirstResume = true
    }
}
