/*
 * Auto-plays videos in a RecyclerView feed. attachToRecyclerView registers a lifecycle observer
 * and a scroll listener. When scrolling stops, it schedules a fully visible VideoViewHolder that
 * can play to start 400 ms later, using a main-thread Handler. A new schedule, a drag, or a
 * lifecycle pause cancels a pending start. During scrolling, the shared GSYVideoManager player is
 * paused once its item leaves the fully visible range.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.helper

import android.os.Handler
import android.os.Looper

import androidx.core.os.HandlerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.pagecontainer.featured.adapter.VideoViewHolder

import splitties.init.appCtx

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.NetworkUtils

class ScrollCalculatorHelper() {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Every delayed start is posted with this same token object, so removeCallbacksAndMessages
     * cancels only these posts.
     */
    private val runnableToken = "schrt"

    private fun clearStartPlay() {

        handler.removeCallbacksAndMessages(runnableToken)

    }

    private fun handleStartPlay(recyclerView: RecyclerView, position: Int) {

        // Network and canPlay are checked again when the post runs, because they may have changed
        // during the 400 ms delay.
        if (!NetworkUtils.isAvailable(appCtx)) {

            return
        }

        // The holder is looked up again by adapter position at run time, because the one seen when
        // scheduling may have been recycled.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder is VideoViewHolder) {
            if (viewHolder.canPlay()) {
                viewHolder.startPlay()
            }
        }


    }

    private fun postStartPlay(recyclerView: RecyclerView, position: Int) {
        // Cancelling first keeps at most one start pending. When several items are scheduled in
        // one pass, the last one posted is the only one that runs.
        clearStartPlay()
        if (!NetworkUtils.isAvailable(appCtx)) {

            return
        }
        DynaLog.d(
            "400ms后开始播放第" + (position + 1) + "个条目的视频"
        )
        HandlerCompat.postDelayed(
            handler, {
                handleStartPlay(recyclerView, position)
            }, runnableToken, 400
        )
    }

    fun attachToRecyclerView(lifecycle: Lifecycle, recyclerView: RecyclerView) {
        // Only onPause does anything: it cancels a pending start. The other overrides just call
        // super.
        var lifecycleObserver = object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)

                onPause()

            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }

        }
        lifecycle.addObserver(lifecycleObserver)


        val onScrollListener = object : RecyclerView.OnScrollListener() {

            // Set from the last onScrolled dy and read when the scroll settles to IDLE.
            private var isScrollingUp = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {

                    RecyclerView.SCROLL_STATE_IDLE -> {

                        val layoutManager = recyclerView.layoutManager
                        // Only LinearLayoutManager is handled, and only completely visible items
                        // count.
                        if (layoutManager is LinearLayoutManager) {
                            //完全显示的最后一个位置
                            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                            //第一个完全显示的位置
                            val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()

                            val playPosition = GSYVideoManager.instance().getPlayPosition()
                            /**
                             * 仅处理全局播放器单例正在播放的情况:
                             * 如果播放的item位置在可视区域中，那么就不进行停止播放
                             */
                            val currentIsPlaying = GSYVideoManager.instance().isPlaying()
                            // If the item that is playing is fully visible, nothing new is
                            // scheduled.
                            if (currentIsPlaying && playPosition in firstVisibleItem..lastVisibleItem) {
                                return
                            }
                            /**
                             * 到这里，说明全局播放器单例的播放条目不在可视区域中
                             * 那么则检索可视区域中的视频播放条目来开启新的准备播放
                             */
                            val progressRangeList = if (isScrollingUp) {
                                // Each postStartPlay cancels the one before it, so the order
                                // decides which item plays. If items 4 and 6 can play in visible
                                // range 3..6, dy > 0 iterates 6, 5, 4 and item 4 plays; otherwise
                                // item 6 plays.
                                lastVisibleItem downTo firstVisibleItem
                            } else {
                                firstVisibleItem..lastVisibleItem
                            }
                            for (i in progressRangeList) {
                                //如果全局播放器正在播放可视区域内的前一个条目（可见区域和播放区域都有相同条目），那么不进行处理来停止播放新的条目
                                if (GSYVideoManager.instance().isPlaying() && playPosition == i) {
                                    break
                                }
                                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                                if (viewHolder is VideoViewHolder) {
                                    if (viewHolder.canPlay()) {


                                        postStartPlay(recyclerView, i)


                                    }
                                }
                            }
                        }


                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // A new drag cancels the pending 400 ms start.
                        clearStartPlay()
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // A dy of 0 counts as not scrolling up.
                isScrollingUp = dy > 0 // 向上滑动（看后面的内容）

                val playPosition = GSYVideoManager.instance().getPlayPosition()
                /**
                 * 仅处理全局播放器单例正在播放的情况:
                 * 如果播放的item位置已经不在可视区域中，那么就抑制播放
                 */
                if (playPosition >= 0) {
                    // Returns true for layout managers other than LinearLayoutManager, so the
                    // player is never paused for them. For example, with range 2..4 and
                    // playPosition 5 it returns false.
                    fun getPlayingVisibility(): Boolean {
                        val layoutManager = recyclerView.layoutManager
                        val lastVisibleItem: Int
                        val firstVisibleItem: Int
                        if (layoutManager is LinearLayoutManager) {
                            //完全显示的最后一个位置
                            lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                            //第一个完全显示的位置
                            firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                        } else {

                            // 非线性布局时不做处理
                            return true
                        }
                        if (playPosition < firstVisibleItem || playPosition > lastVisibleItem) {
                            return false
                        }
                        return true
                    }

                    val playingVisibility = getPlayingVisibility()
                    if (!playingVisibility && GSYVideoManager.instance().isPlaying()) {
                        // Only the shared player's pause is called; nothing is rescheduled until
                        // the next IDLE.
                        GSYVideoManager.onPause()
                    }
                }


            }
        }
        recyclerView.addOnScrollListener(onScrollListener)

    }

    /**
     * Also called from the lifecycle observer, so a pending start does not fire while the owner is
     * paused.
     */
    fun onPause() {
        clearStartPlay()
    }

}
