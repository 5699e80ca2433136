/*
 * Robolectric tests of MusicPlayerStatusManager's stepping per playback mode and its queue
 * insertion, PlaybackMode.fromInt's fallback, the VIP and order rules of the episode beans, and
 * SubscribeTimeManage's ticks. The manager helper builds a four-track list with index 2 expired,
 * so automatic steps must pass over it. The tick test works on the shared
 * SubscribeTimeManage.instance and drives it only by idling the main looper.
 */
package com.fenvevia.solnodex_app.music

import android.app.Application
import android.os.Looper
import com.fenvevia.solnodex_app.music.bean.mustListPlayback
import com.fenvevia.solnodex_app.music.bean.mustNotRandomPlayback
import com.fenvevia.solnodex_app.music.bean.needVIP
import com.fenvevia.solnodex_app.music.eventtrack.SubscribeTimeManage
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlaybackMode
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicPlayRulesTest {

    private fun echo(id: Long, copyrightExpired: Int? = null) =
        EpisodesBean(12, id, "echo $id", copyrightExpired = copyrightExpired)

    /** Four tracks, the third one out of copyright, the second one playing. */
    private fun manager(mode: PlaybackMode) = MusicPlayerStatusManager().apply {
        setPlayList(listOf(echo(1), echo(2), echo(3, copyrightExpired = 1), echo(4)))
        setIndex(1)
        setPlaybackMode(mode)
    }

    @Test
    fun listLoop_nextAndPreviousSkipUnplayableAndWrap() {
        val m = manager(PlaybackMode.ListLoop)
        // From 1 the next playable index skips 2 and gives 3; from 3, the last, it wraps to 0.
        assertEquals(3, m.getNextAvailableIndexInOriginalListByPlayModel(1))
        assertEquals(0, m.getNextAvailableIndexInOriginalListByPlayModel(3))
        // The step by hand (a tap on the list) does not skip.
        assertEquals(2, m.getNextIndexByHandInOriginalListByPlayMode(1))
        // Backward from 3 skips 2 to reach 1, and from 0 it wraps round to 3.
        assertEquals(1, m.getPreviousAvailableIndexInOriginalListByPlayMode(3))
        assertEquals(3, m.getPreviousAvailableIndexInOriginalListByPlayMode(0))
    }

    @Test
    fun randomCycle_keepsCurrentTrackAndVisitsEveryPlayableOnce() {
        val m = manager(PlaybackMode.RandomCycle)
        // In shuffle the playing track keeps its index, so player index 1 maps back to 1.
        assertEquals(1, m.getIndexByPlayModeInPlayer(1))
        val visited = mutableListOf<Int>()
        var index = 1
        // Three steps from 1 must hit 0, 1 and 3 once each and end on 1, so the cycle never lands
        // on expired index 2.
        repeat(3) {
            index = m.getNextAvailableIndexInOriginalListByPlayModel(index)
            visited += index
        }
        assertEquals(listOf(0, 1, 3), visited.sorted())
        assertEquals(1, visited.last())
        // Back to the list order: the same index points at the same track again.
        m.setPlaybackMode(PlaybackMode.ListLoop)
        // Index 1 still names echo(2) after the switch, so the next playable is 3 again.
        assertEquals(3, m.getNextAvailableIndexInOriginalListByPlayModel(1))
    }

    @Test
    fun insertNext_intoEmptyQueueStartsTheQueue() {
        val m = MusicPlayerStatusManager()
        // A manager with no list set gets a one-track list holding just the inserted bean.
        m.insertIntoPlayList(echo(9))
        assertEquals(listOf(echo(9)), m.musicPlayerStatus.playList)
    }

    @Test
    fun randomCycle_noPlayableTrackGivesNoFirstIndex() {
        val m = MusicPlayerStatusManager().apply {
            setPlayList(listOf(echo(1, copyrightExpired = 1), echo(2, copyrightExpired = 1)))
            setPlaybackMode(PlaybackMode.RandomCycle)
        }
        assertEquals(-1, m.getFirstAvailableIndexInOriginalListByPlayModel())
    }

    @Test
    fun timeTick_listenerMayUnregisterItselfWhileTheOthersStillTick() {
        val ticks = mutableListOf<String>()
        val once = object : SubscribeTimeManage.OnTimeListener {
            override fun oneSecond() { ticks += "once"; SubscribeTimeManage.instance.unregister(this) }
        }
        val steady = object : SubscribeTimeManage.OnTimeListener {
            override fun oneSecond() { ticks += "steady" }
        }
        SubscribeTimeManage.instance.register(once)
        SubscribeTimeManage.instance.register(steady)
        shadowOf(Looper.getMainLooper()).idle()
        // One idle delivers a single tick in which both listeners run once, in registration order,
        // even though the first removed itself inside its callback.
        assertEquals(listOf("once", "steady"), ticks)
        // With no listener left, the next tick stops the timer.
        SubscribeTimeManage.instance.unregister(steady)
        // Nothing is asserted after this one-second advance, so the test fails here only if that
        // tick throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun playbackMode_storedValueFallsBackToListLoop() {
        // Stored value 2 gives SingleCycle; null and the out-of-range 9 both give ListLoop.
        assertEquals(PlaybackMode.SingleCycle, PlaybackMode.fromInt(2))
        assertEquals(PlaybackMode.ListLoop, PlaybackMode.fromInt(null))
        assertEquals(PlaybackMode.ListLoop, PlaybackMode.fromInt(9))
    }

    @Test
    fun validity_vipMarkAndOrderRules() {
        assertTrue(EpisodesBean(12, 1L, "vip", payMark = "VIP_MARK").needVIP())
        // needVIP takes a nullable receiver, so it can be called on null and answers false there.
        assertFalse((null as EpisodesBean?).needVIP())
        // Radio and serial content keep list order; blogs (20) only forbid shuffle.
        val radio = EpisodesAlbumInfoModel(contentType = 23)
        val blog = EpisodesAlbumInfoModel(contentType = 20)
        assertTrue(radio.mustListPlayback() && radio.mustNotRandomPlayback())
        assertFalse(blog.mustListPlayback())
        assertTrue(blog.mustNotRandomPlayback())
    }
}
