/*
 * Hosts a web page in a WebView whose URL, title, minibar and fullscreen flags come from intent
 * extras built by createIntent. initView creates the WebView and setupWebView installs the
 * navigation client, the chrome client, the gdBridge JavaScript object and the back handling;
 * setPageStatus then switches between the loading, error and content views and saves or restores
 * the title bar around errors. Calls from the page reach the public methods, which mostly post
 * their UI work to the main thread through lifecycleScope, and results go back to the page through
 * loadJs. Refresh requests from WebPageRefreshHelper are matched by target id and version, and
 * they wait for onResume when the activity is not resumed. Fullscreen, system bar and scroll
 * position state live in fullscreenState and are reapplied on resume, focus and configuration
 * changes.
 */
package com.solnodex.symphony.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewFeature
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.extensions.urlDecode
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityWebViewBinding
import com.solnodex.symphony.helper.DynaActivityManager
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.navigate.HostWhiteListHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.record.RecordUploadedActivity
import com.solnodex.symphony.record.RecordUploadedHistoryActivity
import com.gyf.immersionbar.ImmersionBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.views.inflate
import java.net.URLDecoder
import com.therouter.TheRouter

/**
 * Open so subclasses can override the hooks enableOpenExternalUrl, initPageStatus,
 * bottomBarHeight, onWebViewConfigured and updateWebSettings; minibar show and hide go straight to
 * the MinibarContainer defaults.
 */
@AndroidEntryPoint
open class WebViewActivity : Hilt_WebViewActivity<ActivityWebViewBinding>(), AnalyticsContainer, MinibarContainer {

    val webViewBottomBarViewModel: WebViewBottomBarViewModel by viewModels()

    /**
     * True when the title extra is present at all, whatever its value; createIntent only adds it
     * for a non-null title.
     */
    internal val hasExplicitTitle: Boolean by lazy { intent.hasExtra(KEY_TITLE) }
    /**
     * Null when no title extra was passed, an empty string when the extra holds null, otherwise
     * the passed title; isFeedBackPage compares against this value.
     */
    private val showTitle: String? by lazy {
        if (hasExplicitTitle) {
            intent.getStringExtra(KEY_TITLE).orEmpty()
        } else {
            null
        }
    }

    /**
     * Set in initView and cleared in onDestroy; the bridge methods reach it with safe calls, so
     * work launched after destruction finds null and does nothing.
     */
    internal var webView: WebView? = null

    private var jsObject: SymphonyJsObject? = null

    /**
     * Shared with the chrome client, the runnables and the bar helpers through internal access; it
     * decides system bar hiding, bottom padding and whether density changes may recreate the
     * activity.
     */
    internal val fullscreenState = WebFullscreenState()

    /**
     * Created only if privacy was already accepted when the activity was built; otherwise
     * orientation tracking, enabling and disabling are all skipped.
     */
    private val orientationListener: ScreenOrientationListener? = if (MainApp.privacyAccepted) ScreenOrientationListener() else null

    /**
     * Pixels, starting at zero; setBottomBarVisible resets it to 80dp or 0 and then recomputes the
     * WebView padding.
     */
    open var bottomBarHeight: Int = 0.getDpInt()

    /**
     * Unique for each activity instance through its identity hash; refresh events carry this id,
     * and it is also registered as visible while the activity is resumed.
     */
    private val webRefreshTargetId = "WebViewActivity@${System.identityHashCode(this)}"

    /**
     * Starts at the helper's current version, so refresh events issued before this activity
     * existed fail the version check and are ignored.
     */
    private var handledWebRefreshVersion = WebPageRefreshHelper.currentVersion()

    /**
     * Newest version received while not resumed; a later event overwrites it, so onResume triggers
     * at most one reload.
     */
    private var pendingWebRefreshVersion: Long? = null

    /**
     * Title bar state saved on the first error and consumed by the next success; null means no
     * error is pending.
     */
    private var titleBarSnapshotBeforeError: TitleBarSnapshot? = null

    /**
     * True while the opaque titleBar is the bar being shown instead of transparentTitleBar;
     * switchTitleBarStyle uses it to skip a switch to the style already shown.
     */
    private var isDarkTitleBarShowing = false

    /**
     * Set only once showWebViewBottomBar has given the container content, so
     * controlBottomBar(true) cannot show an empty bar.
     */
    private var bottomBarContentReady = false

    /**
     * Measured after layout only on devices with a navigation bar; otherwise it stays 0 and adds
     * no padding.
     */
    open var realNavBarHeight: Int = 0

    /**
     * Refer value set by the page; it is cleared on every page start and copied to the analytics
     * refer on page leave only if it is non-empty.
     */
    private var sensorsRefer: String? = null

    private val jsBridgeHost: WebViewActivityBridgeHost by lazy {
        WebViewActivityBridgeHost(this)
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. A null
     * result or a null method name does nothing; otherwise the named page method is called once
     * the activity is resumed.
     */
    private val publishNoteLauncher: ActivityResultLauncher<WebPublishNoteInput> = registerForActivityResult(
        StartNotePublishForResult()
    ) { result: WebPublishNoteResult? ->
        result?.methodName?.let { methodName ->
            loadJsWhenResumed(methodName, result.methodParam())
        }
    }

    /**
     * Non-null while the page shows a custom view; handleBackPress checks it before anything else,
     * and clearCustomVideoView resets it together with its callback.
     */
    internal var customView: View? = null
    internal var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Incremented on each scroll restore so every visual state callback gets its own id.
     */
    private var requestId = 100L

    /**
     * When false, any URL outside the host whitelist is opened outside the app, both at launch and
     * on main-frame navigation.
     */
    open val enableOpenExternalUrl: Boolean = false//是否允许打开外部链接

    /**
     * Captured by cacheWebScrollPosition and read back by scrollToWebPosition; a missing value
     * restores to 0.
     */
    private var cachedScrollX: Int? = null
    private var cachedScrollY: Int? = null

    /**
     * Injection runs before super.onCreate so injected fields are filled before the base class's
     * creation work starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters: the title bar is set up first, refresh events are subscribed next, and only
     * then is the WebView created and configured. The whitelist check runs after configuration but
     * before any load, so a rejected URL is never loaded here.
     */
    override fun initView() {
        setupTitleBarMode()
        binding.titleBar.setTitle(showTitle.orEmpty())
        binding.bottomContainer.isVisible = false
        binding.shareDialogContainer.isVisible = false
        binding.retry.onClickWithDebounce {
            setPageStatus(WebStatus.LOADING)
            webView?.reload()
        }
        // Collected in lifecycleScope, so the subscription ends when the activity is destroyed.
        WebPageRefreshHelper.refreshEvents
            .onEach { handleWebPageRefreshEvent(it) }
            .launchIn(lifecycleScope)
        binding.webViewContainer.removeAllViews()//清除webView容器中的所有视图
        // Inflated from the application context rather than the activity and added to the
        // container at full size.
        val view = applicationContext.inflate<WebView>(R.layout.view_webview)
        webView = view
        binding.webViewContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Kept hidden until setPageStatus(SUCCESS) shows it.
        view.isVisible = false
        setupWebView(view)
        onWebViewConfigured(view)
        // The URL extra is required; createIntent always sets it, and a missing extra throws here.
        val url = intent.getStringExtra(KEY_URL)!!
        // Unless a subclass allows external URLs, a non-whitelisted start URL is handed off and
        // this activity closes without loading anything.
        if (!enableOpenExternalUrl && !HostWhiteListHelper.isWhitelist(url)) {
            WebpageHelper.openUrlInExternal(this@WebViewActivity, url)
            finish()
            return
        }
        view.loadUrl(url)

        // Each orientation change is forwarded to the page's onOrientationChanged: DEFAULT as 1,
        // left landscape as 2, right landscape as 3; any other value is not forwarded.
        orientationListener?.let { orientationListener ->
            orientationListener.orientationState.onEach { orientation ->
                webView?.let { currentWebView ->
                    val jsCallback = when (orientation) {
                        ContainerOrientation.DEFAULT -> "javascript:onOrientationChanged(1)"
                        ContainerOrientation.LEFT_LANDSCAPE -> "javascript:onOrientationChanged(2)"
                        ContainerOrientation.RIGHT_LANDSCAPE -> "javascript:onOrientationChanged(3)"
                        else -> return@onEach
                    }
                    currentWebView.loadUrl(jsCallback)
                }
            }.launchInActivity()
        }

        // With the default LOADING this shows the spinner and keeps the WebView hidden until the
        // page reports success.
        setPageStatus(initPageStatus)
    }

    /**
     * Marks this target visible before applying a pending refresh. Fullscreen bars and navigation
     * bar padding are re-measured because they may have changed while paused, and a fullscreen
     * exit that started while paused is completed after the next layout.
     */
    override fun onResume() {
        super.onResume()
        WebPageRefreshHelper.markVisible(webRefreshTargetId)
        webView?.onResume()
        reapplyFullscreenSystemBars()
        orientationListener?.enable()
        adjustWebViewForNavigationBar()
        handlePendingWebPageRefresh()
        if (fullscreenState.isExiting) {
            completeFullscreenExitAfterLayout(fullscreenState.requestId)
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
        orientationListener?.disable()
    }

    /**
     * The global layout listener removes itself first, so it runs once per call and waits until
     * the container has been laid out before reading the navigation bar height.
     */
    private fun adjustWebViewForNavigationBar() {
        if (!ImmersionBar.hasNavigationBar(this)) return
        binding.webViewContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.webViewContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                realNavBarHeight = ImmersionBar.getNavigationBarHeight(this@WebViewActivity)
                updateWebViewBottomPadding()
            }
        })
    }

    override fun initData() {}

    open val enableFullScreenMode: Boolean
        get() = intent.getBooleanExtra(KEY_IS_FULLSCREEN, false)

    open fun onWebViewConfigured(webView: WebView) = Unit

    open fun updateWebSettings(settings: WebSettings) = Unit

    /**
     * Wraps the method name and parameter in a map, serialises it, and passes it to the page's
     * callJSMethod. The load is launched on the main thread, so callers on other threads can use
     * it; an empty name returns without doing anything.
     */
    fun loadJs(jsName: String, param: Any? = null) {
        if (jsName.isEmpty()) return
        val json = mapOf("methodName" to jsName, "methodParam" to param).toJson()
        val callFunction = "javascript:callJSMethod($json)"
        DynaLog.d("loadJs->$callFunction")
        lifecycleScope.launch(Dispatchers.Main) {
            webView?.loadUrl(callFunction)
        }
    }

    /**
     * The system can bring the bars back while the window loses focus, so hiding is repeated when
     * focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            reapplyFullscreenSystemBars()
        }
    }

    /**
     * When the screen returns to portrait and fullscreen is off, the normal status bar is
     * restored. A pending fullscreen exit is completed after layout; otherwise the cached scroll
     * position is restored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        reapplyFullscreenSystemBars()
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !fullscreenState.isFullscreen) {//横转竖屏
            createStatusBarConfig().init()
            if (fullscreenState.isExiting) {
                completeFullscreenExitAfterLayout(fullscreenState.requestId)
            } else {
                scrollToWebPosition()
            }
        }
    }


    /**
     * Teardown order: leave the visible set, release the bridge, blank the page and its history,
     * detach the view from the container, then destroy it and drop the reference.
     */
    override fun onDestroy() {
        WebPageRefreshHelper.clearVisible(webRefreshTargetId)
        jsObject?.release()
        jsObject = null
        webView?.let { webView ->
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            binding.webViewContainer.removeAllViews()
            webView.destroy()
        }
        webView = null
        super.onDestroy()
    }

    override fun isShowMinibar() = intent.getBooleanExtra(KEY_SHOW_MINIBAR, false)

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    /**
     * Tells the base class not to recreate the activity on a density policy change while
     * fullscreenState says the WebView must be protected.
     */
    override val recreateOnDensityPolicyChange: Boolean get() = !fullscreenState.protectsWebView

    override val navigationBarColor: Int = R.color.white

    /**
     * evaluateJavascript gives the result as JSON text, so only the string "true" means the page
     * handled back. Anything else, including "null" when the page defines no handler, goes back in
     * history, or closes the activity on the error page or when there is no history.
     */
    private fun handleNavigateBackResult(webView: WebView, result: String?) {
        DynaLog.d("window.onNavigateBack result: $result")
        if (result != "true") {
            if (currentPageStatus == WebStatus.ERROR || !webView.canGoBack()) {
                finishAfterTransition()
            } else {
                webView.goBack()
            }
        }
    }

    /**
     * Fullscreen mode starts on the opaque title bar with dark status bar icons. Normal mode keeps
     * the same bar and moves the web content below it.
     */
    private fun setupTitleBarMode() {
        binding.titleBarContainer.isVisible = true
        binding.titleBarContainer.alpha = 1f
        if (enableFullScreenMode) {
            binding.transparentTitleBar.isVisible = false
            binding.transparentTitleBar.alpha = 0f
            binding.titleBar.isVisible = true
            binding.titleBar.alpha = 1f
            isDarkTitleBarShowing = true
            createStatusBarConfig().statusBarDarkFont(true).init()

            DynaLog.d("setupTitleBarMode -> 全屏模式，显示白底标题栏")
        } else {
            binding.transparentTitleBar.isVisible = false
            binding.titleBar.isVisible = true
            binding.titleBar.alpha = 1f

            // Posted so the title bar has been measured before its height is read.
            binding.titleBar.post { applyTitleBarTopMargin() }

            DynaLog.d("setupTitleBarMode -> 普通模式")
        }
    }

    /**
     * Sets the container's top margin to the title bar height; layout params that are not margin
     * params are left unchanged.
     */
    private fun applyTitleBarTopMargin() {
        val titleBarHeight = binding.titleBar.height
        (binding.webViewContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.topMargin = titleBarHeight
            binding.webViewContainer.layoutParams = params
        }
    }

    /**
     * Checked again when the posted task runs, because the activity may have finished or left
     * fullscreen in the meantime.
     */
    private fun reapplyFullscreenBars() {
        if (!isFinishing && !isDestroyed && fullscreenState.isFullscreen) {
            createStatusBarConfig().init()
        }
    }

    /**
     * Posted to the decor view so the bars are hidden after the current layout or focus change is
     * processed.
     */
    internal fun reapplyFullscreenSystemBars() {
        if (!fullscreenState.isFullscreen) return
        window.decorView.post { reapplyFullscreenBars() }
    }

    /**
     * Showing the bar also resets its alpha to 1 in case an earlier fade left it transparent.
     */
    fun setTitleBarVisibleState(isHide: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.titleBarContainer.isVisible = !isHide
            if (!isHide) {
                binding.titleBarContainer.alpha = 1f
            }
        }
    }


    /**
     * Only acts in fullscreen mode. A request for the style already shown is ignored unless it
     * carries a title. The title goes to whichever bar is visible before the switch. A 300 ms
     * crossfade swaps the bars, and the status bar icons are dark for the opaque bar and light for
     * the transparent one.
     */
    fun switchTitleBarStyle(showDarkTitleBar: Boolean, animate: Boolean = true, title: String? = null) {
        DynaLog.d("switchTitleBarStyle -> $showDarkTitleBar, $animate, $title")
        if (!enableFullScreenMode) return
        if (isDarkTitleBarShowing == showDarkTitleBar && title == null) return
        isDarkTitleBarShowing = showDarkTitleBar
        lifecycleScope.launch(Dispatchers.Main) {
            title?.let {
                if (binding.titleBar.visibility == View.VISIBLE) {
                    binding.titleBar.setTitle(title)
                } else {
                    binding.transparentTitleBar.setTitle(title)
                }
            }
            if (showDarkTitleBar) {
                if (animate) {
                    // fillAfter keeps the final alpha after the animation ends; visibility is set
                    // when a fade-in starts and cleared when a fade-out ends, so one bar is always
                    // on screen during the crossfade.
                    val titleBarFadeIn = AlphaAnimation(0f,1f).apply {
                        duration = 300
                        fillAfter = true
                        setAnimationListener(object :Animation.AnimationListener{
                            override fun onAnimationStart(animation: Animation?) {
                                binding.titleBar.isVisible = true
                            }

                            override fun onAnimationEnd(animation: Animation?) {

                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                        })
                    }
                    val transparentTitleBarFadeOut = AlphaAnimation(1f,0f).apply {
                        duration = 300
                        fillAfter = true
                        setAnimationListener(object :Animation.AnimationListener{
                            override fun onAnimationStart(animation: Animation?) {
                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                binding.transparentTitleBar.isVisible = false
                            }

                            override fun onAnimationRepeat(animation: Animation?) {
                            }

                        })
                    }
                    binding.titleBar.startAnimation(titleBarFadeIn)
                    binding.transparentTitleBar.startAnimation(transparentTitleBarFadeOut)
                } else {
                    binding.titleBar.apply {
                        alpha = 1f
                        isVisible = true
                    }
                    binding.transparentTitleBar.apply {
                        alpha = 0f
                        isVisible = false
                    }
                }
                createStatusBarConfig().statusBarDarkFont(true).init()
            } else {
                if (animate) {
                    val titleBarFadeOut = AlphaAnimation(1f,0f).apply {
                        duration = 300
                        fillAfter = true
                        setAnimationListener(object :Animation.AnimationListener{
                            override fun onAnimationStart(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                binding.titleBar.isVisible = false
                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                        })
                    }
                    val transparentTitleBarFadeIn = AlphaAnimation(0f,1f).apply {
                        duration = 300
                        fillAfter = true
                        setAnimationListener(object :Animation.AnimationListener{
                            override fun onAnimationStart(animation: Animation?) {
                                binding.transparentTitleBar.isVisible = true
                            }

                            override fun onAnimationEnd(animation: Animation?) {

                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                        })
                    }
                    binding.titleBar.startAnimation(titleBarFadeOut)
                    binding.transparentTitleBar.startAnimation(transparentTitleBarFadeIn)
                } else {
                    binding.titleBar.apply {
                        alpha = 0f
                        isVisible = false
                    }
                    binding.transparentTitleBar.apply {
                        alpha = 1f
                        isVisible = true
                    }
                }
                createStatusBarConfig().statusBarDarkFont(false).init()
            }
        }
    }

    /**
     * Installs the navigation client, the chrome client, the gdBridge object and the settings,
     * then registers back handling tied to this activity's lifecycle.
     */
    private fun setupWebView(webView: WebView) {
        webView.webViewClient = object : WebViewClientCompat() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Waits until the finished page's content is ready to draw before
                // PageFinishedVisualStateCallback runs.
                view?.postVisualStateCallback(1, PageFinishedVisualStateCallback(this@WebViewActivity))
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clears the refer at every page start so a value set by one page does not carry
                // over to the next.
                clearSensorsRefer()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceErrorCompat
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures switch to the error page; failed subresources such as
                // images leave the status unchanged.
                if (request.isForMainFrame) {
                    setPageStatus(WebStatus.ERROR)
                }
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val headers = request?.requestHeaders
                DynaLog.d("requestHeaders=$headers")
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                DynaLog.d("shouldOverrideUrlLoading ${request.url}")

                val url = request.url.toString()

                // App deep links are URL-decoded (the raw string is used if decoding throws) and
                // routed inside the app; returning true stops the WebView from loading them.
                if (url.startsWith("dyna://app")) {
                    val decodedUrl = runCatching {
                        URLDecoder.decode(url, "UTF-8")
                    }.getOrDefault(url)
                    DynaLog.d("handle deep link -> $decodedUrl")
                    NavigateRouterManager.navigate(this@WebViewActivity, decodedUrl)
                    return true
                }
                // Subframe navigations other than deep links are always left to the WebView.
                if (!request.isForMainFrame) return false
                val scheme = request.url.scheme?.lowercase()
                // Any other scheme in the main frame, for example a tel: link, is handed to an
                // external handler and never loaded here.
                if (scheme != "http" && scheme != "https") {
                    DynaLog.d("non-http(s) scheme in main frame, open external: $scheme")
                    WebpageHelper.openUrlInExternal(this@WebViewActivity, url)
                    return true
                }
                // Main-frame http(s) pages outside the whitelist follow the same external rule
                // used at launch.
                if (!HostWhiteListHelper.isWhitelist(url) && !enableOpenExternalUrl) {
                    WebpageHelper.openUrlInExternal(this@WebViewActivity, url)
                    return true
                }
                return false
            }

        }

        webView.webChromeClient = WebViewChromeClient(this)
        webView.setBackgroundResource(R.color.white)

        // JS调用
        val symphonyJsObject = SymphonyJsObject(jsBridgeHost)
        // Exposed to page scripts as gdBridge; its calls reach this activity through jsBridgeHost.
        webView.addJavascriptInterface(symphonyJsObject, "gdBridge")
        jsObject = symphonyJsObject

        val webSettings = webView.settings
        // Turns off forced dark rendering only where the WebView supports that feature.
        if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)){
            WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_OFF)
        }
        webSettings.allowFileAccess = false
        webSettings.javaScriptEnabled = true
        // Appends a fixed token to the system user agent instead of replacing it.
        webSettings.userAgentString = webSettings.userAgentString + " gd/20571000"
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true//开启本地 DOM 存储
        webSettings.databaseEnabled = true
        // Called after the defaults so subclass settings take precedence.
        updateWebSettings(webSettings)
        onBackPressedDispatcher.addCallback(this) {
            handleBackPress(webView, this)
        }
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "wbakt"
        const val KEY_SHOW_MINIBAR = "ksmb"
        const val KEY_IS_FULLSCREEN = "isFullScreen"

        fun createIntent(
            context: Context,
            url: String,
            title: String? = null,
            showMinibar: Boolean = false,
            isFullScreen: Boolean = false
        ): Intent {

            DynaLog.d("打开url: $url")

            var finalUrl: String = url
            if (finalUrl.startsWith("http") && !finalUrl.startsWith("http://")
                && !finalUrl.startsWith("https://")
            ) {
                val decodeUrl = finalUrl.urlDecode()
                if (decodeUrl.isNotEmpty() && decodeUrl != finalUrl) {
                    finalUrl = decodeUrl
                    DynaLog.d("url 被 urlEncode 了，使用decodeUrl->$decodeUrl")
                }
            }

            return Intent(context, WebViewActivity::class.java).apply {
                putExtra(KEY_URL, finalUrl)
                title?.let { putExtra(KEY_TITLE, it) }
                putExtra(KEY_SHOW_MINIBAR, showMinibar)
                putExtra(KEY_IS_FULLSCREEN, isFullScreen)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }

        fun startUrl(
            context: Context,
            url: String,
            title: String? = null,
            showMinibar: Boolean = false,
            isFullScreen: Boolean = false
        ) {
            context.startActivity(
                createIntent(
                    context = context,
                    url = url,
                    title = title,
                    showMinibar = showMinibar,
                    isFullScreen = isFullScreen,
                )
            )
        }
    }

    /**
     * Every status bar init in this class goes through here, so hiding the bars and the fullscreen
     * flag always follow fullscreenState.
     */
    public override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .hideBar(fullscreenState.systemBarVisibility)
            .fullScreen(fullscreenState.isFullscreen)
    }

    /**
     * Back priority: close the custom view, ignore the press during a fullscreen exit, leave
     * fullscreen (telling the page to exit CSS fullscreen), otherwise ask the page's
     * onNavigateBack.
     */
    private fun handleBackPress(webView: WebView, callback: OnBackPressedCallback) {
        if (customView != null) {
            setFullScreenStatus(false)
            return
        }
        if (fullscreenState.isExiting) {
            return
        }
        if (fullscreenState.isFullscreen) {
            setFullScreenStatus(false)
            this.webView?.loadUrl("javascript:exitCSSFullScreen()")
            return
        }
        webView.evaluateJavascript("window.onNavigateBack && window.onNavigateBack()") { result ->
            handleNavigateBackResult(webView, result)
        }
    }

    fun setSensorsRefer(refer: String) {
        this.sensorsRefer = refer
    }

    override fun trackPageLeave() {
        super<AnalyticsContainer>.trackPageLeave()
        applySensorsReferIfNeeded()
    }

    /**
     * An empty or null refer leaves the global analytics refer as it was.
     */
    private fun applySensorsReferIfNeeded() {
        sensorsRefer?.takeIf { it.isNotEmpty() }?.let { refer ->
            DynaAnalyticsUtils.refer = refer
        }
    }

    private fun clearSensorsRefer() {
        this.sensorsRefer = null
    }

    /**
     * Clears the overlay, asks the helper to refresh the next web page that becomes visible, then
     * finishes.
     */
    fun closeAndRefreshPreviousWebPage() {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.shareDialogContainer.isVisible = false
            binding.shareDialogContainer.setContent {}
            WebPageRefreshHelper.notifyNextVisibleWebPageRefresh()
            finishAfterTransition()
        }
    }

    /**
     * Compares the explicit title with a fixed string; pages opened without a title never match.
     */
    fun isFeedBackPage(): Boolean {
        return showTitle == "意见反馈"
    }

    /**
     * Main.immediate runs at once when already on the main thread and dispatches otherwise.
     */
    fun setFullScreenStatus(
        status: Boolean,
        orientation: ContainerOrientation = ContainerOrientation.DEFAULT
    ) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            applyFullScreenStatus(status, orientation)
        }
    }

    /**
     * Exactly one of the WebView, the loading view and the error view is visible. For example,
     * ERROR hides the WebView, shows the error view, stops the spinner animation and forces the
     * opaque title bar.
     */
    internal fun setPageStatus(status: WebStatus) {
        currentPageStatus = status
        webView?.isVisible = status == WebStatus.SUCCESS
        binding.loadingContainer.isVisible = status == WebStatus.LOADING
        binding.errorContainer.isVisible = status == WebStatus.ERROR
        if (status == WebStatus.LOADING) {
            binding.loadingContainer.playAnimation()
        } else {
            binding.loadingContainer.pauseAnimation()
        }
        when (status) {
            WebStatus.ERROR -> ensureTitleBarVisible()
            WebStatus.SUCCESS -> restoreTitleBarState()
            else -> Unit
        }
    }

    /**
     * The snapshot is taken only on the first error, so repeated errors keep the title bar state
     * from before the first one.
     */
    private fun ensureTitleBarVisible() {
        if (titleBarSnapshotBeforeError == null) {
            titleBarSnapshotBeforeError = TitleBarSnapshot(
                containerVisible = binding.titleBarContainer.isVisible,
                isDarkTitleBar = isDarkTitleBarShowing,
            )
        }
        binding.titleBarContainer.isVisible = true
        binding.titleBarContainer.alpha = 1f
        binding.titleBar.isVisible = true
        binding.titleBar.alpha = 1f
        binding.transparentTitleBar.isVisible = false
        binding.transparentTitleBar.alpha = 0f
        isDarkTitleBarShowing = true
        createStatusBarConfig().statusBarDarkFont(true).init()
    }

    /**
     * With no saved snapshot nothing changes. A hidden container is hidden again; a dark bar, or
     * normal mode, already matches the forced state; otherwise the transparent bar returns without
     * animation.
     */
    private fun restoreTitleBarState() {
        val snapshot = titleBarSnapshotBeforeError ?: return
        titleBarSnapshotBeforeError = null
        if (!snapshot.containerVisible) {
            binding.titleBarContainer.isGone = true
            return
        }
        if (snapshot.isDarkTitleBar || !enableFullScreenMode) {
            return
        }
        switchTitleBarStyle(showDarkTitleBar = false, animate = false)
    }

    /**
     * Applies a deferred refresh only if it is newer than the last one handled.
     */
    private fun handlePendingWebPageRefresh() {
        pendingWebRefreshVersion?.takeIf { it > handledWebRefreshVersion }?.let(::refreshWebPage)
    }

    /**
     * Example: with 5 handled, event 7 for this id arrives while paused and becomes pending;
     * onResume reloads and marks 7 handled, and a later event 6 is dropped.
     */
    private fun handleWebPageRefreshEvent(event: WebPageRefreshHelper.RefreshEvent) {
        if (event.targetId != webRefreshTargetId || event.version <= handledWebRefreshVersion) return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            refreshWebPage(event.version)
        } else {
            pendingWebRefreshVersion = event.version
        }
    }

    /**
     * Marks the version handled first. If nothing is loaded yet, the start URL from the intent is
     * loaded again behind the spinner; otherwise the page reloads, showing the spinner only when
     * leaving the error page.
     */
    private fun refreshWebPage(version: Long) {
        handledWebRefreshVersion = version
        pendingWebRefreshVersion = null
        val loadedUrl = webView?.url
        if (loadedUrl.isNullOrEmpty()) {
            setPageStatus(WebStatus.LOADING)
            webView?.let { view -> intent.getStringExtra(KEY_URL)?.let { view.loadUrl(it) } }
            return
        }
        if (currentPageStatus == WebStatus.ERROR) {
            setPageStatus(WebStatus.LOADING)
        }
        webView?.reload()
    }

    /**
     * A title counts as URL-like if isUnheardWebUrlTitle says so or if it parses with an http,
     * https or file scheme.
     */
    private fun String.isUrlLikeTitle(): Boolean {
        if (isUnheardWebUrlTitle()) return true
        val scheme = runCatching { Uri.parse(this).scheme?.lowercase() }.getOrNull()
        return scheme == "http" || scheme == "https" || scheme == "file"
    }

    /**
     * Case-insensitive match against the trimmed URL; a null URL never matches.
     */
    private fun String.isSameTitleAsUrl(url: String?): Boolean {
        if (url == null) return false
        return equals(url.trim(), ignoreCase = true)
    }

    /**
     * Calls the page method at once when resumed. Otherwise a one-time observer waits for the next
     * resume and posts the call to the WebView, or calls loadJs directly if there is no WebView;
     * if the activity is destroyed first, the observer is removed without calling.
     */
    private fun loadJsWhenResumed(
        jsName: String,
        param: Any? = null
    ) {
        if (jsName.isEmpty()) return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            loadJs(jsName, param)
        } else {
            lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onResume(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                    webView?.post {
                        loadJs(jsName, param)
                    } ?:let {
                        loadJs(jsName, param)
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                }
            })
        }
    }

    /**
     * Only the bottom padding is set, from the navigation bar height and the bottom bar height.
     */
    internal fun updateWebViewBottomPadding() {
        binding.webViewContainer.setPadding(
            0,
            0,
            0,
            fullscreenState.webViewBottomPadding(realNavBarHeight, bottomBarHeight)
        )
    }

    /**
     * Example: visible true before content is ready keeps the bar hidden with 0 height; after
     * showWebViewBottomBar the same call shows it and reserves 80dp.
     */
    private fun setBottomBarVisible(visible: Boolean) {
        val shouldShow = visible && bottomBarContentReady
        binding.bottomContainer.isVisible = shouldShow
        bottomBarHeight = (if (shouldShow) 80 else 0).getDpInt()
        updateWebViewBottomPadding()
    }

    internal fun cacheWebScrollPosition() {
        cachedScrollX = webView?.scrollX
        cachedScrollY = webView?.scrollY
    }

    /**
     * Scrolls once the WebView's current content is ready to draw, then again 100 ms later, using
     * the cached position or 0.
     */
    internal fun scrollToWebPosition() {
        webView?.postVisualStateCallback(requestId++,object :WebView.VisualStateCallback(){
            override fun onComplete(requestId: Long) {
                val scrollX = cachedScrollX ?: 0
                val scrollY = cachedScrollY ?: 0
                webView?.scrollTo(scrollX, scrollY)
                webView?.postDelayed(ScrollToWebPositionRunnable(this@WebViewActivity,scrollY,scrollX), 100)
            }

        })
    }

    /**
     * The runnable runs once just before the next draw after the forced layout, and receives the
     * id of the exit request that scheduled it.
     */
    internal fun completeFullscreenExitAfterLayout(targetRequestId: Long) {
        val root = binding.root
        OneShotPreDrawListener.add(
            root,
            CompleteFullscreenExitRunnable(root, this@WebViewActivity, targetRequestId)
        )
        root.requestLayout()
    }

    /**
     * The fields are cleared before onCustomViewHidden is called, so a nested call finds nothing
     * left to hide.
     */
    internal fun clearCustomVideoView() {
        val callback = customViewCallback
        customViewCallback = null
        customView = null
        binding.fullscreenContainer.isVisible = false
        binding.fullscreenContainer.removeAllViews()
        callback?.onCustomViewHidden()
    }

    /**
     * Rejects a title that is blank, looks like a URL, or equals the current or start URL; for
     * example, a page titled with its own address keeps the existing title.
     */
    internal fun shouldUseReceivedTitle(view: WebView?, title: String?): Boolean {
        val newTitle = title?.trim().orEmpty()
        if (newTitle.isEmpty()) return false
        if (newTitle.isUrlLikeTitle()) return false
        if (newTitle.isSameTitleAsUrl(view?.url)) return false
        return !newTitle.isSameTitleAsUrl(intent.getStringExtra(KEY_URL))
    }

    /**
     * Colours both the title bar and the root so they stay the same colour.
     */
    fun changeTitleBarBg(@ColorInt color: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.titleBar.setBackgroundColor(color)
            binding.root.setBackgroundColor(color)
        }
    }

    fun controlBottomBar(visible: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            setBottomBarVisible(visible)
        }
    }

    fun showSaveImagePanel(param: WebSaveImagePanelParam) {
        lifecycleScope.launch(Dispatchers.Main) {
            WebSaveImagePanelHelper.showSaveImagePanel(
                this@WebViewActivity,
                binding.shareDialogContainer,
                param,
                this@WebViewActivity::loadJs
            )
        }
    }

    /**
     * Shows a full-size overlay that swallows taps. With a colour, its alpha animates to
     * alphaFloat over 500 ms; with no colour the overlay is transparent but still blocks taps.
     * Hiding also clears its content.
     */
    fun changeTitleBarMask(visible: Boolean, colorInt: Int?, alphaFloat: Float) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.shareDialogContainer.isVisible = visible
            if (visible) {
                binding.shareDialogContainer.setContent {
                    val interactionSource = remember { MutableInteractionSource() }
                    colorInt?.let { maskColor ->
                        val maskDialogAlpha by animateFloatAsState(targetValue = alphaFloat, animationSpec = tween(500), label = "MaskDialogAlpha")
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .background(color = Color(maskColor).copy(alpha = maskDialogAlpha))
                            .clickable(interactionSource = interactionSource, indication = null) { }
                        )
                    } ?: let {
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .clickable(interactionSource = interactionSource, indication = null) { }
                        )
                    }
                }
            } else {
                binding.shareDialogContainer.setContent { }
            }
        }
    }

    /**
     * The navigation bar height is converted to dp, for example 126 px at density 3.0 gives 42 dp.
     * The like and collect callbacks only log; the third callback reloads the page.
     */
    fun showWebViewBottomBar(
        bottomBarParam: BottomBarParam
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            bottomBarContentReady = true
            val density = resources.displayMetrics.density
            binding.bottomContainer.setContent {
                // 使用 ImmersionBar 的工具类方法获取系统导航栏高度（像素），再转换为 dp
                val navigationBarPx = ImmersionBar.getNavigationBarHeight(appCtx)
                val navigationBarHeightDp = (navigationBarPx / density).toInt()
                WebViewBottomBarCompose(
                    navigationBarHeightDp,
                    bottomBarParam,
                    webViewBottomBarViewModel,
                    { bizId, bizType ->
                        DynaLog.d("点赞操作: bizId=$bizId, bizType=$bizType")
                    },
                    { bizId, bizType ->
                        DynaLog.d("收藏操作: bizId=$bizId, bizType=$bizType")
                    },
                    {
                        webView?.reload()
                    }
                )
            }
            setBottomBarVisible(true)
        }
    }

    /**
     * Clears the ready flag before hiding so a later controlBottomBar(true) cannot show the
     * emptied container.
     */
    fun hideWebViewBottomBar() {
        lifecycleScope.launch(Dispatchers.Main) {
            bottomBarContentReady = false
            binding.bottomContainer.setContent { }
            setBottomBarVisible(false)
        }
    }

    /**
     * Opens the upload history screen, closes this page, then closes the most recent
     * RecordUploadedActivity.
     */
    fun uploadReleaseSuccessAction() {
        lifecycleScope.launch(Dispatchers.Main) {
            RecordUploadedHistoryActivity.start(this@WebViewActivity)
            finish()
            DynaActivityManager.finishLatestTargetActivity(RecordUploadedActivity::class.java)
        }
    }

    fun openMapNavigation(navigationParam: WebMapNavigationParam) {
        lifecycleScope.launch(Dispatchers.Main) {
            WebMapNavigationHelper.showMapNavigationDialog(this@WebViewActivity, binding.shareDialogContainer, navigationParam)
        }
    }

    /**
     * Does nothing when the login gate requires login first; otherwise opens the publish screen
     * for a result.
     */
    fun publishNote(input: WebPublishNoteInput) {
        if (AccountLoginGate.isLoginRequired(this)) return
        publishNoteLauncher.launch(input)
    }

    open val initPageStatus: WebStatus = WebStatus.LOADING

    /**
     * Starts at initPageStatus and is updated only by setPageStatus; it decides back behaviour and
     * refresh handling.
     */
    internal var currentPageStatus: WebStatus = initPageStatus

    enum class WebStatus {
        LOADING,
        ERROR,
        SUCCESS
    }

    /**
     * State saved before an error so a later success can restore the title bar.
     */
    data class TitleBarSnapshot(
        val containerVisible: Boolean,
        val isDarkTitleBar: Boolean,
    )
}
