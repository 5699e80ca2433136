/*
 * Base activity that runs a fixed start-up sequence from onCreate (layout, status bar,
 * back-blocking callback, then the subclass's initView and initData). It reports page exposure and
 * leave to analytics on resume and pause, and passes key events to resumed BaseFragments. It also
 * keeps a reference-counted loading dialog. loadingCount, loadingJob, loadingDialog and
 * loadingBackDispatcher are shared by showLoading and hideLoading, and initBase must run before
 * showLoading so that the back callback exists.
 */
package com.solnodex.symphony.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.action.KeyboardAction
import com.solnodex.symphony.common.R
import com.solnodex.symphony.common.dialog.SymphonyLoadingDialog
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.gyf.immersionbar.ImmersionBar
import com.kevin.dialog.BaseDialog
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), KeyboardAction, AnalyticsContainer {

    override var pageEnterTime: Long = 0

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = null

    override val trackPageLeave: Boolean = true

    /**
     * The super<AnalyticsContainer> qualifier selects the interface's default body, and each
     * tracking override here forwards its arguments unchanged.
     */
    override fun trackPageExposure() {
        super<AnalyticsContainer>.trackPageExposure()
    }

    override fun trackPageLeave() {
        super<AnalyticsContainer>.trackPageLeave()
    }

    override fun trackContentExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        sourceName: String?,
        forbid: Map<String, String>?,
    ) {
        super<AnalyticsContainer>.trackContentExposure(view, cardInfo, contentInfo, sourceName, forbid)
    }

    override fun trackCardExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        sourceName: String?,
        forbid: Map<String, String>?,
    ) {
        super<AnalyticsContainer>.trackCardExposure(view, cardInfo, contentInfo, sourceName, forbid)
    }

    override fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        type: AnalyticsClickType,
        name: String,
        value: String?,
        listInfo: AnalyticsListInfoProperty?,
        forbid: Map<String, String>?,
    ) {
        super<AnalyticsContainer>.trackClickAction(cardInfo, contentInfo, type, name, value, listInfo, forbid)
    }


    // 加载对话框的弹出次数
    private var loadingCount = 0

    // 加载对话框操作 Job
    private var loadingJob: Job? = null

    // 加载对话框
    private var loadingDialog: WeakReference<BaseDialog>? = null

    // 当前加载对话框对象
    internal fun getLoadingDialog() = loadingDialog?.get()

    open val isStatusBarDarkFont: Boolean = true

    @ColorRes open val navigationBarColor: Int = R.color.navigation_bar_color

    // 沉浸式状态栏配置，首次使用时创建并初始化
    private val immersionBar by lazy {
        createStatusBarConfig().apply {
            init()
        }
    }

    /**
     * When false, initBase never reads the lazy immersionBar, so no status-bar configuration is
     * applied at start-up.
     */
    open val isStatusBarEnabled = true

    private var loadingBackDispatcher: OnBackPressedCallback? = null

    abstract val layoutId: Int

//初始化流程
//第一步，设置Activity布局文件
//第二步，初始化 Activity 页面
//第三步，初始化 View 控件
//第四步，初始化数据
    private fun initActivity() {
        initLayout()
        initBase()
        initView()
        initData()
    }
    //第一步，设置Activity布局文件
    open fun initLayout() {
        // A layoutId of zero or less skips both setContentView and the tap-outside keyboard
        // hiding, so such subclasses must set their content view themselves.
        if (layoutId > 0) {
            setContentView(layoutId)
            initSoftKeyboard()
        }
    }
    //第二步，初始化 Activity 页面
    private fun initBase() {
        // 初始化沉浸式
        if (isStatusBarEnabled) {
            // Reading the lazy property is enough to create the configuration and call init(); the
            // value itself is discarded.
            immersionBar
        }

        // 加载过程中不可返回
        val dispatcher = onBackPressedDispatcher
        // Any earlier callback is removed first so that only one back-blocking callback stays
        // registered.
        loadingBackDispatcher?.remove()
        // The callback starts disabled; showLoading enables it and hideLoading disables it once
        // the count returns to zero. While it is enabled, back presses are consumed and do
        // nothing. Because it is registered with this activity as lifecycle owner, it is dropped
        // when the activity is destroyed.
        loadingBackDispatcher = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // 加载过程中不可返回
            }
        }.also {
            dispatcher.addCallback(this, it)
        }
    }

    //第三步，初始化 View 控件
    abstract fun initView()

    //第四步，初始化数据
    abstract fun initData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont)
            .navigationBarColor(navigationBarColor)
            .autoDarkModeEnable(true, 0.2f)
    }

    fun changeNavigationBarColor(@ColorRes navigationBarColor: Int?){
        // A null colour keeps the default from createStatusBarConfig, and init() applies the new
        // configuration at once.
        val newBar =  createStatusBarConfig().apply {
            navigationBarColor?.let {
                navigationBarColor(it)
            }
        }
        newBar.init()
    }
    override fun onPause() {
        super.onPause()
        // Pairs with trackPageExposure in onResume, so each visible period reports one exposure
        // followed by one leave.
        trackPageLeave()
    }

    override fun onResume() {
        super.onResume()
        trackPageExposure()
    }
    //设置常驻的 Intent
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent and getBundle see the newest
        // extras instead of the launching ones.
        setIntent(intent)
    }
    //将事件分发到子 Fragment/DialogFragment
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only top-level fragments are checked. The first resumed BaseFragment that returns true
        // consumes the event; otherwise the default activity handling runs.
        for (fragment in supportFragmentManager.fragments) {
            // 这个Fragment必须是BaseFragment的子类
            // 并且处于 RESUMED 状态下
            // 并且进行了按键事件的重写才能用于分发事件
            if (fragment is BaseFragment && fragment.lifecycle.currentState === Lifecycle.State.RESUMED) {

                if (fragment.dispatchKeyEvent(event)) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun getBundle(): Bundle? {
        return intent.extras
    }
    override fun finish() {
        super.finish()
        // 页面结束时隐藏软键盘
        if (currentFocus != null) hideKeyboard(currentFocus)
    }

    /**
     * Debounced clicks on the content root hide the keyboard of the focused view.
     */
    internal fun initSoftKeyboard() {
        // 点击外部隐藏软键盘
        getContentView()?.onClickWithDebounce {
            // 隐藏软键盘
            hideKeyboard(currentFocus)
        }
    }

    /**
     * 获取当前 Activity 对象的内容视图
     */
    fun getContentView(): ViewGroup? {
        return findViewById(android.R.id.content)
    }
    val isShowLoading: Boolean
        get() = getLoadingDialog()?.isShowing == true

    fun showLoading(immediately: Boolean = false) {
        if (isFinishing || isDestroyed) {
            return
        }

        loadingBackDispatcher?.isEnabled = true
        // Every call adds one to the count and launches a new job, which replaces loadingJob. For
        // example, if showLoading is followed by hideLoading within 300 ms, the count goes 1 to 0,
        // the job is cancelled and no dialog appears.
        loadingCount++

        loadingJob = lifecycleScope.launch {
            if (!immediately) delay(300)

            // The state is re-checked after the delay because hideLoading or finishing may have
            // happened meanwhile.
            if (isActive && loadingCount > 0 && !isFinishing && !isDestroyed) {
                if (getLoadingDialog() == null) {
                    // The dialog is held weakly, so a new one is created whenever the previous one
                    // has been collected.
                    loadingDialog = WeakReference(SymphonyLoadingDialog())
                }
                if (getLoadingDialog()?.isShowing != true) {
                    loadingDialog?.get()?.show(supportFragmentManager, "activity_loading")
                }
            }
        }
    }

    fun hideLoading() {
        // The pending job is cancelled even when the activity is finishing.
        loadingJob?.cancel()

        if (isFinishing || isDestroyed) {
            return
        }

        // The count never drops below zero, so extra hides are ignored. With two shows, the first
        // hide leaves the count at 1, and the dialog and back blocking stay until the second hide.
        if (loadingCount > 0) loadingCount--

        if (loadingCount == 0) {
            loadingBackDispatcher?.isEnabled = false
            if (getLoadingDialog()?.isShowing == true || getLoadingDialog()?.isAdded == false) {
                getLoadingDialog()?.dismiss()
            }
        }
    }

    /**
     * Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    fun <T> Flow<T>.launchInActivity() =
        launchIn(lifecycleScope)

    fun <T> Flow<T>.launchOnResumed(
        context: CoroutineContext = EmptyCoroutineContext,
        block: (T) -> Unit,
    ) {
        // Values reach block only while this activity is at least STARTED, since LiveData delivers
        // only to active observers.
        asLiveData(context).observe(this@BaseActivity) { block(it) }
    }
}
