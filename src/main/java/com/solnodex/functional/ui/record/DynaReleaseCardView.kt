/*
 * Wraps a Compose release card in a classic Android View so it can sit in view-based layouts.
 * Callers push style, data, search keyword and an optional trailing View through setConfig, and a
 * scroll-aware loader through setScrollAwareImageLoader. Each value lands in Compose state, so any
 * change recomposes Content. Content hands these values to DynaReleaseCardContent and embeds the
 * trailing View and a DynaRecordCoverView through AndroidView.
 */
package com.solnodex.functional.ui.record

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.solnodex.lib.image.scroll.ScrollAwareImageLoader

class DynaReleaseCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Every field here is snapshot state read inside Content, so assigning it triggers
     * recomposition without an explicit invalidate.
     */
    private var style by mutableStateOf(ReleaseCardViewStyle.FiveLineStyle)
    private var data by mutableStateOf(ReleaseCardData())
    private var keyword by mutableStateOf("")
    private var rightOperateView by mutableStateOf<View?>(null)

    // ImageLoader状态
    private var coverImageLoader by mutableStateOf<ScrollAwareImageLoader?>(null)

    init {
        // The composition is dropped on window detach or pool release, so a recycled card does not
        // keep it alive.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
    }

    @Composable
    override fun Content() {
        val operateView = rightOperateView
        val rightOperate: (@Composable () -> Unit)? = operateView?.let { view ->
            {
                // Keying on the View instance starts a fresh AndroidView node, and reruns the
                // factory, only when a different View is supplied.
                key(view) {
                    AndroidView(
                        factory = {
                            // 复用同一个View时先从旧父容器中移除
                            (view.parent as? ViewGroup)?.removeView(view)
                            view
                        }
                    )
                }
            }
        }

        // The cover slot uses only coverData, and it reads the loader during composition so that a
        // new loader reaches the update block.
        DynaReleaseCardContent(
            Modifier,
            style,
            data,
            keyword,
            rightOperate,
            56.dp,
            8.dp,
            gap = 0.dp,
            cover = { coverData, _, _, _ ->
                val loader = coverImageLoader
                AndroidView(
                    factory = { context ->
                        DynaRecordCoverView(context)
                    }, update = { cover ->
                        cover.setScrollAwareImageLoader(loader)

                        cover.setCoverConfig(
                            coverUrl = coverData.imageUrl,
                            isOffline = coverData.isOffline,
                            mediumType = coverData.releaseFormatType,
                            subFormatType = coverData.releaseSubFormatType,
                            archiveIndex = coverData.archiveIndex,
                            archiveCount = coverData.archiveCount
                        )
                    }
                )
            }
        )
    }

    fun setConfig(
        style: ReleaseCardViewStyle,
        data: ReleaseCardData,
        searchKey: String? = null,
        rightOperateView: View? = null,
    ) {
        val newKeyword = searchKey ?: ""
        // The View is compared by reference, so a distinct instance counts as a change even if it
        // compares equal.
        val changed = this.style != style
                || this.data != data
                || this.keyword != newKeyword
                || this.rightOperateView !== rightOperateView
        // A card that is off-window but still holds a composition, such as one waiting in a pool,
        // drops it so that the next attach composes fresh.
        if (changed && hasComposition && !isAttachedToWindow) {
            disposeComposition()
        }
        this.style = style
        this.data = data
        this.keyword = newKeyword
        this.rightOperateView = rightOperateView
    }

    /** 设置滚动感知ImageLoader */
    fun setScrollAwareImageLoader(loader: ScrollAwareImageLoader?) {
        this.coverImageLoader = loader
    }
}
