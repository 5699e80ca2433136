/*
 * Sets up the app's process-wide services in onCreate: logging, toasts, images, dialogs, screen
 * adaptation, routing, playback helpers and the Flutter engine. Device identifiers and analytics
 * are set up in initAfterPrivacyAccepted, which runs right away when no privacy dialog is needed,
 * or later when the splash screen calls onPrivacyAccepted. The privacyAccepted flag makes sure it
 * runs only once. The companion holds state shared across the process: the start time, the
 * cold-start flag, the foreground state and the current activity.
 */
package com.solnodex.symphony

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.idlefish.flutterboost.FlutterBoost
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsAppInfoProperty
import com.solnodex.analytics.data.AnalyticsBasicProperty
import com.solnodex.common.ui.dialog.DynaDialogUIConfig
import com.solnodex.common.ui.dialog.DynaDialogUIManager
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogConfig
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.DynaImage
import com.solnodex.lib.image.DynaImageConfig
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.audio.download.LocalDownloadFileProviderImpl
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository
import com.solnodex.symphony.common.data.solnodex.interceptor.HttpInterceptors
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.DeviceUtils
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.compiler.RouteTable
import com.solnodex.symphony.helper.AppLifecycleObserver
import com.solnodex.symphony.helper.DynaActivityManager
import com.solnodex.symphony.helper.FlutterParamsHelper
import com.solnodex.symphony.helper.PrivacyHelper
import com.solnodex.symphony.helper.UserLoginWorkHelper
import com.solnodex.symphony.mall.MallRepositoryBootstrap
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.helper.PlayTrackHelper
import com.solnodex.symphony.player.minibar.MinibarManager
import com.solnodex.symphony.ui.theme.ResponsiveAutoAdaptStrategy
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import me.jessyan.autosize.AutoSizeConfig
import splitties.init.injectAsAppCtx
import timber.log.Timber

/**
 * The application: its fields are injected by [Hilt_MainApp] before [onCreate] runs the start-up
 * hooks. Work that reads device identifiers or reports analytics waits for the privacy consent.
 */
@HiltAndroidApp
class MainApp : Hilt_MainApp() {

    @Inject
    lateinit var networkClient: DynaNetworkClient

    @Inject
    lateinit var appLifecycleObserver: AppLifecycleObserver

    @Inject
    lateinit var echoRepository: EchoRepository

    /**
     * Holds whether the app is in the foreground: set through [value] by [AppLifecycleObserver],
     * read as a flow by calling it.
     */
    class ForegroundState {
        /**
         * Starts as false, so the app counts as in the background until the observer first sets
         * it.
         */
        private val state = MutableStateFlow(false)
        var value: Boolean
            get() = state.value
            set(value) {
                state.value = value
            }

        /**
         * Callers get a read-only StateFlow, so only the setter of value can change it. StateFlow
         * ignores equal values, so setting the same value twice emits only once.
         */
        operator fun invoke(): StateFlow<Boolean> = state
    }

    companion object {
        /** True until the first splash screen of this process has used it. */
        @JvmStatic
        var isColdStart = true

        /** When the process started; the cold-start splash time counts from here. */
        @JvmStatic
        var initTimeMills = 0L
            /**
             * Only onCreate writes it, once per process.
             */
            private set

        @JvmStatic
        var privacyAccepted = false
            /**
             * Set to true only inside initAfterPrivacyAccepted, which checks it to run just once.
             */
            private set

        @JvmStatic
        val isAppForeground = ForegroundState()

        /**
         * Set at the start of onCreate; calling onPrivacyAccepted before that would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: MainApp

        /** The most recently resumed activity that is still alive. */
        @JvmStatic
        fun currentActivity(): Activity? = DynaActivityManager.activityWeakStack
            .mapNotNull { it.get() }
            .lastOrNull { !it.isFinishing && !it.isDestroyed }

        /** Called by the splash screen once the user agreed to the privacy protocol. */
        @JvmStatic
        fun onPrivacyAccepted(activity: Activity) {
            // The activity argument is not used; the work runs on the single application instance.
            app.initAfterPrivacyAccepted()
        }
    }

    override fun onCreate() {
        // Taken first, so the cold-start splash time includes all of the setup below.
        initTimeMills = System.currentTimeMillis()
        app = this
        // Splitties' appCtx, set by its startup provider where the host runs providers first.
        injectAsAppCtx()
        // Hilt injects the lateinit fields inside this call, so none of them may be read above it.
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler(DynaExceptionHandler())
        Timber.plant(CustomTagTree())
        DynaLog.init(LogConfig.DEFAULT)
        DynaToast.init(this)
        DynaActivityManager.setup(this)
        MinibarManager.init(this)
        DynaImage.setup(this, DynaImageConfig())
        DynaTextStyles.init()
        DynaDialogUIManager.initialize(DynaDialogUIConfig.initialize())
        AutoSizeConfig.getInstance().setAutoAdaptStrategy(ResponsiveAutoAdaptStrategy())

        RouteTable.init()
        NavigateRouterManager.init()
        MallRepositoryBootstrap.configureDefault()
        LocalDownloadFileProviderImpl.register()
        PlayTrackHelper.init()
        // This only refers to the object, which runs its initializer if it has not run yet.
        UserLoginWorkHelper
        FlutterParamsHelper.init()
        // The callback receives the Flutter engine and binds the method channel to it.
        FlutterBoost.instance().setup(this, null) { engine -> DynMethodChannel.instance().init(engine) }

        // addObserver sends the observer the current process lifecycle state at once, and changes
        // after that.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        // A user who has already agreed gets the privacy-bound setup right away; otherwise it
        // waits for onPrivacyAccepted.
        if (!PrivacyHelper.checkNeedShowPrivacyDialog()) {
            initAfterPrivacyAccepted()
        }
    }

    private fun initAfterPrivacyAccepted() {
        // Stops a second run, for example when onPrivacyAccepted is called after onCreate has
        // already done this setup.
        if (privacyAccepted) return
        privacyAccepted = true
        // Device setup comes before analytics, because the basic property below reads the device
        // id.
        DeviceUtils.initAfterPrivacyAccepted(this)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // The trailing argument is a lambda, so the user property is read each time the analytics
        // code calls it, not fixed once here.
        DynaAnalyticsUtils.setup(
            context = this,
            sensorHost = "",
            enableLog = false,
            basicProperty = AnalyticsBasicProperty(
                DeviceUtils.getDeviceId(),
                android.os.Build.BRAND,
                android.os.Build.MODEL,
                HttpInterceptors.channel,
            ),
            appInfo = AnalyticsAppInfoProperty(
                applicationInfo.loadLabel(packageManager).toString(),
                packageInfo.versionName.orEmpty(),
                packageInfo.longVersionCode.toString(),
            ),
        ) { UserController.getAnalyticsUserProperty() }
    }
}
