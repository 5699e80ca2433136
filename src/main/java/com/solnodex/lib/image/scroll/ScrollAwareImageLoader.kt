/*
 * Loads images into ImageViews through Coil's singleton loader while watching a RecyclerView's
 * scroll speed. attachTo registers a listener that sets the shared isScrollingFast flag when one
 * scroll step exceeds the pixel threshold, and clears it on a slower step or when scrolling goes
 * idle. While the flag is set, load limits requests to the memory cache, and every non-null load
 * stores its data and builder in a view tag. When the flag clears, the visible view tree is walked
 * and each tagged request is enqueued again with normal caching.
 */
package com.solnodex.lib.image.scroll

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.target
import com.solnodex.lib.image.R
import java.util.Objects
import kotlin.math.abs

/**
 * 滑动导致的快滑，高清图不会实际加载。
 *
 * 为了给ImageView绑定正确的动作，通过将动作放到view上进行绑定。
 */
class ScrollAwareImageLoader(
    private val fastScrollThresholdDp: Int = ScrollAwareImageDefaults.FAST_SCROLL_THRESHOLD_DP,
) {
    private var recyclerView: RecyclerView? = null
    private var isScrollingFast: Boolean = false
    /**
     * Pixel form of fastScrollThresholdDp, set in attachTo and 0 until then.
     */
    private var thresholdPx: Int = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateFastScrollState(recyclerView, isFastNow = false)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Speed is the larger per-step delta on either axis; with thresholdPx 220, a dy of 250
            // counts as fast and a dy of 200 does not.
            val velocity = maxOf(abs(dx), abs(dy))
            updateFastScrollState(recyclerView, isFastNow = velocity > thresholdPx)
        }
    }

    fun load(
        imageView: ImageView,
        data: Any?,
        builder: ImageRequest.Builder.() -> Unit = {},
    ) {
        val nullData = data
            ?: run {
                // Clearing the tag keeps a later refresh from reloading an earlier image into this
                // view.
                imageView.setTag(R.id.lib_imageloader_scroll_aware_request, null)
                SingletonImageLoader.get(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(null)
                        .target(imageView)
                        .apply(builder)
                        .build()
                )
                return
            }

        // The tag lets a refresh after fast scrolling run this same request again.
        imageView.setTag(R.id.lib_imageloader_scroll_aware_request, RegisteredRequest(nullData, builder))
        if (isScrollingFast) {
            ImageRequest.Builder(Objects.requireNonNull(imageView.context))
                .data(nullData)
                .target(imageView)
                .apply {
                    // With disk and network off, only images already in memory appear; builder is
                    // applied afterwards and can override these policies.
                    memoryCachePolicy(CachePolicy.ENABLED)
                    diskCachePolicy(CachePolicy.DISABLED)
                    networkCachePolicy(CachePolicy.DISABLED)
                }
                .apply(builder)
                .build()
                .also { request ->
                    SingletonImageLoader.get(imageView.context).enqueue(request)
                }
        } else {
            SingletonImageLoader.get(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(data)
                    .target(imageView)
                    .apply(builder)
                    .build()
            )
        }
    }

    fun attachTo(recyclerView: RecyclerView) {
        // Detaching first removes the listener from any previous list, so it is never registered
        // twice.
        detach()
        this.recyclerView = recyclerView
        // For example, 80 dp at density 2.75 gives 220 px.
        thresholdPx =
            (fastScrollThresholdDp * recyclerView.resources.displayMetrics.density).toInt()
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        // The flag is reset without a refresh, so views loaded in fast mode keep their cache-only
        // result.
        isScrollingFast = false
    }

    fun isFullLoadingAllowed() = !isScrollingFast

    private fun updateFastScrollState(recyclerView: RecyclerView, isFastNow: Boolean) {
        val wasScrollingFast = isScrollingFast
        // Only changes of state matter, and a refresh happens only on the change from fast to not
        // fast.
        if (wasScrollingFast == isFastNow) return
        isScrollingFast = isFastNow
        if (wasScrollingFast && !isFastNow) {
            refreshVisibleItems(recyclerView)
        }
    }

    /**
     * 当快滑模式结束，所有可见的view里的ImageView重新加载。
     */
    private fun refreshVisibleItems(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            reloadVisibleRequests(recyclerView.getChildAt(i))
        }
    }

    private fun reloadVisibleRequests(view: View) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown) return
        when (view) {
            is ImageView -> reloadRegisteredRequest(view)
            is ViewGroup -> for (index in 0 until view.childCount) {
                reloadVisibleRequests(view.getChildAt(index))
            }
        }
    }

    private fun reloadRegisteredRequest(imageView: ImageView) {
        val req = imageView.getTag(R.id.lib_imageloader_scroll_aware_request)
        // Views never loaded through load carry no tag and are skipped.
        val registeredRequest = req as? RegisteredRequest ?: return
        SingletonImageLoader.get(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(registeredRequest.data)
                .target(imageView)
                .apply(registeredRequest.builder)
                .build()
        )
    }

    data class RegisteredRequest(
        val data: Any,
        val builder: ImageRequest.Builder.() -> Unit,
    )
}
