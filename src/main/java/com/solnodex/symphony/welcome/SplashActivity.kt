/*
 * Shows the launch screen and decides where the app goes next: the main screen, the player, a
 * deep-link target, or a privacy consent dialog. Deep-link and push parameters from the launching
 * Intent are stored in DeepLinkHelper and JPushHelper, and that shared state decides whether
 * startup runs early and whether a brought-to-front launch still routes into the app. Startup runs
 * once through handleInit. It is triggered either right away, when the Intent carries a routing
 * target, or by a pre-draw listener once a minimum icon time has passed. Consent must be given
 * before handleInitView starts tracking, media session setup and speaker restore.
 */
package com.solnodex.symphony.welcome

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.solnodex.common.ui.R
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.appendWithColor
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ActivitySplashBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.DeepLinkHelper
import com.solnodex.symphony.helper.DynaActivityManager
import com.solnodex.symphony.helper.NaviConfigHelper
import com.solnodex.symphony.helper.PrivacyHelper
import com.solnodex.symphony.jpush.JPushHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.helper.MediaSessionHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launch activity that holds the splash until a minimum display time has passed, then routes
 * onward and finishes itself.
 */
@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity<ActivitySplashBinding>() {

    /**
     * Set up once per startup in handleInitView, just before the previous speaker is restored.
     */
    @Inject
    lateinit var mediaSessionHelper: MediaSessionHelper

    @Inject
    lateinit var speakerManger: SpeakerManager

    /**
     * Its value is never read; touching it in handleInitView only forces the view model to be
     * created there.
     */
    private val viewModel: SpeakerFindingViewModel by viewModels()
    /**
     * Reads the re-login extra on first access, which happens in onCreate.
     */
    private val isReLogin by lazy { isReLoginIntent() }
    /**
     * Ensures startup runs only once when both initView and the pre-draw listener trigger it.
     */
    private var initHandled = false


    override fun initView() {
        // 先缓存透传参数
        runCatching {
            // runCatching means a failure while caching push parameters or reading the URI does
            // not stop launch.
            JPushHelper.cachePassthroughParam(intent)
            // 解析Uri
            intent.data?.let { uri ->
                // 获取querys
                val params = uri.getQueryParameter("params")
                // 校验params不能空
                if (uri.scheme == "dyna" && uri.host == "app" && !params.isNullOrEmpty()) {
                    // 存储DeepLink
                    DeepLinkHelper.pendingUri = uri.toString()
                }
            }
        }

        // DeepLink存储
        if (intent.hasExtra(KEY_DEEP_PATH)) {
            // An explicit route extra replaces any deep link stored from the URI just above.
            DeepLinkHelper.pendingUri = intent.getStringExtra(KEY_DEEP_PATH)
        }

        // 检测Intent是否有效
        if (intent.hasExtra(KEY_DEEP_PATH) || !DeepLinkHelper.pendingUri.isNullOrEmpty() ||
            intent.hasExtra(EXTRA_NOTIFICATION) || !JPushHelper.uriIsNull()
        ) {
            // When a routing target is present, startup begins now instead of waiting for the
            // splash timing.
            handleInit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        val view = findViewById<View>(android.R.id.content)
        val showIconDuration: Long
        val targetMills: Long
        // On a cold start the 1200 ms is counted from app init. On a warm start the reference is
        // set 200 ms back, so the wait is about 600 ms from now.
        if (MainApp.isColdStart) {
            showIconDuration = 1200
            MainApp.isColdStart = false
            targetMills = MainApp.initTimeMills
        } else {
            showIconDuration = 800
            targetMills = System.currentTimeMillis() - 200
        }

        // 重登
        if (isReLogin) {
            // Re-login goes straight to the main screen. It skips the consent check, speaker
            // restore and the pre-draw wait.
            goMainActivityChannels()
            finishAfterTransition()
            return
        }

        val activityInitTime = System.currentTimeMillis()
        // 监听第一帧加载完成
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels each frame, so the splash stays up. Example: a warm
                // start at t=1000 gives targetMills=800. The first check passes at t≥1600 and the
                // second at t≥1200, so drawing resumes at 1600.
                if (System.currentTimeMillis() - targetMills >= showIconDuration &&
                    System.currentTimeMillis() - activityInitTime >= 200
                ) {
                    DynaLog.d("splashActivity first frame draw")
                    // 第一帧绘制完成，取消监听
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    handleInit()
                    return true
                }
                return false
            }
        })
    }


    internal fun handleInit() {
        // Cloud config is fetched only here. Accepting consent later goes straight to
        // handleInitView, so the fetch does not run twice.
        if (initHandled) return
        initHandled = true
        // 拉取所有的云端配置数据
        CloudConfigHelper.fetchAllConfig()

        // 没有同意隐私政策
        if (PrivacyHelper.checkNeedShowPrivacyDialog()) {
            showPrivacyDialog()
        } else {
            handleInitView()
        }
    }

    private fun handleInitView() {
        // 字节广告
        initBytedanceAds()

        // A notification launch opens the player only for signed-in users. Visitors fall through
        // to normal routing.
        if (intent.hasExtra(EXTRA_NOTIFICATION) && !AccountSessionProvider.isVisitor) {
            goMainActivityPlayer()
            finishAfterTransition()
            return
        }

        // When an existing task is just brought forward and nothing is waiting to be routed, the
        // splash closes and the task shows as it was.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0 && !forceToMain()) {
            finish()
            return
        }

        viewModel

        if (isFinishing || isDestroyed) return

        AppTrackEvent.AppStart.track()
        mediaSessionHelper.init()
        // 获取上次选中音箱
        val speaker = speakerManger.resumeSelectedSpeaker()
        // 没有选中音箱
        if (speaker == null) {
            goMainActivityChannels()
            finishAfterTransition()
            return
        }

        selectSpeakerAndGoMainActivity(speaker)
    }

    override fun initData() {}

    private fun finishActivity() {
        finish()
    }

    /**
     * 是否重登
     */
    private fun isReLoginIntent() = intent.getBooleanExtra(KEY_RE_LOGIN, false)
    private fun acceptPrivacyAndInit() {
        // Acceptance is recorded and the app is told before init continues, so deferred SDK setup
        // can run first.
        PrivacyHelper.markPrivacyProtocolAccepted()
        MainApp.onPrivacyAccepted(this)
        handleInitView()
    }

    private fun forceToMain(): Boolean {
        // True while a deep link or a push URI is still waiting to be handled.
        return DeepLinkHelper.pendingUri.isNullOrEmpty().not() || !JPushHelper.uriIsNull()
    }

    private fun goMainActivityChannels() {
        val uri = DeepLinkHelper.pendingUri
        // MainActivity已有一个实例，如果有跳转链接，则跳转到相应页面,不能再次启动MainActivity
        if (DynaActivityManager.isMainActivityLaunched() && uri != null && uri.isNotEmpty()) {
            DeepLinkHelper.pendingUri = null
            NavigateRouterManager.navigate(this, uri)
            return
        }
        MainActivity.start(this)
    }

    private fun goMainActivityPlayer() {
        MainActivity.startForPlayer(this)
    }

    /**
     * 初始化字节广告
     */
    private fun initBytedanceAds() {
        val config = BDConvertConfig()
        // Runs on every handleInitView pass, so only after consent has been given.
        BDConvert.init(applicationContext, config, this)
    }

    /**
     * 选中音箱并跳转到MainActivity
     */
    private fun selectSpeakerAndGoMainActivity(preSpeaker: Speaker) {
        // 选中连接过的speaker
        lifecycleScope.launch {
            AppTrackEvent.SelectSpeaker(SpeakerModel.CODI).track()
            speakerManger.selectSpeaker(preSpeaker)
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finishAfterTransition()
        }
    }

    private fun showPrivacyDialog() {
        // Navigation config loads in the background while the user reads the dialog.
        CoroutineScope(Dispatchers.IO).launch {
            // 拉取导航配置
            NaviConfigHelper.fetchNaviConfig()
        }

        // 创建SpannableStringBuilder
        val spannableStringBuilder = SpannableStringBuilder().apply {
            // 添加带颜色的文本
            appendWithColor(
                "我们非常重视您的个人信息和隐私保护，请您认真阅读完整版 UNHEARD ",
                ContextCompat.getColor(this@SplashActivity, R.color.dyna_tertiary)
            )
            append(PrivacyHelper.getUserProtocolSpan(this@SplashActivity))
            append(PrivacyHelper.getPrivacySpan(this@SplashActivity))
            appendWithColor(
                "。当您点击同意，表示您已充分理解并同意该条款内容",
                ContextCompat.getColor(this@SplashActivity, R.color.dyna_tertiary)
            )
        }
        val spannedString = SpannedString(spannableStringBuilder)

        // Declining closes the splash. Agreeing continues startup in this same activity.
        DynaDialogHelper.createConfirmDialog(
            title = "欢迎使用 UNHEARD",
            content = spannedString,
            confirmText = "同意",
            cancelText = "不同意并退出",
            cancelCallback = {
                finishActivity()
            },
            onConfirm = {
                acceptPrivacyAndInit()
            }
        ).show(supportFragmentManager, "privacyDialog")
    }

    override val navigationBarColor: Int
        get() = com.solnodex.symphony.R.color.white

    companion object {
        /**
         * Only this companion's start methods set these extras, and the activity reads them at
         * launch.
         */
        private const val KEY_DEEP_PATH = "kdp"
        private const val KEY_RE_LOGIN = "krl"
        const val EXTRA_NOTIFICATION = "extra_notification"

        /**
         * 启动SplashActivity，并传递路由路径
         */
        fun startForNavigate(context: Context, path: String) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(KEY_DEEP_PATH, path)
            context.startActivity(intent)
        }

        fun startForReLogin(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(KEY_RE_LOGIN, true)
            // Clearing the task makes this splash the only activity in it, and onCreate then goes
            // straight to the main screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
