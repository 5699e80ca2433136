/*
 * Base activity that inflates the layout, sets up the status bar, dismisses the soft keyboard on
 * outside taps, shows a reference-counted loading dialog, clears stale dialogs after window
 * resizes, recreates itself when the density policy changes, and reports page exposure and leave
 * for analytics. onCreate captures the density baseline before super, restores the saved screen
 * dp, and dismisses dialogs if the window size changed, then runs initLayout, initBase, initView
 * and initData in that order. showLoading and hideLoading share loadingCount, loadingJob, the weak
 * dialog reference and the back-press callback, so every show must be matched by one hide. The
 * last screen size in dp is saved in the instance state and compared both on recreation and in
 * onConfigurationChanged.
 */
package com.solnodex.common.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.action.KeyboardAction
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Activity 基类
 * 提供：布局初始化、状态栏管理、软键盘、Loading、埋点
 */
@Suppress("unused")
abstract class BaseActivity: AppCompatActivity(), KeyboardAction, AnalyticsContainer {

    /**
     * Reports true for every BaseActivity; onPause calls trackPageLeave() on each pause.
     */
    override val trackPageLeave: Boolean
        get() = true

    /**
     * Bundle keys for the last known screen size in dp, written in onSaveInstanceState and read
     * back in onCreate.
     */
    private companion object {
        const val STATE_SCREEN_WIDTH_DP = "base_activity_screen_width_dp"
        const val STATE_SCREEN_HEIGHT_DP = "base_activity_screen_height_dp"
    }

    /** 密度策略变化时是否重建 Activity。 */
    protected open val recreateOnDensityPolicyChange: Boolean = true

    /** 创建 Activity 时采用的密度策略。 */
    private var useSystemDensityAtCreation = false

    /** 同步当前 Activity 已采用的密度策略。 */
    fun syncDensityPolicyBaseline() {
        // Resets the baseline so that a policy change already applied without recreation does not
        // trigger a recreate on the next configuration change.
        useSystemDensityAtCreation = shouldUseSystemDensity()
    }

    /** 密度策略与创建时不一致时重建 Activity。 */
    private fun recreateIfDensityPolicyChanged() {
        // This runs from a posted runnable, so the activity may already be finishing or destroyed
        // by then.
        if (isFinishing || isDestroyed || !recreateOnDensityPolicyChange) return
        val nextStrategy = shouldUseSystemDensity()
        if (nextStrategy == useSystemDensityAtCreation) return
        // The recreated instance captures a fresh baseline in onCreate.
        recreate()
    }

    // ========== 核心设计 ==========

    /** 布局文件ID - 必须实现 */
    protected abstract val layoutId: Int

    /**
     * 依次初始化布局、基础组件、视图和数据
     */
    private fun initActivity() {
        // The order matters: initView's findViewById calls need the content that initLayout sets.
        initLayout()
        initBase()
        initView()
        initData()
    }

    /**
     * 初始化视图 - 必须实现
     * 在此方法中调用 [android.app.Activity.findViewById]
     */
    protected abstract fun initView()

    /**
     * 初始化数据 - 必须实现
     * 在此方法中获取传递的数据并设置给 view
     */
    protected abstract fun initData()

    /** 状态栏字体深色 - 默认深色 */
    protected open val isStatusBarDarkFont: Boolean = true

    /** 导航栏颜色 - 默认 common_base_surface_bg1 */
    protected open val navigationBarColor: Int = R.color.common_base_surface_bg1

    /** 是否启用状态栏 - 默认启用 */
    protected open val isStatusBarEnabled: Boolean = true

    // ========== 初始化方法 ==========

    /** 初始化基础组件 - 仅限 BaseActivity 使用 */
    private fun initBase() {
        // Reading the lazy property builds the ImmersionBar config and applies it once.
        if (isStatusBarEnabled) {
            immersionBar
        }
        // Loading 出现期间拦截返回事件
        val callback = object: OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // no-op
            }
        }
        // Drops any earlier callback so that at most one loading back-blocker stays registered.
        loadingBackDispatcher?.remove()
        loadingBackDispatcher = callback
        // Registered with this activity as the lifecycle owner, so it is removed when the activity
        // is destroyed.
        onBackPressedDispatcher.addCallback(this, callback)
    }

    /** 初始化根布局 */
    protected open fun initLayout() {
        // A layoutId of 0 or less skips both setContentView and the keyboard listener.
        if (layoutId > 0) {
            setContentView(layoutId)
            initSoftKeyboard()
        }
    }

    /**
     * 初始化软键盘监听
     */
    internal fun initSoftKeyboard() {
        // 点击内容区域时隐藏软键盘
        contentView.onClickWithDebounce {
            // Fires for taps on the content root that no child consumes, hiding the keyboard of
            // the focused view.
            hideKeyboard(currentFocus)
        }
    }

    /**
     * 获取当前 Activity 的根布局
     */
    val contentView: ViewGroup
        get() = findViewById<ViewGroup>(android.R.id.content)

    /**
     * Reflects the latest intent, because onNewIntent calls setIntent.
     */
    val bundle: Bundle? get() = intent.extras

    /**
     * A value of 0 means the size is unknown; hasWindowSizeChanged treats that as no change.
     */
    private var lastScreenWidthDp = 0
    private var lastScreenHeightDp = 0
    /**
     * Number of showLoading calls not yet matched by hideLoading, never below zero.
     */
    private var loadingCount = 0
    /**
     * Only the most recent job is kept; earlier jobs are overwritten but keep running.
     */
    private var loadingJob: Job? = null
    /**
     * Held weakly; if the dialog has been collected, the next delayed show creates a new one.
     */
    private var loadingDialogRef: WeakReference<DialogFragment>? = null
    private var loadingBackDispatcher: OnBackPressedCallback? = null

    // ========== 重写方法 ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no bundle or no key the value is 0, so a fresh launch never counts as a size
        // change.
        val savedWidthDp = savedInstanceState?.getInt(STATE_SCREEN_WIDTH_DP) ?: 0
        val savedHeightDp = savedInstanceState?.getInt(STATE_SCREEN_HEIGHT_DP) ?: 0
        // Captured before super.onCreate and before any configuration change, as the baseline that
        // recreateIfDensityPolicyChanged compares against.
        useSystemDensityAtCreation = shouldUseSystemDensity()
        super.onCreate(savedInstanceState)
        lastScreenWidthDp = resources.configuration.screenWidthDp
        lastScreenHeightDp = resources.configuration.screenHeightDp
        // For example, saved as 360x640 and restored at 640x360: the dialogs that super.onCreate
        // restored are dismissed.
        if (hasWindowSizeChanged(savedWidthDp, savedHeightDp)) {
            // 恢复时窗口尺寸已变化，清理旧尺寸下的 dialog
            dismissDialogFragments(supportFragmentManager)
        }
        // Runs after fragment restoration and any stale-dialog cleanup.
        initActivity()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_SCREEN_WIDTH_DP, lastScreenWidthDp)
        outState.putInt(STATE_SCREEN_HEIGHT_DP, lastScreenHeightDp)
        super.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes bundle and later intent reads see the new extras.
        setIntent(intent)
    }

    /**
     * 绑定基础上下文 - 固定 fontScale
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withFixedFontScale())
    }

    /**
     * 配置变化时同样固定 fontScale。
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The normalized config goes to super and is also used for the size comparison and the
        // stored dp values.
        val normalizedConfig = newConfig.withFixedFontScale()
        super.onConfigurationChanged(normalizedConfig)

        // 窗口尺寸真的改变时，清理 DialogFragment 避免旧尺寸窗口继续显示。
        if (hasWindowSizeChanged(
                previousWidthDp = lastScreenWidthDp,
                previousHeightDp = lastScreenHeightDp,
                currentConfig = normalizedConfig
            )
        ) {
            dismissDialogFragments(supportFragmentManager)
        }
        lastScreenWidthDp = normalizedConfig.screenWidthDp
        lastScreenHeightDp = normalizedConfig.screenHeightDp
        // Posting defers recreate until this configuration dispatch has finished; the posted call
        // checks the policy again before acting.
        if (recreateOnDensityPolicyChange && shouldUseSystemDensity() != useSystemDensityAtCreation) {
            window.decorView.post { recreateIfDensityPolicyChanged() }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with trackPageExposure in onResume.
        trackPageLeave()
    }

    override fun onResume() {
        super.onResume()
        trackPageExposure()
    }

    // ========== Loading ==========

    /** 获取当前 Loading Dialog。 */
    private fun getLoadingDialog(): DialogFragment? = loadingDialogRef?.get()

    /** 创建页面 Loading 弹窗，优先使用 factory。 */
    protected open fun createLoadingDialogFragment(): DialogFragment? {
        // With no factory this returns null, so no dialog appears, but the count and the back
        // blocking still stay in effect.
        return BaseActivityConfig.loadingDialogFactory?.invoke()
    }

    /**
     * 显示Loading
     */
    fun showLoading(immediately: Boolean = false) {
        // While finishing, the call is ignored and the count is not incremented.
        if (isFinishing || isDestroyed) {
            return
        }
        // Back presses are blocked at once, even during the 300 ms delay.
        loadingBackDispatcher?.isEnabled = true
        loadingCount++
        
        loadingJob = lifecycleScope.launch {
            if (!immediately) {
                // If hideLoading cancels this job within 300 ms, the dialog never appears.
                delay(300)
            }
            if (!isActive) return@launch
            // Covers overwritten jobs: with show, show, hide, hide only the second job is
            // cancelled, and the first wakes up to find the count at 0 and exits.
            if (loadingCount <= 0 || isFinishing || isDestroyed) return@launch
            if (getLoadingDialog() == null) {
                val loadingDialog = createLoadingDialogFragment() ?: return@launch
                loadingDialogRef = WeakReference(loadingDialog)
            }
            // Stops a second job that reaches this point from showing the same fragment twice.
            if (getLoadingDialog()?.isAdded != true) {
                getLoadingDialog()?.show(supportFragmentManager, "activity_loading")
            }
        }
    }

    /**
     * 隐藏Loading
     */
    fun hideLoading() {
        // Cancels the job even while finishing, though the count is then left unchanged.
        loadingJob?.cancel()
        if (isFinishing || isDestroyed) {
            return
        }
        // Extra hides are ignored, so the count stays at 0 instead of going negative.
        if (loadingCount > 0) loadingCount--
        if (loadingCount == 0) {
            loadingBackDispatcher?.isEnabled = false
            // The dialog is dismissed only when the last pending caller hides and the dialog is
            // showing or its show is still pending.
            val dialog = getLoadingDialog()?.dialog
            // With no dialog created, both checks are false and nothing is dismissed.
            if (dialog?.isShowing == true || getLoadingDialog()?.isAdded == false) {
                getLoadingDialog()?.dismiss()
            }
        }
    }

    /**
     * Loading 弹窗是否正在显示
     */
    fun isShowLoading(): Boolean {
        // A show that has not yet produced its Dialog returns false.
        val dialog = getLoadingDialog()?.dialog
        return dialog?.isShowing == true
    }

    private fun hasWindowSizeChanged(
        previousWidthDp: Int,
        previousHeightDp: Int,
        currentConfig: Configuration = resources.configuration
    ): Boolean {
        // A 0 in either dimension means the size is unknown, so this counts as no change.
        if (previousWidthDp == 0 || previousHeightDp == 0) {
            return false
        }
        return previousWidthDp != currentConfig.screenWidthDp ||
            previousHeightDp != currentConfig.screenHeightDp
    }

    private fun dismissDialogFragments(fragmentManager: FragmentManager) {
        // Copies the list first, because each dismissal changes the fragment manager's list during
        // iteration.
        fragmentManager.fragments.toList().forEach { fragment ->
            if (fragment is DialogFragment) {
                // dismissNow cannot run after the state is saved, so the dismissal has to allow
                // state loss.
                if (fragmentManager.isStateSaved) {
                    fragment.dismissAllowingStateLoss()
                } else {
                    fragment.dismissNow()
                }
            } else {
                // 递归兜底处理少数 dialog 被嵌在 child fragment manager 的场景
                if (fragment.isAdded) {
                    // Recurses only into added fragments, whose child manager is usable.
                    dismissDialogFragments(fragment.childFragmentManager)
                }
            }
        }
    }

    // ========== 状态栏 ==========
    private val immersionBar by lazy {
        // Built and applied once, on first access in initBase.
        initImmersionBar()
    }

    /**
     * 初始化状态栏的属性
     */
    private fun initImmersionBar(): ImmersionBar = createStatusBarConfig().also { it.init() }

    /**
     * 创建状态栏配置 - 子类可 override
     */
    protected open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont)
            .navigationBarColor(navigationBarColor)
            .autoDarkModeEnable(true, 0.2f)
    }

    /**
     * 修改导航栏颜色
     */
    protected fun changeNavigationBarColor(navigationBarColor: Int?) {
        // Builds a fresh config, overrides the navigation bar color only when one is given, and
        // applies it; null reapplies the default config.
        createStatusBarConfig().also {
            if (navigationBarColor != null) {
                it.navigationBarColor(navigationBarColor)
            }
        }.init()
    }

    // ========== 软键盘 ==========

    /**
     * 结束时关闭键盘
     */
    override fun finish() {
        // After super.finish, hides the keyboard of whichever view still has focus.
        super.finish()
        val currentFocus = currentFocus
        if (currentFocus != null) {
            hideKeyboard(currentFocus)
        }
    }

    /**
     * 按键事件优先分发给处于 RESUMED 状态的 BaseFragment
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only top-level fragments are checked, in list order, and the first resumed BaseFragment
        // that returns true consumes the event.
        supportFragmentManager.fragments.forEach { baseFragment ->
            if (baseFragment is BaseFragment && baseFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (baseFragment.dispatchKeyEvent(event)) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 生命周期绑定的协程作用域启动
     * 在Activity生命周期内启动数据收集
     */
    fun <T> Flow<T>.launchInActivity(): Job = launchIn(lifecycleScope)

    /**
     * 当 Activity 处于可交互状态（RESUMED）时收集数据
     * @param context 收集上下文
     * @param block 数据处理函数
     */
    fun <T> Flow<T>.launchOnResumed(
        context: CoroutineContext = EmptyCoroutineContext,
        block: (T) -> Unit
    ) {
        // Values go through LiveData observed with this activity as owner, so delivery follows
        // LiveData's active-owner rules and stops when the activity is destroyed.
        val liveData = asLiveData(context)
        liveData.observe(this@BaseActivity) { block(it) }
    }

    // ==================================================
    // ======================= 埋点 =====================
    // ==================================================

    /**
     * 页面进入时间
     */
    override var pageEnterTime: Long = 0L

    //页面埋点信息
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    //内容埋点信息
    private var analyticsContentInfoInternal: AnalyticsContentInfoProperty? = null

    /**
     * Read-only view of analyticsContentInfoInternal.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = analyticsContentInfoInternal
}
