package com.solnodex.symphony.player

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.SeekBar
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.click
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.startAppRoutes
import dagger.hilt.android.EntryPointAccessors
import com.solnodex.component.account.forgetTheDownloader
import com.solnodex.symphony.R
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import com.solnodex.symphony.player.ui.CodiPlayerFragment
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.HostStandIns
import java.net.URLDecoder

/** The full player on the selected speaker (the speaker stand-in); its preset button is in SpeakerScreensJobsTest. */
@RunWith(RobolectricTestRunner::class)
class SpeakerPlayerJobsTest {

    private val speaker = Speaker("Codi", "10.0.0.9", "standin-speaker", SpeakerProduct.FOCUS, SpeakerModel.FOCUS)
    private lateinit var manager: SpeakerManager
    private var player: ActivityController<PlayerActivity>? = null

    // The speaker is found and selected, as the speaker list does.
    @Before
    fun selectTheSpeaker() {
        dropStaleGuestLogin()
        startAppRoutes()
        forgetTheDownloader()
        manager = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), SpeakerManagerEntrypoint::class.java).speakerManager
        manager.onSpeakerFound(speaker)
        awaitMain { manager.hasSpeaker() }
        GlobalScope.launch(Dispatchers.IO) { manager.selectSpeaker(speaker) }
        awaitMain { manager.currentSpeakerStateFlow.value != null }
    }

    // The player closes and the speaker is unselected; the app then stops all its status polling (as on going to the background).
    @After
    fun unselectTheSpeaker() {
        player?.pause()?.stop()?.destroy()
        runBlocking { manager.unselectSpeaker(speaker) }
        manager.stopSyncSpeakers()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sent(vararg parts: String) = HostStandIns.speakerRequests()
        .map { URLDecoder.decode(it, "UTF-8") }.any { request -> parts.all { request.contains(it) } }

    // A finger put down and lifted at [fraction] of the bar's track. With [whileDown], it lands a little before that point and
    // moves there first (in a scrolling page the bar starts its drag on that move, not on the lift), then [whileDown] runs.
    private fun SeekBar.touchAt(fraction: Float, whileDown: (() -> Unit)? = null) {
        val x = paddingLeft + fraction * (width - paddingLeft - paddingRight)
        val landing = if (whileDown == null) x else x - ViewConfiguration.get(context).scaledTouchSlop - 1
        fun touch(action: Int, at: Float) =
            MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at, height / 2f, 0).apply { dispatchTouchEvent(this); recycle() }
        touch(MotionEvent.ACTION_DOWN, landing)
        whileDown?.let { touch(MotionEvent.ACTION_MOVE, x); it() }
        touch(MotionEvent.ACTION_UP, x)
    }

    @Test
    fun playerOnTheSpeakerSetsVolumeSeeksSkipsAndChangesPlayMode() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().also { player = it }.get()
        val codi = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? CodiPlayerFragment }
        awaitMain { codi()?.view != null && codi()!!.binding.tvTitle.text.toString() == "Stand-in Track" }
        val screen = codi()!!.binding
        awaitMain { screen.sbVolume.progress == 30 }

        // The drag's start sends the volume it starts from; the finger is lifted once the speaker has that one, as a
        // person's drag lasts (two volumes sent at the same moment may reach the speaker in either order)
        screen.sbVolume.touchAt(0.45f) { awaitMain { sent("player:volume", "\"i32_\":30") } }
        awaitMain { sent("player:volume", "\"i32_\":45") }
        awaitMain { manager.currentSpeakerController!!.volume.value == 45 && screen.sbVolume.progress == 45 }

        screen.progress.touchAt(0.5f)
        awaitMain { sent("/player/control", "\"control\":\"seekTime\"", "\"time\":90000") }

        click(screen.ivCollect)
        awaitMain { sent("player:player/control", "{\"control\": \"next\"}") }

        click(screen.playMode)
        awaitMain { sent("settings:/mediaPlayer/playMode", "repeatOne") }
        awaitMain { shadowOf(screen.playMode.drawable).createdFromResId == R.drawable.ic_player_playmode_repeat_one }
    }
}
