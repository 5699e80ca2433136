package com.solnodex.symphony.note.feed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Feed 中专辑预览 RecyclerView 的统一配置。
 * 包含布局管理器配置和共享的 RecycledViewPool。
 */
object FeedAlbumPreviewRecyclerConfig {
    
    // 需要预取的 item 数量（预加载未来 2 个 item）
    private const val PREFETCH_ITEM_COUNT = 2
    // 每种 viewType 最多缓存 24 个 ViewHolder
    private const val MAX_RECYCLED_VIEW_COUNT = 24
    // RecyclerView 层级的 item 缓存大小


    private const val ITEM_CACHE_SIZE = 15

    // 是否已注册 Activity 销毁时清空共享池的回调
    private var poolReleaseRegistered = false
    /**
     * 共享的 RecycledViewPool，在所有 Feed 的专辑 RecyclerView 之间共享。
     * 这样可以在滑动到下一个 Feed 时，复用之前 Feed 缓存的 ViewHolder，
     * 减少重新创建和绑定的开销。
     */
    val sharedViewPool: RecyclerView.RecycledViewPool by lazy(LazyThreadSafetyMode.NONE) {
        // NONE skips locking, so this must only be first read from a single thread.
        createSharedViewPool()
    }

    /**
     * 创建共享的 RecycledViewPool。
     */
    private fun createSharedViewPool(): RecyclerView.RecycledViewPool {
        // Only viewType 0 gets the larger limit. Any other view type keeps the default five slots.
        return RecyclerView.RecycledViewPool().apply {
            // 默认每种 viewType 只有 5 个槽位，需要显式设置 viewType 0 的最大缓存数量
            // 否则超过 5 个的 ViewHolder 会被丢弃
            setMaxRecycledViews(0, MAX_RECYCLED_VIEW_COUNT)

        }
    }

    /**
     * Activity 销毁时清空共享池，避免缓存的 ViewHolder 持有已销毁的 Context。
     */
    private fun registerPoolRelease(context: Context) {
        if (poolReleaseRegistered) return
        val app = context.applicationContext as? Application ?: return
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                sharedViewPool.clear()
            }
        })
        poolReleaseRegistered = true
    }

    /**
     * 创建配置好的 LinearLayoutManager。
     * 水平滚动，启用预取功能以预加载即将显示的 item。
     */
    fun createLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).apply {
            // 启用预取，提前加载即将显示的 item，减少滚动时的卡顿
            initialPrefetchItemCount = PREFETCH_ITEM_COUNT
            isItemPrefetchEnabled = true
        }
    }

    /**
     * 设置 RecyclerView 的性能优化配置。
     *
     * 包含以下优化：
     * - hasFixedSize：当 item 尺寸固定时可以跳过每次 onChange 的 requestLayout
     * - itemViewCacheSize：RecyclerView 层级的 item 缓存数量
     * - 禁用嵌套滚动
     * - 禁用默认动画：减少 item 变化时不必要的动画开销
     */
    fun setupRecyclerView(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        adapter: AlbumPreviewAdapter
    ) {
        // Because the pool is shared, every RecyclerView set up here exchanges viewType 0 holders
        // with the others. Their adapters must therefore bind compatible holders for that type.
        recyclerView.apply {
            // 设置布局管理器
            this.layoutManager = layoutManager

            // 设置适配器
            this.adapter = adapter

            // 使用共享的 RecycledViewPool，在不同 Feed 之间复用 ViewHolder
            this.setRecycledViewPool(sharedViewPool)
            registerPoolRelease(context)

            // ✅ 性能优化：item 尺寸固定，可以跳过每次 onChange 的 requestLayout
            this.setHasFixedSize(true)

            // ✅ 性能优化：RecyclerView 层级的 item 缓存大小（默认 2，增加到 15）
            // 这个缓存在 ViewHolder 之间，比 RecycledViewPool 更快
            this.setItemViewCacheSize(ITEM_CACHE_SIZE)

            // ✅ 性能优化：禁用嵌套滚动
            this.isNestedScrollingEnabled = false

            // 设置 item 动画器为 null，禁用默认动画
            // 对于频繁更新的 Feed 列表，动画会降低滚动性能
            this.itemAnimator = null

            // 仅在内容可滚动时显示边缘光效
            this.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        }
    }
}
