/*
 * Hosts the app's main navigation graph and turns launch extras, route strings, deep links and
 * push payloads into navigation, but only after a startup update check opens startupUpdateGate.
 * The companion helpers put extras on an Intent. onCreate and onNewIntent pass them to
 * checkHandleIntent, which defers to processPendingNavigation, where each check removes its extra
 * so it acts once. A forced update keeps the gate blocked, while an optional update dialog opens
 * it when that dialog is destroyed. Once the gate is open, scheduleHomeGuideEvaluation posts
 * evaluateHomeGuideIfNeeded, which launches a Flutter guide dialog at most once per home entry and
 * skips users whose guide has already resolved. An idle handler also deletes unmatched files from
 * the download directory.
 */
package com.solnodex.symphony

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoDownloadRepository
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.databinding.ActivityMainBinding
import com.solnodex.symphony.device.DeviceActivity
import com.solnodex.symphony.device.setting.fwupdate.FirmwareUpdateDialogHelper
import com.solnodex.symphony.download.DownloadRepository
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.helper.DeepLinkHelper
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.jpush.JPushHelper
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
import com.solnodex.symphony.mine.mine.MinePlayHistoryAdapter
import com.solnodex.symphony.mine.mine.MineViewModel
import com.solnodex.symphony.mine.records.PlayHistoryActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.player.PlayerActivity
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.route.contract.search.RecordSearchRoute
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity
import dagger.hilt.android.AndroidEntryPoint
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity<ActivityMainBinding>(), MinibarContainer {

    /**
     * Gate for all navigation work. It stays CHECKING until openStartupUpdateGate moves it to
     * OPEN, or becomes BLOCKED_BY_FORCE_UPDATE once a forced update dialog is shown.
     * openStartupUpdateGate only leaves CHECKING, so a blocked gate never opens again in this
     * instance.
     */
    enum class StartupUpdateGate {
        CHECKING,
        OPEN,
        BLOCKED_BY_FORCE_UPDATE,
    }

    /**
     * Wraps a uid so that membership in resolvedHomeGuideUsers and the observed-key comparison go
     * by uid. currentHomeGuideUserKey never builds one for a missing uid or a uid of 0.
     */
    data class HomeGuideUserKey(val uid: Long)

    companion object {
        /**
         * Intent extra keys read by the check and start-if-needed methods. Each method removes its
         * key after reading it, so a re-delivered or resumed intent does not replay the same jump.
         */
        private const val KEY_TARGET = "kt"

        private const val KEY_LOGOUT = "kl"
        private const val KEY_SHOW_UPDATE_TIP = "ksut"
        private const val KEY_OPEN_PLAYER = "kop"

        private const val KEY_OPEN_SPEAKER_MANAGE = "kosm"

        //route跳转
        private const val KEY_ROUTE_URI = "kru"
        /**
         * Key and values read from the guide result map. Any action other than retry marks the
         * user resolved, and markRecord also opens record search with the mark guide shown.
         */
        private const val HOME_GUIDE_RESULT_ACTION = "action"
        private const val HOME_GUIDE_ACTION_MARK_RECORD = "markRecord"
        private const val HOME_GUIDE_ACTION_RETRY = "retry"

        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        fun startForHomeTab(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // checkOpenTab returns false only for this target value, so after this jump the home
            // guide may still run; every other tab target counts as a pending jump.
            intent.putExtra(KEY_TARGET, 118)
            context.startActivity(intent)
        }

        fun startForMainRecommendTab(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TARGET, 117)
            context.startActivity(intent)
        }

        fun startForChannelTab(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TARGET, 111)
            context.startActivity(intent)
        }

        fun startForRecordsCollectionTab(context: Context, bundle: Bundle?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TARGET, 114)
            // These extras are merged onto the intent, and checkOpenTab later hands all remaining
            // extras, including these, to handleNavigate.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        fun startForNoteFeedTab(context: Context, noteId: String?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_TARGET, 112)
            // Read back by checkOpenTab as rawParams. It uses a literal key rather than one of the
            // companion constants.
            intent.putExtra("key_params", noteId)
            context.startActivity(intent)
        }

        fun startForHistoryPagerFragment(context: Context, isCollection: Boolean) {
            PlayHistoryActivity.start(context, isCollection)
        }

        fun startForLogout(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // checkNeedLogout sees this flag, finishes the current instance and starts a fresh one
            // without the flag.
            intent.putExtra(KEY_LOGOUT, true)
            context.startActivity(intent)
        }

        fun startForUpdateTip(context: Context, showUpdateTip: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            // Only a true value makes checkNeedShowUpdateDialog start watching the speaker's
            // firmware-update state.
            intent.putExtra(KEY_SHOW_UPDATE_TIP, showUpdateTip)
            context.startActivity(intent)
        }

        fun startForPlayer(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_OPEN_PLAYER, true)
            context.startActivity(intent)
        }

        fun startForSpeaker(context: Context) {
            DeviceActivity.start(context)
        }

        fun startForSpeakerManage(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_OPEN_SPEAKER_MANAGE, true)
            context.startActivity(intent)
        }

        fun startForRoute(context: Context, routePath: String) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_ROUTE_URI, routePath)
            // Without an Activity context there is no task to join, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for startActivity from such a context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var downloadRepository: EchoDownloadRepository

    @Inject
    lateinit var speakerManager: SpeakerManager

    private val mineViewModel: MineViewModel by viewModels()

    private val mainViewModel: MainViewModel by viewModels()
    private val recordsCollectionViewModel: RecordsCollectionViewModel by viewModels()
    private val mainPageNavigateViewModel: MainFragmentNavigateViewModel by viewModels()

    /**
     * Attached to preloadRecyclerView in initView. Its click callback only shows a toast with the
     * position and the item's contentType.
     */
    private val playHistoryAdapter = MinePlayHistoryAdapter(false) { position, bean ->
        DynaToast.show("${position}点击, bean.contentType=${bean.contentType}")
    }

    /**
     * Starts at CHECKING, so extras delivered before the update check resolves stay on the intent
     * until processPendingNavigation runs.
     */
    private var startupUpdateGate = StartupUpdateGate.CHECKING
    /**
     * Kept so that a repeated update-tip intent cancels the previous firmware-state collector
     * before starting a new one.
     */
    private var fwUpdateStateJob: Job? = null
    /**
     * Set when processPendingNavigation started a jump. The home guide then waits until the home
     * page is left, or onPause runs, and the entry tracking resets.
     */
    private var waitingForPendingNavigation = false
    /**
     * Together with observedHomeGuideUserKey, this identifies the current home entry. A change of
     * page name or user clears homeGuideAttemptedForCurrentEntry and allows one new attempt.
     */
    private var observedHomePageName: String? = null
    private var observedHomeGuideUserKey: HomeGuideUserKey? = null
    private var homeGuideAttemptedForCurrentEntry = false
    /**
     * True while the guide dialog is launched, and blocks any further evaluation until the
     * launcher callback clears it.
     */
    private var homeGuideInFlight = false
    /**
     * Captured at launch, so the result is credited to the user who saw the guide even if the
     * session changed in the meantime.
     */
    private var homeGuideLaunchUserKey: HomeGuideUserKey? = null
    /**
     * Users whose guide ended with a non-retry action. The set lives only as long as this activity
     * instance.
     */
    private val resolvedHomeGuideUsers = linkedSetOf<HomeGuideUserKey>()

    private val homeGuideLauncher =
        registerForActivityResult(
            StartFlutterActivityForResult(
                backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.transparent,
                activityClass = FlutterBoostDialogActivity::class.java
            )
        ) { result ->
            homeGuideInFlight = false
            val resolvedUser = homeGuideLaunchUserKey
            homeGuideLaunchUserKey = null

            val action = result[HOME_GUIDE_RESULT_ACTION]
            // A retry result leaves the user unresolved, so a later home entry can show the guide
            // again. Any other action, including a missing one, resolves the user.
            if (action != HOME_GUIDE_ACTION_RETRY) {
                resolvedUser?.let(resolvedHomeGuideUsers::add)
            }

            if (action == HOME_GUIDE_ACTION_MARK_RECORD) {
                NavigateRouterManager.navigate(
                    this@MainActivity,
                    RecordSearchRoute.request(RecordSearchRoute.Params(showMarkRecordGuide = true)),
                )
            }

            // Re-checks after the dialog returns, for example in case the visible home page
            // changed while the dialog was open.
            scheduleHomeGuideEvaluation()
        }

    override fun initView() {
        binding.preloadRecyclerView.let {
            it.layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
            it.adapter = playHistoryAdapter
        }
        // Feed play history into the adapter
        lifecycleScope.launchWhenCreated {
            mineViewModel.dataFlow
                .collectLatest { data ->
                    playHistoryAdapter.submitData(data)
                }
        }

        // Update events are handled on Main. ShowDialog may block the gate or open it later, and
        // ContinueStartup opens it directly.
        mainViewModel.checkUpdateEventFlow.onEach {
            withContext(Dispatchers.Main) {
                when (it) {
                    is CheckUpdateEvent.ShowDialog -> {
                        tryShowCheckUpdateDialog(it.data)
                    }

                    CheckUpdateEvent.ContinueStartup -> {
                        openStartupUpdateGate()
                    }
                }
            }
        }.launchIn(lifecycleScope)
        // Host changes inside the main fragment re-run the guide check.
        mainPageNavigateViewModel.homeGuideHostChangedFlow
            .onEach { scheduleHomeGuideEvaluation() }
            .launchIn(lifecycleScope)

        // Starts the update check whose outcome arrives through checkUpdateEventFlow. Until then
        // the gate stays CHECKING and navigation extras wait.
        mainViewModel.checkUpdate()

        // Touch the helper so that its object gets initialized
        FollowNoteFeedUnreadDotHelper
    }

    override fun initData() {
        // Run the download cleanup once the main thread is idle
        Looper.myQueue().addIdleHandler {
            startIdleCleanup()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The check methods read getIntent(), so the new intent must replace the old one before
        // checkHandleIntent runs.
        setIntent(intent)

        checkHandleIntent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logout is handled right away. Other extras wait while the gate is not OPEN, and are
        // processed later when openStartupUpdateGate or onResume calls processPendingNavigation.
        checkHandleIntent()

        // Set up Navigation Component
        val navController =
            findNavController(R.id.nav_host_fragment_activity_main)
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }
        // Any dialog fragment's view being destroyed re-runs the guide check, because
        // hasVisibleDialog defers the guide while a dialog shows. Passing false limits the
        // callback to fragments of the activity's own manager.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f is DialogFragment) {
                        scheduleHomeGuideEvaluation()
                    }
                }
            },
            false
        )
        JPushHelper.initSDK(this)
    }

    override fun onPause() {
        // Leaving while a jump is pending clears the home-entry tracking, so coming back to home
        // counts as a fresh entry with one new guide attempt.
        if (waitingForPendingNavigation) {
            observedHomePageName = null
            observedHomeGuideUserKey = null
            homeGuideAttemptedForCurrentEntry = false
            waitingForPendingNavigation = false
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Resume also drains extras that arrived while the gate was closed, once it is OPEN.
        if (startupUpdateGate == StartupUpdateGate.OPEN) {
            processPendingNavigation()
        }

        recordsCollectionViewModel.fetchRecordsGroup(true)
        scheduleHomeGuideEvaluation()
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun isShowMinibar(): Boolean {
        return super<MinibarContainer>.isShowMinibar()
    }

    private fun checkNeedLogout(): Boolean {
        // The flag is removed before restarting. start(this) launches a plain intent, and
        // returning true makes checkHandleIntent skip every other extra.
        if (intent.getBooleanExtra(KEY_LOGOUT, false)) {
            DynaLog.d("检测到退出登录标志，开始重建所有页面")
            intent.removeExtra(KEY_LOGOUT)
            finishAfterTransition()
            start(this)
            return true
        }
        return false
    }

    private fun checkOpenTab(): Boolean {
        if (intent.hasExtra(KEY_TARGET)) {
            // The -1 default is only a fallback, because hasExtra has already confirmed the key is
            // present.
            val tabId = intent.getIntExtra(KEY_TARGET, -1)
            intent.removeExtra(KEY_TARGET)
            // Pass the raw params and all extras on to the navigation view model
            val rawParams = intent.getStringExtra("key_params")
            // Read after KEY_TARGET is removed, so this bundle carries the remaining extras, such
            // as key_params and any merged bundle keys.
            val params = intent.extras
            this.mainPageNavigateViewModel.handleNavigate(
                tabId,
                rawParams,
                params
            )
            // Return to the main fragment
            findNavController(R.id.nav_host_fragment_activity_main).popBackStack(
                R.id.mainFragment,
                false
            )
            return tabId != 118
        }
        return false
    }

    private fun checkNeedShowUpdateDialog() {
        if (intent.getBooleanExtra(KEY_SHOW_UPDATE_TIP, false)) {
            intent.removeExtra(KEY_SHOW_UPDATE_TIP)
            val currentSpeakerController = speakerManager.currentSpeakerController
            // With no current speaker controller, the method returns without watching anything,
            // and the flag has already been removed.
            val hasFwUpdateState = currentSpeakerController?.hasFwUpdateState ?: return
            fwUpdateStateJob?.cancel()
            fwUpdateStateJob = hasFwUpdateState
                .onEach {
                    withContext(Dispatchers.Main) {
                        // Every non-null emission shows the firmware dialog, as long as a current
                        // speaker with a uuid exists at that moment.
                        if (it == null) return@withContext
                        val speaker = speakerManager.currentSpeakerStateFlow.value ?: return@withContext
                        val uuid = speaker.uuid ?: return@withContext
                        FirmwareUpdateDialogHelper.showFirmwareHasUpdateDialog(
                            this@MainActivity,
                            supportFragmentManager,
                            uuid
                        )
                    }
                }.launchIn(lifecycleScope)
        }
    }

    private fun checkHandleIntent() {
        if (checkNeedLogout()) return
        if (startupUpdateGate != StartupUpdateGate.OPEN) return
        processPendingNavigation()
    }

    private fun startPlayerIfNeeded(): Boolean {
        if (intent.getBooleanExtra(KEY_OPEN_PLAYER, false)) {
            intent.removeExtra(KEY_OPEN_PLAYER)
            // The player start is queued until the activity is resumed, but the method reports the
            // jump as consumed right away.
            lifecycleScope.launchWhenResumed {
                startActivity(
                    Intent(this@MainActivity, PlayerActivity::class.java)
                )
            }
            return true
        }
        return false
    }

    private fun startSpeakerMangeIfNeeded(): Boolean {
        if (intent.getBooleanExtra(KEY_OPEN_SPEAKER_MANAGE, false)) {
            intent.removeExtra(KEY_OPEN_SPEAKER_MANAGE)
            // Like the player start, this waits for the resumed state, while returning true
            // immediately.
            lifecycleScope.launchWhenResumed {
                SpeakerSetupActivity.startToSpeakerList(this@MainActivity)
            }
            return true
        }
        return false
    }

    private fun checkRoute(): Boolean {
        if (intent.hasExtra(KEY_ROUTE_URI)) {
            // A key that is present but holds null returns false and leaves the extra in place.
            val uri = intent.getStringExtra(KEY_ROUTE_URI) ?: return false
            intent.removeExtra(KEY_ROUTE_URI)
            NavigateRouterManager.navigate(this, uri)
            return true
        }
        return false
    }

    private fun checkDeepLink(): Boolean {
        // The shared pending value is cleared before use, so each deep link navigates once. A null
        // or empty value returns false.
        val uri = DeepLinkHelper.pendingUri
        DeepLinkHelper.pendingUri = null
        if (!uri.isNullOrEmpty()) {
            NavigateRouterManager.navigate(this, uri)
            return true
        }
        return false
    }

    private fun checkJpushParam(): Boolean {
        // 如果是推送点击进入，先上报消息
        JPushHelper.popMsgTraceId()?.let { msgId ->
            if (msgId.isNotEmpty()) {
                this.mainViewModel.msgTrace(msgId)
            }
        }

        // 如果有推送路由，延迟 300ms 跳转
        val uri = JPushHelper.popPendingUri()
        // Returns true as soon as the delayed jump is scheduled, before it runs, so the home guide
        // waits through waitingForPendingNavigation.
        if (!uri.isNullOrEmpty()) {
            lifecycleScope.launch {
                delay(300)
                withContext(Dispatchers.Main) {
                    NavigateRouterManager.navigate(this@MainActivity, uri)
                }
            }
            return true
        }

        return false
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        DynaLog.d(destination.toString())

        // The status bar configuration is rebuilt on every destination change. Only
        // playHistoryPagerFragment gets a white navigation bar.
        createStatusBarConfig()
            .navigationBarColor(if (destination.id == R.id.playHistoryPagerFragment) R.color.white else com.solnodex.common.ui.R.color.dyna_surface_bg1)
            .init()
        scheduleHomeGuideEvaluation()
    }

    private fun startIdleCleanup(): Boolean {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {

                // Each kept file name is an echo id followed by _12. For example, id 42 keeps a
                // file named 42_12, and any other regular file in the directory is deleted.
                // Subdirectories are never touched.
                val allEchoIds = downloadRepository.getAllEchoIds(12)
                val allDownloadIds = allEchoIds.map { "${it}_12" }.toSet()

                val downloadDirectory = File(DownloadRepository.DOWNLOAD_DIRECTORY)
                // 保证下载目录存在且是目录
                if (downloadDirectory.exists() && downloadDirectory.isDirectory) {
                    // 获取下载目录下所有文件和文件夹
                    val files = downloadDirectory.listFiles()
                    // 删除不属于已下载记录的文件
                    files?.forEach { file ->
                        if (file.isFile) {
                            if (!allDownloadIds.contains(file.name)) {
                                file.delete()
                            }
                        }
                    }
                }
            }
        }
        // false removes the idle handler after one run
        return false
    }

    private fun openUpdateJumpUrl(data: ShowUpdateDialogEvent) {
        WebpageHelper.openUrlInExternal(this, data.jumpUrl)
    }

    private fun openForceUpdateJumpUrl(data: ShowUpdateDialogEvent) {
        WebpageHelper.openUrlInExternal(this, data.jumpUrl)
    }

    private fun skipUpdateDialog(data: ShowUpdateDialogEvent) {
        // Only informs the view model. The gate opens later through the dialog's onDestroy
        // observer, not here.
        mainViewModel.skipCurrentUpdate(data)
    }

    private fun openStartupUpdateGate() {
        // Only CHECKING moves to OPEN, so repeated ContinueStartup events or dialog destroys open
        // the gate once, and a forced-update block is never lifted.
        if (startupUpdateGate != StartupUpdateGate.CHECKING) return
        startupUpdateGate = StartupUpdateGate.OPEN
        processPendingNavigation()
    }

    private fun processPendingNavigation() {
        if (startupUpdateGate != StartupUpdateGate.OPEN) return

        // Both starters are called without short-circuiting, so the speaker manage screen and the
        // player can both start from one intent.
        val startedSpeakerManage = startSpeakerMangeIfNeeded()
        val startedPlayer = startPlayerIfNeeded()
        val consumedMainPageJump = startedPlayer || startedSpeakerManage

        // The update-tip check always runs and never counts as a jump.
        checkNeedShowUpdateDialog()

        // The call comes first in each expression, so checkOpenTab, checkRoute and checkDeepLink
        // always run and remove their extras; the || only combines results.
        val consumedStartupJump = checkOpenTab() || consumedMainPageJump

        val interruptedByDeepLinkOrRoute = checkRoute() || consumedStartupJump
        val interruptedByAnyDeferredNavigation =
            checkDeepLink() || interruptedByDeepLinkOrRoute

        // The push check runs separately so its trace id is reported on every pass, even when
        // another jump already happened.
        val interruptedByPush = checkJpushParam()
        // Any jump makes the home guide wait until the home page is left and re-entered. With no
        // jump, the guide check is scheduled now.
        if (interruptedByPush || interruptedByAnyDeferredNavigation) {
            waitingForPendingNavigation = true
        } else {
            scheduleHomeGuideEvaluation()
        }
    }

    private fun tryShowCheckUpdateDialog(data: ShowUpdateDialogEvent) {
        if (data.isForce) {
            // A forced update leaves the gate blocked, so neither pending navigation nor the home
            // guide runs in this instance afterwards.
            startupUpdateGate = StartupUpdateGate.BLOCKED_BY_FORCE_UPDATE
            DynaDialogHelper.createAlertDialog(
                "版本升级",
                data.changeLog,
                "去更新",
                false
            ) {
                openForceUpdateJumpUrl(data)
            }.show(supportFragmentManager, "hasUpdateAlert")
        } else {
            // The optional dialog is marked as shown before it is displayed.
            mainViewModel.markUpdateDialogShow()
            val dialog = DynaDialogHelper.createConfirmDialog(
                "版本升级",
                data.changeLog,
                "去更新",
                "下次再说",
                {
                    skipUpdateDialog(data)
                },
                {
                    openUpdateJumpUrl(data)
                }
            )
            // The gate opens when the dialog is destroyed by either button or a dismissal, except
            // during a configuration change or while the activity is finishing.
            dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (isChangingConfigurations || isFinishing) return
                    openStartupUpdateGate()
                }
            })
            dialog.show(supportFragmentManager, "hasUpdateConfirm")
        }
    }

    private fun scheduleHomeGuideEvaluation() {
        // Posts to the root view's queue, so the check runs after the current main-thread work.
        // Repeated calls post repeated checks, and the guards in evaluateHomeGuideIfNeeded turn
        // the extra ones into no-ops.
        binding.root.post {
            evaluateHomeGuideIfNeeded()
        }
    }

    private fun evaluateHomeGuideIfNeeded() {
        // 按当前登录用户去重：每个用户在引导未完成前，每次进入首页允许一次自动尝试
        if (startupUpdateGate != StartupUpdateGate.OPEN) return
        if (homeGuideInFlight) return
        // The launcher is used only while the activity is resumed, and onResume schedules a new
        // check.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

        val pageName = visibleHomeGuidePageName()
        if (pageName == null) {
            // Off the home page, the tracking resets so that returning counts as a fresh entry.
            // This is also the point where a pending-navigation wait ends.
            if (observedHomePageName != null || waitingForPendingNavigation) {
                observedHomePageName = null
                observedHomeGuideUserKey = null
                homeGuideAttemptedForCurrentEntry = false
                waitingForPendingNavigation = false
            }
            return
        }

        // The home page is visible, but a jump is still pending, so the guide holds off until the
        // page is left.
        if (waitingForPendingNavigation) return

        val userKey = currentHomeGuideUserKey()
        // Without a usable logged-in user, the guide is never shown.
        if (userKey == null) return

        // For example, switching from page A to page B, or from user 1 to user 2, clears the
        // attempt flag and allows one more try.
        if (observedHomePageName != pageName || observedHomeGuideUserKey != userKey) {
            observedHomePageName = pageName
            observedHomeGuideUserKey = userKey
            homeGuideAttemptedForCurrentEntry = false
        }

        // A showing dialog defers the attempt without using it up, and that dialog's view
        // destruction triggers a new check.
        if (homeGuideAttemptedForCurrentEntry || hasVisibleDialog()) return
        if (userKey in resolvedHomeGuideUsers) return

        // The flags are set before launching, so checks posted before the result callback returns
        // exit early.
        homeGuideAttemptedForCurrentEntry = true
        homeGuideInFlight = true
        homeGuideLaunchUserKey = userKey
        homeGuideLauncher.launch(
            FlutterActivityStartConfig.HomeMarkRecordGuideDialogConfig(
                pageName = pageName
            )
        )
    }

    /**
     * Returns null unless the current destination is mainFragment and the primary navigation
     * fragment is a MainFragment. MainFragment itself supplies the page name.
     */
    private fun visibleHomeGuidePageName(): String? {
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        if (navController.currentDestination?.id != R.id.mainFragment) return null

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
        val primaryNavigationFragment =
            navHostFragment?.childFragmentManager?.primaryNavigationFragment as? MainFragment
        return primaryNavigationFragment?.visibleHomeGuidePageName()
    }

    /**
     * Returns null when the session has no uid, no usable session, or a uid of 0.
     */
    private fun currentHomeGuideUserKey(): HomeGuideUserKey? {
        val sessionSnapshot = UserController.getSessionSnapshot()
        val userId = sessionSnapshot.uid ?: return null
        if (!sessionSnapshot.hasUsableSession || userId == 0L) return null
        return HomeGuideUserKey(userId)
    }

    /**
     * Checks only fragments of the activity's own manager. A DialogFragment whose dialog is null
     * or not showing does not count.
     */
    private fun hasVisibleDialog(): Boolean {
        return supportFragmentManager.fragments.any { fragment ->
            fragment is DialogFragment && fragment.dialog?.isShowing == true
        }
    }

}
