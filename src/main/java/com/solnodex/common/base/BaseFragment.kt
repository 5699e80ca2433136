/*
 * Abstract fragment base that inflates its view from layoutId, drives subclass hooks from the
 * lifecycle and forwards page analytics to the AnalyticsContainer defaults. onCreateView inflates
 * and calls onViewInflated, onViewCreated calls initView, and the first onResume after a view is
 * created calls initData and then onFragmentResume(true). Later resumes call onActivityResume or
 * onFragmentResume(false). The isLoading flag carries this first-resume state. Key events enter
 * through dispatchKeyEvent, which offers them to resumed child BaseFragments depth-first before
 * this fragment's onKeyDown/onKeyUp.
 */
package com.solnodex.common.base

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import splitties.init.appCtx

@Suppress("MemberVisibilityCanBePrivate", "SameParameterValue")
abstract class BaseFragment : Fragment(), AnalyticsContainer {

    abstract val layoutId: Int

    /**
     * Non-null only between onAttach and onDetach, and only when the host activity is a
     * BaseActivity.
     */
    var attachActivity: BaseActivity? = null
        private set

    /**
     * False until the first onResume after onCreateView; it is reset in onCreateView and
     * onDestroy, so a view rebuilt from the back stack runs initData again.
     */
    var isLoading: Boolean = false
        private set

    val application: Application
        get() = appCtx as Application

    val bundle: Bundle?
        get() = arguments

    private var mRootView: View? = null

    // <editor-fold desc="Fragment生命周期">
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity throws if there is no host; the safe cast leaves null for
        // non-BaseActivity hosts, which makes finish a no-op and sends every later resume to
        // onFragmentResume(false).
        attachActivity = requireActivity() as? BaseActivity
    }

    override fun onDetach() {
        super.onDetach()
        attachActivity = null
    }

    internal open fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // A layoutId of 0 or less yields no view, so onViewInflated is skipped and the fragment
        // has no UI unless a subclass in this module overrides this.
        return if (layoutId > 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cleared here so the resume that follows a recreated view takes the first-resume branch
        // again.
        isLoading = false
        val contentView = inflateContentView(inflater, container)
        contentView?.let {
            DynaLog.e("inflateContentView, current fragment is ${javaClass.simpleName}")
            mRootView = it
            // Runs only when a view was inflated, and before onViewCreated, so initView comes
            // after it.
            onViewInflated()
        }
        return contentView
    }

    @CallSuper
    open fun onViewInflated() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Exposure is recorded on every resume, before initData or any resume hook runs.
        trackPageExposure()
        if (!isLoading) {
            isLoading = true
            initData()
            onFragmentResume(true)
        } else {
            // An activity still in STARTED is taken to mean the activity itself is returning to
            // the foreground; a resumed activity or no BaseActivity host falls through to
            // onFragmentResume(false).
            if (attachActivity?.lifecycle?.currentState == Lifecycle.State.STARTED) {
                onActivityResume()
            } else {
                onFragmentResume(false)
            }
        }

        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with trackPageExposure in onResume, so every visible stretch gets an exposure and
        // a leave event.
        trackPageLeave()

        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRootView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        isLoading = false
    }

    // The onResume Method is called whenever the user returns to an activity,
    // Whether it comes from the back Stack or from being created
    open fun onFragmentResume(first: Boolean) {
    }

    open fun onActivityResume() {
    }

    // <editor-fold desc="View初始化以及ViewModel初始化和订阅">

    @MainThread
    abstract fun initView()

    // </editor-fold>

    // <editor-fold desc="ViewModel数据初始化和订阅">

    @MainThread
    abstract fun initData()

    // </editor-fold>

    // <editor-fold desc="扩展类方法及变量集中放置处">
    fun <T> Flow<T>.launchInFragment(): Job {
        return launchIn(viewLifecycleScope)
    }

    /**
     * The extension above and this function both compile to launchInFragment(Flow) on the JVM, so
     * this one needs a different JVM name.
     */
    @JvmName("launchInFragmentOf")
    fun <T> launchInFragment(flow: Flow<T>): Job = flow.launchInFragment()

    fun <T> Flow<T>.launchOnResumed(
        context: CoroutineContext = EmptyCoroutineContext,
        block: (T) -> Unit,
    ) {
        // The LiveData collects the flow only while it has an active observer, so values arrive
        // while the view lifecycle is at least STARTED; viewLifecycleOwner throws if no view
        // exists yet.
        asLiveData(context).observe(viewLifecycleOwner, block)
    }

    // 结束所附着的Activity
    fun finish() {
        attachActivity?.apply {
            // This return leaves finish itself, so a finishing or destroyed activity is not
            // finished twice.
            if (isFinishing || isDestroyed) return
            finishAfterTransition()
        }
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Do a recursive traversal of all fragments;
        childFragmentManager.fragments.forEach {
            // Only resumed BaseFragment children are asked, each recursing into its own children;
            // the first one that returns true consumes the event and later children are skipped.
            if (it is BaseFragment &&
                it.lifecycle.currentState == Lifecycle.State.RESUMED &&
                it.dispatchKeyEvent(event)
            ) {
                return true
            }
        }

        // Actions other than down and up, such as ACTION_MULTIPLE, are never handled here.
        return when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                onKeyDown(event.keyCode, event)
            }

            KeyEvent.ACTION_UP -> {
                onKeyUp(event.keyCode, event)
            }

            else -> false
        }
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Uses the current host activity rather than attachActivity; nothing happens when the host is
     * not a BaseActivity.
     */
    fun showLoading(immediately: Boolean = false) {
        (activity as? BaseActivity)?.showLoading(immediately)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    fun setLoadingStatus(loading: Boolean?) {
        loading ?: return
        DynaLog.e("loadingStatus = $loading, 逻辑待实现")
    }
    // </editor-fold>

    // <editor-fold desc="数据埋点">

    override var pageEnterTime: Long = 0L
        get() {
            return field
        }
        set(value) {
            field = value
        }

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = null

    /**
     * Called from onResume; the override only delegates to the interface default.
     */
    override fun trackPageExposure() {
        super.trackPageExposure()
    }

    override fun trackPageLeave() {
        super.trackPageLeave()
    }

    override fun trackContentExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        listName: String?,
        listInfo: Map<String, String>?
    ) {
        super.trackContentExposure(view, cardInfo, contentInfo, listName, listInfo)
    }

    override fun trackCardExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        listName: String?,
        listInfo: Map<String, String>?
    ) {
        super.trackCardExposure(view, cardInfo, contentInfo, listName, listInfo)
    }

    override fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        clickType: AnalyticsClickType,
        clickName: String,
        navTo: String?,
        listInfo: AnalyticsListInfoProperty?,
        expand: Map<String, String>?
    ) {
        super.trackClickAction(cardInfo, contentInfo, clickType, clickName, navTo, listInfo, expand)
    }

    /**
     * Always true for every subclass unless it overrides this property.
     */
    override val trackPageLeave: Boolean
        get() = true
    // </editor-fold>

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
