package com.solnodex.symphony.player

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.solnodex.symphony.account.login.AccountLoginPageHostEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.component.account.all
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.deviceOnline
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.homeTab
import com.solnodex.component.account.signIn
import com.solnodex.component.account.startRoutes
import com.solnodex.component.account.forgetTheDownloader
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.composeRoot
import com.solnodex.component.account.texts
import com.solnodex.component.account.touchAt
import com.solnodex.component.account.touchAtCentre
import com.solnodex.symphony.player.helper.PlayerNotificationHelper
import com.solnodex.symphony.player.ui.PlaylistDialogFragment
import dagger.hilt.android.EntryPointAccessors
import org.robolectric.util.ReflectionHelpers
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.fenvevia.solnodex_app.music.player.playMusicWithProcessor
import com.fenvevia.solnodex_app.music.service.PlayService
import com.fenvevia.solnodex_app.util.MusicChangeTooFastChecker
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.download.DownloadActivity
import com.solnodex.symphony.download.DownloadRepository
import com.solnodex.symphony.download.DownloadViewModel
import com.solnodex.symphony.download.LocalEchoPlayProcessor
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.listen.ListenListActivity
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity
import com.solnodex.symphony.player.ui.PlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import standin.HostStandIns
import com.solnodex.lib.filedownload.DownloadItem
import com.solnodex.lib.filedownload.DownloadManager
import com.solnodex.lib.filedownload.FileDownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Listening and playback jobs against the backend stand-in; audio plays through ExoPlayer. They run in
 * a JVM of their own (pom, player-test): frame callbacks and speaker polling left by earlier classes kept the main
 * looper busy and the run hung. Robolectric's audio track takes audio as fast as it is written, so the test track is
 * 30 minutes long (a shorter one ended within the waits and the album ran on by itself).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        HostStandIns.reset()
        deviceOnline()
        upload("/media/5101.wav", wav())
        // The player's guard against quick track changes reads the clock, which each test starts afresh: a start time
        // kept from an earlier test would refuse this test's first start.
        MusicChangeTooFastChecker::class.java.getDeclaredField("lastStartTime").apply { isAccessible = true }.setLong(null, 0L)
        forgetTheDownloader()
        // Robolectric binds services to nothing: PlayService's binder is handed over as the system would. The player
        // core is one object for the whole JVM, so each test gives its own connection a fresh service (a reconnect).
        val binder = Robolectric.buildService(PlayService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayService::class.java), binder)
        if (MusicPlayManager.playController == null) ShadowLooper.idleMainLooper()
        if (MusicPlayManager.playController !== binder) {
            val connection = (1..9).map { runCatching { Class.forName("${MusicPlayManager::class.java.name}\$$it") }.getOrNull() }
                .first { it != null && ServiceConnection::class.java.isAssignableFrom(it) }!!
                .getDeclaredConstructor().apply { isAccessible = true }.newInstance() as ServiceConnection
            connection.onServiceConnected(ComponentName(app, PlayService::class.java), binder)
        }
    }

    @After
    fun stopPlaying() {
        MusicPlayManager.pauseMusic()
        // The pause is handed (from an IO thread) to MainApp's play-record collector (PlayTrackHelper), which takes it on
        // the main looper: taken here, before the test ends, as a hand-over the looper's reset drops would hold that
        // collector, and every later event would wait for it.
        repeat(5) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        // The Listen page's tests sign in (its entry asks a visitor to sign in).
        if (UserController.isLoginUser()) {
            UserController.logout()
            await { !UserController.isLoginUser() }
            letTheGuestLoginFinish()
        }
    }

    /** The Listen cards load from the backend; the play button of an album card starts it on the phone, the mini bar's pauses it. */
    @Test
    fun listenCardsLoadAndTheirPlayButtonPlaysTheAlbum() {
        val activity = listenCards()
        touchAtCentre(activity.window.decorView.withText("Blue Hour")!!.row().findViewById(R.id.playStatus))
        await { MusicPlayManager.isPlaying() }
        assertEquals("Dusk", MusicPlayManager.getCurrentItem()?.name)
        assertEquals(5101L, MusicPlayManager.playController?.getCurrentItem()?.echoId)
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/catalog/play/url?echoId=5101") })
        // The page's mini bar holds its row whole: the play icon is drawn square (a 28 dp row drew it 26 x 8).
        val bar = activity.findViewById<ViewGroup>(R.id.bottomMinibar).getChildAt(0) as RootForTest
        val play = bar.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode.all()
            .first { "Play" in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }
        assertEquals(play.size.width, play.size.height)
        // A touch on the mini bar's play pauses the track.
        play.boundsInWindow.center.let { touchAt(activity.window.decorView, it.x, it.y) }
        await { !MusicPlayManager.isPlaying() }
    }

    /** A tap on the album card opens its details, which load from the backend; a tap on a track plays the album from it. */
    @Test
    fun albumDetailsLoadAndATrackTapPlaysFromIt() {
        val cards = listenCards()
        touchAtCentre(cards.window.decorView.withText("Blue Hour")!!.row())
        val details = Robolectric.buildActivity(AlbumDetailsActivity::class.java, shadowOf(cards).nextStartedActivity).setup().get()
        // The header and the first tracks fill the screen: the list scrolls to the last track (header, then tracks).
        val list = details.findViewById<RecyclerView>(R.id.echoList)
        await { list.scrollToPosition(3); details.window.decorView.withText("Dawn") != null }
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-lego/catalog/echo/detail?echoId=5100") })

        touchAtCentre(details.window.decorView.withText("Dawn")!!.row())
        await { MusicPlayManager.getCurrentItem()?.echoId == 5103L && MusicPlayManager.isPlaying() }
        assertEquals(listOf(5101L, 5102L, 5103L), MusicPlayManager.getMusicPlayerStatusManager()?.playList?.map { it.echoId })
    }

    /**
     * The full player shows the playing track; on a phone's screen a touch at the centre of each control does its
     * job: next and previous change the track (a touch on the cover does not), play mode cycles, the playlist sheet lists
     * the queue and a tap plays that item, play/pause pauses and plays again, close closes the page. The mini bar of a MinibarContainer
     * page opens the full player.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp", shadows = [DeviceAudioTrack::class])
    fun fullPlayerShowsTheTrackAndSkipsToTheNext() {
        playAlbum()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // A track ends at once here (see await), and the album may already have run on to its next track.
        val shown = { MusicPlayManager.getCurrentItem()?.name?.let { player.window.decorView.withText(it) } != null }
        await(shown)
        // Each control the page shows has its art: previous, play/pause, next, close, playlist, play mode, and the cover.
        val controls = player.fullPlayer().run { listOf(previousButton, loadingView, nextButton, closeButton, toggleMusicButton, favoriteButton, backgroundCoverView) }
        val face = { shadowOf(player.fullPlayer().loadingView.drawable).createdFromResId }
        await { controls.all { it.isShown && (it.drawable?.intrinsicWidth ?: 0) > 0 } && face() == R.drawable.ic_pause }

        val from = MusicPlayManager.getCurrentItem()!!.echoId
        tap(player.fullPlayer().backgroundCoverView)
        tap(player.fullPlayer().nextButton)
        await { MusicPlayManager.getCurrentItem()?.echoId == (if (from == 5103L) 5101L else from + 1) && MusicPlayManager.isPlaying() }
        await(shown)
        tap(player.fullPlayer().previousButton)
        await { MusicPlayManager.getCurrentItem()?.echoId == from && MusicPlayManager.isPlaying() }
        // Three taps on play mode go through its three modes, back to the first.
        val mode = MusicPlayManager.playModeStateFlow.value
        val modes = (1..3).map { tap(player.fullPlayer().favoriteButton); MusicPlayManager.playModeStateFlow.value }
        assertEquals(listOf(3, mode), listOf(modes.toSet().size, modes.last()))

        tap(player.fullPlayer().toggleMusicButton)
        val sheet = (player.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
            .findFragmentByTag("playList") as PlaylistDialogFragment).dialog!!.window!!.decorView
        await { sheet.withText("Dawn") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the player refuses track changes 500 ms apart
        val target = listOf(5101L to "Dusk", 5102L to "Midnight", 5103L to "Dawn").first { it.first != MusicPlayManager.getCurrentItem()?.echoId }
        val audioReads = mediaReads()
        touchAtCentre(sheet.withText(target.second)!!.row())
        // The item is current at once; it plays once its address is fetched and its audio read.
        await { MusicPlayManager.getCurrentItem()?.echoId == target.first && mediaReads() > audioReads && MusicPlayManager.isPlaying() }

        // The floating bar: a tap unfolds it (its play/next/close buttons show), a tap on the unfolded bar opens the player.
        var details: Intent? = null
        AlbumDetailsActivity.start(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun startActivity(intent: Intent) { details = intent }
        }, 21, 5100L)
        // The bar's cover spins while a track plays, asking for frame after frame, each moving Robolectric's clock, and
        // the page's start runs the main looper until no frame is due: the bar is opened on a paused track.
        tap(player.fullPlayer().loadingView)
        await { !MusicPlayManager.isPlaying() && face() == R.drawable.ic_play }
        // The collect toggle shows its art (it holds its composition; this test's window counts Lottie's drawable as
        // hidden, which holds its animation back): a touch at its centre collects the track, a second one uncollects it.
        // The track is paused here: one that ran on to the next would take the toggle along.
        val collect = player.fullPlayer().playAnimation
        await { collect.isShown && (collect.drawable?.intrinsicWidth ?: 0) > 0 }
        val track = MusicPlayManager.getCurrentItem()!!
        val collected = { CollectionsHelper.getCollectionStatusFlow(track.contentType, track.echoId).value }
        val sent = { write: String -> HostStandIns.backendRequests().any { it.startsWith("POST /dyna-lego/record/favourite/$write?echoId=${track.echoId}") } }
        tap(collect)
        await { sent("upload") && collected() }
        tap(collect)
        await { sent("cancel") && !collected() }

        val pages = Robolectric.buildActivity(AlbumDetailsActivity::class.java, details).setup()
        val page = pages.get()
        val bar = (page.window.decorView.findViewWithTag<ViewGroup>("floating_minibar").getChildAt(0) as RootForTest).semanticsOwner
        val clickable = { bar.unmergedRootSemanticsNode.all().filter { SemanticsActions.OnClick in it.config } }
        val holdsPlay = { node: SemanticsNode -> node.children.flatMap { it.all() }.any { "Play" in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } } }
        await { clickable().isNotEmpty() }
        clickable().first().config[SemanticsActions.OnClick].action!!.invoke()
        await { clickable().any(holdsPlay) }
        Thread.sleep(350)
        clickable().first(holdsPlay).config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(PlayerActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        // Back on the player (the page closed: its bar's spinning cover would run the clock, and the track, to the end),
        // play/pause plays the paused track again.
        pages.pause().stop().destroy()
        tap(player.fullPlayer().loadingView)
        await { MusicPlayManager.isPlaying() && face() == R.drawable.ic_pause }
        // Three seconds into the 3-minute track the seek bar is far from full: it has the player's scale (0..10001).
        awaitMain(Duration.ofMillis(50)) { MusicPlayManager.playController!!.getCurrentPosition() >= 3000 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        player.fullPlayer().seekBar.run { assertTrue("$progress of $max", progress in 1 until max / 10) }

        tap(player.fullPlayer().closeButton)
        assertTrue(player.isFinishing)
    }

    /**
     * The media session, set up as the start (SplashActivity) does, puts the playing track on the media
     * notification and PlayerService's foreground; a pause the system hands the session (notification, lock screen)
     * is ignored for a visitor and pauses the player for a signed-in user.
     */
    @Test
    fun theMediaNotificationShowsTheTrackAndItsPauseActsForASignedInUser() {
        val app = RuntimeEnvironment.getApplication()
        val session = EntryPointAccessors.fromApplication(app, AccountLoginPageHostEntrypoint::class.java).mediaSessionHelper()
        session.init()
        playAlbum()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        await { notifications.getNotification(PlayerNotificationHelper.PLAYBACK_NOTIFICATION_ID)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Dusk" }
        val start = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == PlayerService::class.java.name }
        val service = Robolectric.buildService(PlayerService::class.java, start).create().startCommand(0, 1).get()
        assertEquals("Dusk", shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // The system hands a control to the session's callback stub; the player records each pause it takes.
        val stub = ReflectionHelpers.getField<Any>(session.mediaSession.mediaSession, "mCbStub")
        val pause = { stub.javaClass.getMethod("onPause", String::class.java, Int::class.java, Int::class.java).invoke(stub, "com.android.systemui", 0, 0) }
        val pauses = mutableListOf<MusicPlayManager.PlayRecordEvent>()
        val watch = MainScope().launch { MusicPlayManager.playRecordEventFlow.collect { if (it is MusicPlayManager.PlayRecordEvent.Pause) pauses += it } }
        pause()
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertTrue(pauses.isEmpty())
        UserController.onLoginSuccess(UserInfo(7, "cookie-7", "Listener", null, 1, 4, null, null, null, null, null, null, 0, 0, null, 0, null, 0), isLogin = true)
        try {
            pause()
            await { pauses.isNotEmpty() }
        } finally {
            watch.cancel()
            UserController.logout()
            await { !UserController.isLoginUser() }
            letTheGuestLoginFinish()
        }
    }

    /**
     * The player's download button stores the episode under filesDir/boke; the downloads page plays it from there,
     * and its edit mode deletes it.
     */
    @Test
    fun aDownloadedEpisodePlaysFromTheDownloadsPage() {
        // The device has room (Robolectric's file system reports none free; the app checks its files directory, the
        // downloader the app's download directory, resolved once per process under the first test app's filesDir).
        val directory = File(DownloadRepository.DOWNLOAD_DIRECTORY)
        listOf(RuntimeEnvironment.getApplication().filesDir, directory).forEach { ShadowStatFs.registerStats(it, 1_000_000, 500_000, 500_000) }
        playAlbum(23, 5200L, 5201L)
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        await { player.window.decorView.withText("Episode One") != null }
        touchAtCentre(player.fullPlayer().playButton)
        val file = File(directory, "5201_12")
        val length = wav().size.toLong()
        await { file.length() == length }
        MusicPlayManager.pauseMusic()

        val downloads = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val model = ViewModelProvider(downloads)[DownloadViewModel::class.java]
        // The file has its full length from the start (the downloader allocates it): the page counts it once it is complete.
        await { runBlocking { model.completedPagingDataCountFlow.first() } == 1 }
        val audioReads = mediaReads()
        model.playLocalRadios(0)
        await { MusicPlayManager.playableAlbumProcessor is LocalEchoPlayProcessor && MusicPlayManager.isPlaying() }
        assertEquals(5201L, MusicPlayManager.getCurrentItem()?.echoId)
        // The episode plays from the file: the stand-in served no further audio.
        assertEquals(audioReads, mediaReads())

        // Managing: the edit icon (beside 播放全部) shows the edit row; 删除 does nothing while no row is ticked and 完成
        // leaves edit mode; with the row ticked, 删除 and its confirmation remove the row and its file.
        val nodes = { composeRoot(downloads, measure = true).all() }
        val shows = { text: String -> nodes().any { text in it.texts() } }
        val button = { text: String -> nodes().last { SemanticsActions.OnClick in it.config && text in it.texts() } }
        val touch = { node: SemanticsNode ->
            node.boundsInWindow.center.let { touchAt(downloads.window.decorView, it.x, it.y) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // Compose's frames
        }
        // The floating bar starts at the top of its range, over the edit icon: the user unfolds it and closes it first.
        val bar = { (downloads.window.decorView.findViewWithTag<ViewGroup>("floating_minibar").getChildAt(0) as RootForTest)
            .apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode.all().filter { SemanticsActions.OnClick in it.config } }
        val close = { bar().firstOrNull { "Close" in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } } }
        touch(bar().first())
        await { close() != null }
        touch(close()!!)
        await { bar().isEmpty() && !MusicPlayManager.isPlaying() }
        val edit = {
            val row = button("播放全部").boundsInWindow
            nodes().single { SemanticsActions.OnClick in it.config && it.texts().isEmpty() && it.boundsInWindow.center.y in row.top..row.bottom }
        }
        val confirm = { downloads.supportFragmentManager.findFragmentByTag("DownloadDeleteConfirmDialog") as DialogFragment? }
        touch(edit())
        await { shows("全选") }
        touch(button("删除"))
        assertEquals(null, confirm())
        touch(button("完成"))
        await { shows("播放全部") && !shows("全选") }
        touch(edit())
        await { shows("全选") }
        touch(button("Episode One"))
        touch(button("删除"))
        touchAtCentre(confirm()!!.requireDialog().findViewById(R.id.confirm)) // 确定
        await { !shows("Episode One") && !file.exists() }
    }

    /** Choosing the track that is playing, part way into it, with the same processor lets it play on. */
    @Test
    fun choosingThePlayingTrackAgainLetsItPlayOn() {
        playAlbum()
        await { MusicPlayManager.isPlaying() && MusicPlayManager.playController!!.getCurrentPosition() > 0 }
        val track = MusicPlayManager.playController?.getCurrentItem()?.echoId
        MainScope().playMusicWithProcessor(MusicPlayManager.playableAlbumProcessor!!)
        assertTrue(MusicPlayManager.isPlaying())
        assertEquals(track, MusicPlayManager.playController?.getCurrentItem()?.echoId)
    }

    /** A download whose adding fails (its episode's details give no payMark) shows the failure; the next one still downloads. */
    @Test
    fun aFailedDownloadShowsItsFailureAndTheNextOneStillDownloads() {
        val directory = File(DownloadRepository.DOWNLOAD_DIRECTORY)
        listOf(RuntimeEnvironment.getApplication().filesDir, directory).forEach { ShadowStatFs.registerStats(it, 1_000_000, 500_000, 500_000) }
        val file = File(directory, "5201_12").apply { delete() }
        val downloads = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        downloads.downloadRepository.addDownloadTask(12, 5202L)
        downloads.downloadRepository.addDownloadTask(12, 5201L)
        await { ShadowToast.showedToast("下载失败") && file.length() == wav().size.toLong() }
        // The app's database outlives the test in this JVM: the download is removed again.
        MainScope().launch { downloads.downloadRepository.deleteByKeys(listOf(12 to 5201L)) }
        await { !file.exists() }
    }

    /** A download the downloader reports DOWNLOADING and at once COMPLETED is stored completed, each time. */
    @Test
    fun aDownloadReportedDownloadingThenCompletedIsStoredCompleted() {
        val repository = Robolectric.buildActivity(DownloadActivity::class.java).setup().get().downloadRepository
        val rows = ReflectionHelpers.getField<EchoDownloadRepository>(repository, "echoDownloadRepository")
        val listener = ReflectionHelpers.getField<Lazy<DownloadManager>>(repository, "downloadManager\$delegate").value.downloadListListener!!
        val writes = ReflectionHelpers.getField<CoroutineScope>(repository, "coroutineScope").coroutineContext.job
        val id = runBlocking { rows.createDownload(EpisodesBean(12, 5203L, "Episode Three"), "") }.id
        val notCompleted = (1..200).count {
            runBlocking { rows.updateStatus(id, DownloadStatus.QUEUED) }
            val before = writes.children.toSet()
            listener.onTaskStatusChanged(DownloadItem(id, "", "", "5203_12", FileDownloadStatus.DOWNLOADING))
            listener.onTaskStatusChanged(DownloadItem(id, "", "", "5203_12", FileDownloadStatus.COMPLETED, filePath = "/5203_12"))
            while (writes.children.any { it !in before }) Thread.sleep(1) // both writes have landed
            runBlocking { rows.getDownloadInfo(12, 5203L).first } != DownloadStatus.COMPLETED
        }
        // The app's database outlives the test in this JVM: the row is removed again.
        runBlocking { rows.deleteByKey(12, 5203L) }
        assertEquals(0, notCompleted)
    }

    /** Starts an album on the phone from its first track [first], as a card's play button does. */
    private fun playAlbum(contentType: Int = 21, echoId: Long = 5100L, first: Long = 5101L) {
        MainScope().launch { PlayMusicHelper.playAlbum(contentType, echoId, GoerdynaContentSource.HI_FI_ZONE, "", 0) }
        // The player has fetched the first track's audio (it may have played it to its end already; see await).
        await { MusicPlayManager.getCurrentItem()?.echoId == first && mediaReads() > 0 }
    }

    /**
     * The Listen page (ListenListActivity) as a signed-in user reaches it: the listen entry of home's 发现 tab (the
     * stand-in's nav list has a listen tab shown as a secondary page); once its album card has loaded.
     */
    private fun listenCards(): ListenListActivity {
        // TheRouter answers the entry's login check (the stand-ins keep the uploads of setUp).
        dropStaleGuestLogin()
        startRoutes()
        signIn(7001)
        val (home, tab) = homeTab("发现")
        while (shadowOf(home.get()).nextStartedActivity != null) Unit // what home opened by itself
        touchAtCentre(tab.requireView().findViewById(R.id.listenEnter))
        val opens = shadowOf(home.get()).nextStartedActivity
        assertEquals(ListenListActivity::class.java.name, opens?.component?.className)
        val activity = Robolectric.buildActivity(ListenListActivity::class.java, opens).setup().get()
        home.pause().stop().destroy()
        await { activity.window.decorView.withText("Blue Hour") != null }
        return activity
    }

    /**
     * An audio track that plays as a device's does, at its sample rate by the clock and not while paused: Robolectric's
     * counts each byte written as played at once, so the player's renderer ran dry, the player fell to buffering while
     * it played, and once paused it wrote out all it held and stayed buffering when played again.
     */
    @Implements(AudioTrack::class)
    class DeviceAudioTrack : ShadowAudioTrack() {
        @RealObject private lateinit var track: AudioTrack
        private var played = 0L
        private var since = -1L

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = SystemClock.uptimeMillis()
            if (track.playState != AudioTrack.PLAYSTATE_PLAYING) since = -1
            else { if (since >= 0) played += (now - since) * track.sampleRate / 1000; since = now }
            played = minOf(played, super.getPlaybackHeadPosition().toLong())
            return played.toInt()
        }

        @Implementation
        override fun flush() {
            super.flush()
            played = 0
            since = -1
        }
    }

    private fun mediaReads() = HostStandIns.backendRequests().count { it.startsWith("GET /media/") }

    /** A touch at the centre of [view] (see [touchAtCentre]) with the main looper's clock 600 ms on (the player refuses track changes 500 ms apart). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        touchAtCentre(view)
    }

    private fun PlayerActivity.fullPlayer() = (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PlayerFragment).binding

    /** The list row (a RecyclerView's child) that holds this view. */
    private fun View.row(): View = if (parent is RecyclerView) this else (parent as View).row()

    /**
     * Runs the main looper until [done] holds, moving the clock the player's playback thread schedules by in small
     * steps (Robolectric's audio track takes audio as fast as it is written, so a track ends much sooner than it would).
     */
    private fun await(done: () -> Boolean) = awaitMain(Duration.ofMillis(2), done)

    private fun View.withText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Puts [bytes] on the backend stand-in at [path] (an object upload), where the song URLs point. */
    private fun upload(path: String, bytes: ByteArray) {
        val connection = URL(System.getProperty(HostStandIns.API_HOST)!!.trimEnd('/') + path).openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(bytes) }
        check(connection.responseCode == 200)
    }

    /** A silent mono 16-bit PCM WAV of [ms] milliseconds. */
    private fun wav(ms: Int = 1_800_000): ByteArray {
        val rate = 4000
        val size = (rate.toLong() * 2 * ms / 1000).toInt()
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + size); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(rate); putInt(rate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(size)
        }.array()
    }
}
