/*
 * Provides the shared base for the app's fragments: it inflates a content view from layoutId, runs
 * initView once that view exists, and loads data on the first resume. On each later resume it
 * calls onActivityResume or onFragmentResume(false), depending on the host activity's state. It
 * also passes key events down to resumed child BaseFragments, and reports lifecycle changes to
 * FragmentTrackHelper and to the AnalyticsContainer page exposure and leave hooks. The callbacks
 * run in this order: onCreateView, onViewInflated, onViewCreated, initView, onResume, initData.
 * attachActivity and isLoading are the shared state that decide what finish(), onResume and the
 * loading helpers do.
 */
package com.solnodex.symphony.base

import android.annotation.SuppressLint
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
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import splitties.init.appCtx
import timber.log.Timber

@SuppressLint("RestrictedApi")
abstract class BaseFragment : Fragment(), AnalyticsContainer {

    /**
     * Null whenever the host is not a BaseActivity or the fragment is detached; in that case
     * finish() does nothing and onResume counts every later resume as a fragment resume.
     */
    var attachActivity: BaseActivity? = null
        private set

    private var mRootView: View? = null

    /**
     * The first-load flag: onResume sets it before calling initData. onCreateView and onDestroy
     * reset it, so a fragment whose view is recreated loads its data again on the next resume.
     */
    var isLoading = false
        private set

    override var pageEnterTime: Long = 0

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = null

    override val trackPageLeave = true

    /*************************************************************************************************************
     * 页面content布局需要的resource id，设为 0 表示不需要从指定的布局xml中加载布局
     *************************************************************************************************************/
    abstract val layoutId: Int

    /**
     * Called from onResume only on the first resume after the flag was reset, so the view and
     * initView are already in place.
     */
    abstract fun initData()

    /**
     * Called from onViewCreated, which the framework only invokes when onCreateView returned a
     * non-null view.
     */
    abstract fun initView()

    /**
     * Runs inside onCreateView right after a successful inflation and before the view is returned,
     * so it always comes before initView.
     */
    open fun onViewInflated() = Unit

    /**
     * Offers the event to resumed child BaseFragments first, recursing depth-first, and the first
     * child that returns true ends the search. For example, with A > B > C all resumed, if C's
     * onKeyDown returns true then A returns true without calling its own onKeyDown. Only when no
     * child consumes the event does this fragment handle it, and actions other than down or up
     * return false.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                if (fragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val childHandleResult = fragment.dispatchKeyEvent(event)
                    if (childHandleResult) {
                        return childHandleResult
                    }
                }
            }
        }
        return when (event.action) {
            KeyEvent.ACTION_DOWN -> onKeyDown(event.keyCode, event)
            KeyEvent.ACTION_UP -> onKeyUp(event.keyCode, event)
            else -> false
        }
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = false

    /*************************************************************************************************************
     * TODO 子类如果需要，可以重写该方法来动态加载资源
     *************************************************************************************************************/
    internal open fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        var contentView: View? = null
        // A layoutId of 0 or below yields a null view, so the fragment has no UI and initView is
        // never reached.
        val contentLayoutID = layoutId
        if (contentLayoutID > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(contentLayoutID, container, false)
        }
        return contentView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves attachActivity null for hosts that are not a BaseActivity rather
        // than throwing.
        attachActivity = requireActivity() as? BaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isLoading = false
        val inflateContentView = inflateContentView(inflater, container)
        inflateContentView?.let {
            Timber.e("inflateContentView, current fragment is ${ javaClass.simpleName}")
            mRootView = inflateContentView
            onViewInflated()
            return inflateContentView
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /*************************************************************************************************************
     * 首次恢复时加载数据，之后区分Activity恢复与Fragment恢复
     ************************************************************************************************************/
    override fun onResume() {
        super.onResume()
        // Page exposure is reported on every resume and pairs with trackPageLeave in onPause.
        trackPageExposure()
        if (!isLoading) {
            isLoading = true
            initData()
            onFragmentResume(true)
        } else {
            // After the first load, a resume seen while the host activity is still only STARTED is
            // treated as the activity coming back. Any other state, including a null host, is
            // reported as onFragmentResume(false).
            when (attachActivity?.lifecycle?.currentState) {
                Lifecycle.State.STARTED -> {
                    onActivityResume()
                }
                else -> {
                    onFragmentResume(false)
                }
            }
        }
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * first is true only on the resume that also ran initData.
     */
    open fun onFragmentResume(first: Boolean) = Unit

    open fun onActivityResume() = Unit

    override fun onPause() {
        super.onPause()
        trackPageLeave()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRootView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        isLoading = false
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        // Dropping the reference makes finish() a no-op after detach.
        attachActivity = null
    }

    fun getBundle() = arguments

    fun setLoadingStatus(loading: Boolean?) {
        if (loading == null) return
        // todo 逻辑待实现
        Timber.e("loadingStatus = $loading, 逻辑待实现")
    }

    /*************************************************************************************************************
     * 结束当前Fragment所在Activity的声明周期，相当于在Fragment中调用Activity.finish()
     *************************************************************************************************************/
    fun finish() {
        // Skips hosts that are already finishing or destroyed, so a repeated call does not finish
        // twice. finishAfterTransition plays any exit transition before finishing.
        if (attachActivity?.isFinishing == true) {
            return
        }
        if (attachActivity?.isDestroyed == true) {
            return
        }
        attachActivity?.finishAfterTransition()
    }

    /*************************************************************************************************************
     * 获取Applicaiton，可避免直接使用BaseBaseApplication
     *************************************************************************************************************/
    fun getApplication(): Application = appCtx as Application

    /**
     * Looks up the host through activity rather than attachActivity, and does nothing for
     * non-BaseActivity hosts or when detached.
     */
    fun showLoading(immediately: Boolean = false) {
        (activity as? BaseActivity)?.showLoading(immediately)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    /**
     * This and the following tracking overrides delegate unchanged to the AnalyticsContainer
     * defaults.
     */
    override fun trackCardExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        contentParentId: String?,
        attributes: Map<String, String>?
    ) {
        super.trackCardExposure(view, cardInfo, contentInfo, contentParentId, attributes)
    }

    override fun trackContentExposure(
        view: View,
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        contentParentId: String?,
        attributes: Map<String, String>?
    ) {
        super.trackContentExposure(view, cardInfo, contentInfo, contentParentId, attributes)
    }

    override fun trackClickAction(
        cardInfo: AnalyticsCardInfoProperty,
        contentInfo: AnalyticsContentInfoProperty,
        clickType: AnalyticsClickType,
        clickName: String,
        clickId: String?,
        listInfo: AnalyticsListInfoProperty?,
        attributes: Map<String, String>?
    ) {
        super.trackClickAction(cardInfo, contentInfo, clickType, clickName, clickId, listInfo, attributes)
    }

    override fun trackPageExposure() {
        super.trackPageExposure()
    }

    override fun trackPageLeave() {
        super.trackPageLeave()
    }

    /**
     * Collects in viewLifecycleScope, and the returned Job can stop collection earlier.
     */
    fun <T> Flow<T>.launchInFragment(): Job {
        return this.launchIn(viewLifecycleScope)
    }

    /**
     * The flow is collected while the [Fragment]'s view lifecycle owner is at least in [Lifecycle.State.STARTED] state.
     */
    @MainThread
    fun <T> Flow<T>.launchOnResumed(context: CoroutineContext = EmptyCoroutineContext, block: ((value: T) -> Unit)) =
        this.asLiveData(context).observe(viewLifecycleOwner, block)

}
