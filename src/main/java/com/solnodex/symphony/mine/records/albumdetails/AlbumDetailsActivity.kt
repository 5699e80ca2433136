/*
 * Shows a playlist's details as a paged list with a header. The start function writes the content
 * type and id into the intent as strings, and can also add a serializable bean. Lazy fields read
 * these values back and fall back when they are missing. initView passes them to the view model,
 * then fills the list adapter from several flows. The header adapter is only created once the
 * details arrive. A scroll listener fades the title in and out, and a loading animation repeats
 * until rows appear or paging ends. Taps on the header and on rows both go through playAlbum.
 */
package com.solnodex.symphony.mine.records.albumdetails

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.databinding.ActivityAlbumDetailsBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.helper.ShowMinibarHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * @description 歌单详情
 */
@AndroidEntryPoint
class AlbumDetailsActivity : Hilt_AlbumDetailsActivity<ActivityAlbumDetailsBinding>(),
    MinibarContainer {
    companion object {
        private const val KEY_CONTENT_TYPE = "contentType"
        private const val KEY_ECHO_ID = "id"
        private const val KEY_BEAN = "be"

        /**
         * Numbers are stored as strings, so the readers below parse them back. A null bean leaves
         * the extra out, and bean then reads as null.
         */
        fun start(context: Context, contentType: Int, echoId: Long, bean: MyMusicBeanBase? = null) {
            val intent = Intent(context, AlbumDetailsActivity::class.java)
            intent.putExtra(KEY_CONTENT_TYPE, contentType.toString())
            intent.putExtra(KEY_ECHO_ID, echoId.toString())
            if (bean != null) intent.putExtra(KEY_BEAN, bean)
            context.startActivity(intent)
        }
    }

    private val contentType: Int by lazy {
        // A missing extra gives 0; otherwise the string is parsed with toInt.
        intent.getStringExtra(KEY_CONTENT_TYPE)?.toInt() ?: 0
    }

    private val echoId: Long by lazy {
        // A missing extra becomes an empty string, which fails to parse just like malformed text,
        // so both cases fall back to 0 in the catch.
        try {
            (intent.getStringExtra(KEY_ECHO_ID) ?: "").toLong()
        } catch (e: Exception) {
            0L
        }
    }

    private val bean: MyMusicBeanBase? by lazy {
        // API 33 and above use the typed overload. Older releases use the untyped call and keep
        // the result only if it is a MyMusicBeanBase, otherwise null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_BEAN, MyMusicBeanBase::class.java)
        } else {
            val o = intent.getSerializableExtra(KEY_BEAN)
            if (o is MyMusicBeanBase) o else null
        }
    }

    private val viewModel: AlbumDetailsViewModel by viewModels()

    override fun initView() {
        // The view model gets the intent values before any of its data is observed below.
        viewModel.setup(contentType, echoId, bean)
        val layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
        binding.echoList.layoutManager = layoutManager
        val itemAdapter = AlbumDetailsListAdapter(
            lifecycleScope,
            { index, data ->
                playAlbum(index, data.filterNotNull())
            },
            object : AnalyticsContainerCallback {
                override fun getContainer(): AnalyticsContainer {
                    return this@AlbumDetailsActivity
                }
            }
        )
        this.itemAdapter = itemAdapter
        // Becomes true only when refresh is idle and append has reached the end. The loading loop
        // reads this flag to decide when to stop.
        itemAdapter.addLoadStateListener {
            listLoadComplete = it.refresh is LoadState.NotLoading && it.append.endOfPaginationReached
        }
        // Each emission builds a new header and sets a new ConcatAdapter with the header first, so
        // the header always sits at position 0.
        viewModel.detailsBeanLiveData.observe(this) {
            // 获取到详情后初始化 header
            val headerAdapter = AlbumDetailsHeaderAdapter(
                lifecycleScope,
                Objects.requireNonNull(it),
                {
                    // Playing from the header starts at index 0 of whatever rows the snapshot has
                    // loaded so far.
                    playAlbum(0, itemAdapter.snapshot().items)
                },
                object : AnalyticsContainerCallback {
                    override fun getContainer(): AnalyticsContainer {
                        return this@AlbumDetailsActivity
                    }
                }
            )
            itemAdapter.headerData = it
            binding.echoList.adapter = ConcatAdapter(headerAdapter, itemAdapter)
            binding.titleBar.setTitle(it.name)
        }
        val centerSlotContainer = binding.titleBar.getCenterSlotContainer()
        centerSlotContainer.alpha = 0f
        val context = appCtx
        // The threshold in pixels; on a screen with density 3.0 it is 245 * 3 = 735.
        val dp245 =
            (245 * context.resources.displayMetrics.density).toInt()
        var titleShowStatus = false
        binding.echoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // The title shows once the header at position 0 is off screen, or once more than
                // dp245 has been scrolled. For example, an offset of 800 at density 3 gives true
                // even while the header is still first.
                val status = firstVisibleItem != 0 || scrollOffset > dp245
                if (titleShowStatus != status) {
                    // Flipping only when the state changes stops the fade from restarting on every
                    // scroll event. cancel drops a half-finished fade before the new target alpha
                    // is set.
                    titleShowStatus = !titleShowStatus
                    val animator = centerSlotContainer.animate()
                    animator.cancel()
                    animator.alpha(
                        if (titleShowStatus) 1F else 0f
                    )
                        .start()
                }
            }
        })
        lifecycleScope.launchWhenCreated {
            // collectLatest drops work on an older PagingData as soon as a newer one arrives.
            viewModel.dataFlow.collectLatest {
                itemAdapter.submitData(it)
            }
        }
        // Keeps each row's playing state and collection state in step with app-wide flows.
        PlayMusicHelper.currentPlayingEchoInfoFlow.onEach {
            itemAdapter.onPlayingEchoChanged(it)
        }.launchInActivity()
        CollectionsHelper.dataUpdateFlow.onEach {
            itemAdapter.notifyEchoIdChanged(it)
        }.launchInActivity()
        startLoadingViewAnimation()
    }

    /**
     * Reads the details at call time. If they, or their name, are null, the coroutine returns and
     * nothing plays. The analytics fields use the bean's id and type, while the playback call uses
     * the values from the intent.
     */
    private fun playAlbum(index: Int, data: List<EpisodesBean>) {
        val bean = viewModel.detailsBeanLiveData.value
        lifecycleScope.launch {
            bean ?: return@launch
            val albumName = bean.name ?: return@launch
            val dataSource = GoerdynaContentSource.ALBUM_DETAILS
            val id = bean.echoId
            val contentType = bean.contentType
            val sourceInfo = PlayAnalyticsSourceInfo(
                "详情-歌单列表",
                listType = "$contentType",
                listName = "${bean.name}",
                listId = "$id"
            )
            PlayMusicHelper.playAlbum(
                this@AlbumDetailsActivity.contentType,
                this@AlbumDetailsActivity.echoId,
                dataSource,
                albumName,
                index,
                data,
                analyticsSourceInfo = sourceInfo
            )
            ShowMinibarHelper.notifyShowMinibar()
        }
    }

    /**
     * Set in initView. Until then, startLoadingViewAnimation returns at once.
     */
    private var itemAdapter: AlbumDetailsListAdapter? = null

    override fun initData() {
    }


    private var loadingAnimRepeatTimes = 0
    private var listLoadComplete = false
    /**
     * Loops until the list has items or has fully loaded: each pass fades the loading view between 1 and 0.3 alpha
     * over 1000 ms, then calls itself from the end action.
     */
    private fun startLoadingViewAnimation() {
        val itemAdapter = itemAdapter ?: return
        val loadingView = binding.loadingView.root
        // Once any row exists or the list has fully loaded, the loop stops for good because no further animation is started.
        if (itemAdapter.itemCount > 0 || listLoadComplete) {
            loadingView.visibility = View.GONE
            binding.refreshLayout.visibility = View.VISIBLE
        } else {
            // The counter only grows, so retry runs on passes 3, 6, 9 and so on for as long as the
            // list stays empty.
            loadingAnimRepeatTimes++
            if (loadingAnimRepeatTimes % 3 == 0) { // 循环3次，自动重试一次
                itemAdapter.retry()
            }
            loadingView.visibility = View.VISIBLE
            loadingView.animate()
                .alpha(
                    if (loadingView.alpha == 1f) 0.3f
                    else 1f
                )
                .setDuration(1000)
                .withEndAction {
                    // Checking isDestroyed ends the recursion once the activity is gone.
                    if (!isDestroyed) startLoadingViewAnimation()
                }
                .start()
        }
    }

    // 数据分析
    override val analyticsContentInfo
        get() = AnalyticsContentInfoProperty(
            viewModel.detailsBeanLiveData.value?.name ?: "",
            "$echoId-$contentType"
        )
    /**
     * Uses the same page label as the play source info built in playAlbum.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("详情-歌单列表")

    override val navigationBarColor: Int get() {
        // Returns a color resource id, not a resolved color value.
        return R.color.main_background
    }
}
