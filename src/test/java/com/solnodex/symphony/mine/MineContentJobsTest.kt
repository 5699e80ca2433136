package com.solnodex.symphony.mine

import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.solnodex.component.account.awaitMain
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity
import com.solnodex.symphony.mine.mine.MinePlayHistoryPagingSource
import com.solnodex.symphony.mine.mine.MineViewModel
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.mine.mine.publish.rating.ReleaseRatingViewModel
import com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel
import com.solnodex.symphony.mine.mine.recordwall.RecordWallViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import dagger.hilt.android.EntryPointAccessors
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.HostStandIns

/** My page's content tabs (ratings, liked and published record boxes) and the record wall's stickers, through the app's own start (MainApp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineContentJobsTest {

    companion object {
        /** Before the app is created, so MainApp's clients reach the stand-ins. */
        @BeforeClass
        @JvmStatic
        fun startHosts() = HostStandIns.start()
    }

    /** The app's own API clients. */
    private lateinit var apis: DynaApiEntrypoint

    @Before
    fun backend() {
        HostStandIns.reset()
        apis = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), DynaApiEntrypoint::class.java)
    }

    /** Job 44: the ratings tab (type 115) pages my ratings, puts the server's total on the tab, and a like goes out with the rating's state. */
    @Test
    fun ratingsTabListsMyRatingsAndLikesOne() {
        val viewModel = ReleaseRatingViewModel(apis.communityApi)
        val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<ReleaseRatingEntity>() {
            override fun areItemsTheSame(a: ReleaseRatingEntity, b: ReleaseRatingEntity) = a.commentId == b.commentId
            override fun areContentsTheSame(a: ReleaseRatingEntity, b: ReleaseRatingEntity) = a == b
        }, NoUpdates)
        GlobalScope.launch(Dispatchers.Main) { viewModel.pagingDataFlow.collect { differ.submitData(it) } }
        awaitMain { differ.snapshot().items.size == 2 }

        assertEquals(listOf("c-1", "c-2"), differ.snapshot().items.map { it.commentId })
        assertEquals(2, RefreshPublishHelper.getCountFlow(115).value)

        val rating = differ.snapshot().items.first()
        viewModel.initializeLikeStatus(rating)
        viewModel.toggleLike(rating)
        awaitMain { viewModel.getLikeStatusFlow("c-1").value.isLiked }
        assertEquals(4, viewModel.getLikeStatusFlow("c-1").value.likeCount)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("POST /dyna-sphere/community/entity/like?entityId=c-1&contentType=115&dislike=false")
        })
    }

    /** Job 48: the liked tab lists the record boxes I liked and the published tab the boxes of the page's user. */
    @Test
    fun likedAndPublishedTabsListTheirRecordBoxes() {
        val lego = apis.legoApi
        val community = apis.communityApi
        val liked = MineLikedRecordBoxViewModel(lego, community)
        val published = MinePublishRecordBoxViewModel(lego, community)
        runBlocking {
            liked.setupData("7001", isMineTab = true, isOwner = true)
            published.setupData("7001", isMineTab = false, isOwner = false)
        }

        assertEquals(MineLikedRecordBoxViewModel.UiState.Success, liked.uiState.value)
        assertEquals(listOf("周末爵士", "深夜放克"), liked.recordBoxCards.value.map { it.properTitle })
        assertTrue(liked.getFavoriteStatusFlow("b-1").value.isFavorite)
        assertEquals(listOf("b-9"), published.recordBoxCards.value.map { it.entityId })
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-melodex/gallery/record-box/my-publish?uid=7001&pageNo=1&pageSize=30") })
    }

    /** Job 47: on another user's wall the gift panel offers stickers; gifting one posts it for that user and reloads the wall's stickers. */
    @Test
    fun giftingAStickerToAUsersRecordWall() {
        val lego = apis.legoApi
        val page = MineViewModel(
            lego,
            apis.userApi,
            apis.communityApi,
            apis.melodexApi,
            object : MinePlayHistoryPagingSource.Factory {
                override fun create(maxLimit: Int) = MinePlayHistoryPagingSource(lego, maxLimit)
            },
        )
        page.setup("7001")
        val wall = RecordWallViewModel(lego)
        wall.loadGiftPanel(page)
        awaitMain { wall.giftPanelStateFlow.value != null }
        assertEquals(listOf("好耳朵", "收藏家"), wall.giftPanelStateFlow.value?.availableStickers?.map { it.name })

        var gifted = false
        wall.giftSticker(page, 31L) { gifted = true }
        awaitMain { gifted && wall.receivedStickersStateFlow.value.isNotEmpty() }
        assertEquals(listOf(32L), wall.receivedStickersStateFlow.value.map { it.stickerId })
        val sent = HostStandIns.backendRequests().first { it.startsWith("POST /dyna-melodex/gallery/record-wall/sticker/gift") }
        assertTrue(sent.contains("\"uid\":7001") && sent.contains("\"stickerIds\":[31]"))
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-melodex/gallery/record-wall/sticker/list?uid=7001") })
    }

    private object NoUpdates : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {}
        override fun onRemoved(position: Int, count: Int) {}
        override fun onMoved(fromPosition: Int, toPosition: Int) {}
        override fun onChanged(position: Int, count: Int, payload: Any?) {}
    }
}
