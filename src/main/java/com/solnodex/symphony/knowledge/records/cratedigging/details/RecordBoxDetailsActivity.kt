/*
 * Hosts the Compose screen for one record box's details, with its state held in
 * RecordBoxDetailsViewModel. The companion builds the launch Intent, and initData reads those
 * extras back into viewModel.setup. When shared elements are enabled, onCreate sets up the window
 * transition and holds the enter animation until the ViewModel reports its view is ready. Back
 * presses and onDestroy both clear the ViewModel's element animation data. onResume and onPause
 * pair float-page exposure tracking, and the analytics getters read the currently selected box.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Transition
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.shared.RecordBoxSharedElementHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 唱匣详情页
 */
@AndroidEntryPoint
class RecordBoxDetailsActivity : Hilt_RecordBoxDetailsActivity(), MinibarContainer {

    companion object {
        /**
         * 唱匣目标类型
         *
         * - like 喜欢
         * - collect 收藏
         * - recommend 推荐池
         * - publish 发布
         */
        const val KEY_TARGET_TYPE = "originSite"

        const val LIKE = "like"
        const val COLLECT = "collect"
        const val RECOMMEND_POOL = "recommend"
        const val PUBLISH = "publish"

        // 首次进入详情页的 唱匣id
        const val KEY_FIRST_BOX_ID = "id"
        // 首次进入详情页的 类目
        const val KEY_GENRE_ID = "genreId"

        // 预选专辑
        private const val KEY_BOX_DEFAULT = "defaultBox"
        // 预选封面索引
        private const val KEY_TARGET_COVER_INDEX = "targetCoverIndex"
        // 预选专辑的数据唯一标识uid
        private const val KEY_TARGET_UID = "uid"

        /**
         * Puts id, originSite and genreId even when they are null. defaultBox and targetCoverIndex
         * are added only when non-null, so an absent index reads back as 0 in initData. No method
         * here writes the "uid" extra, so uid is non-null only when a caller adds it to the Intent
         * directly.
         */
        fun createIntent(
            context: Context,
            id: String?,
            originSite: String? = null,
            genreId: String? = null,
            defaultBox: RecordBoxEntity? = null,
            targetCoverIndex: Int? = null,
            enableSharedElement: Boolean = false
        ): Intent {
            return Intent(context, RecordBoxDetailsActivity::class.java).apply {
                putExtra(KEY_FIRST_BOX_ID, id)
                putExtra(KEY_TARGET_TYPE, originSite)
                putExtra(KEY_GENRE_ID, genreId)
                defaultBox?.let {
                    // The cast needs RecordBoxEntity to be Parcelable at runtime; if it is not, it
                    // throws ClassCastException instead of failing to compile.
                    putExtra(KEY_BOX_DEFAULT, it as android.os.Parcelable)
                }
                targetCoverIndex?.let {
                    putExtra(KEY_TARGET_COVER_INDEX, it)
                }
                // This literal key must match the one read in onCreate, since no named constant
                // ties the two together.
                putExtra("key_enable_shared_element", enableSharedElement)
            }
        }

        /**
         * 启动唱匣详情页的入口方法
         */
        fun start(
            context: Context,
            id: String?,
            originSite: String? = null,
            genreId: String? = null,
            defaultBox: RecordBoxEntity? = null,
            targetCoverIndex: Int? = null,
        ) {
            // start always disables shared elements, so a caller that wants the transition has to
            // build the Intent with createIntent itself.
            val intent = createIntent(context, id, originSite, genreId, defaultBox, targetCoverIndex, enableSharedElement = false)
            context.startActivity(intent)
        }
    }

    private val viewModel: RecordBoxDetailsViewModel by viewModels()
    private var enableSharedElement: Boolean = false

    @Composable
    override fun ComposeContent() {
        // The Compose back action goes through exitPage, the same path as the system back key.
        RecordBoxDetailsContent(
            onBack = { exitPage() }
        )
    }

    /**
     * 退出页面的统一方法
     *
     * 调用时机：
     * 1. 用户点击返回按钮
     * 2. 用户按下系统返回键
     */
    private fun exitPage() {
        // 1. 清理共享元素相关的 ViewModel 数据
        viewModel.clearElementAnimation()

        // 2. 关闭 Activity
        finish()
    }

    /**
     * 处理返回按钮/手势
     */
    private fun handleBackPressed(callback: OnBackPressedCallback) {
        // The callback argument is ignored and stays enabled, so system back never reaches the
        // default handling; finishing happens only through exitPage.
        exitPage()
    }

    override fun initData() {
        // 从 Intent 读取参数并初始化 ViewModel
        val id = intent.getStringExtra(KEY_FIRST_BOX_ID)
        val originSite = intent.getStringExtra(KEY_TARGET_TYPE)
        val genreId = intent.getStringExtra(KEY_GENRE_ID)
        val defaultBox = intent.getParcelableExtra<RecordBoxEntity>(KEY_BOX_DEFAULT)
        // Falls back to 0, the first cover, when no index was passed.
        val targetCoverIndex = intent.getIntExtra(KEY_TARGET_COVER_INDEX, 0)
        val uid = intent.getStringExtra(KEY_TARGET_UID)

        viewModel.setup(id, originSite, genreId, targetCoverIndex, defaultBox, uid)
    }

    /**
     * 设置共享元素过渡
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 读取共享元素启用标志（在 super.onCreate 之前）
        enableSharedElement = intent.getBooleanExtra("key_enable_shared_element", false)
        DynaLog.d("共享元素 - 》启用=$enableSharedElement")

        // postponeEnterTransition holds the enter animation until startPostponedEnterTransition is
        // called from the sharedElementViewReady collector, which is registered below.
        if (enableSharedElement) {
            // 设置共享元素过渡
            RecordBoxSharedElementHelper.setupWindowTransition(window)
            // 延迟进入动画（等待 View 准备）
            postponeEnterTransition()
        }

        // The window transition must be configured before this call, which is why the flag is read
        // first.
        super.onCreate(savedInstanceState)

        // 设置共享元素启用标志到 ViewModel
        viewModel.setEnableSharedElement(enableSharedElement)

        // 如果启用共享元素，设置监听器
        if (enableSharedElement) {
            // 监听共享元素准备就绪
            setupSharedElementTransitionListener()
        }

        // The callback is bound to this Activity's lifecycle, so it is removed automatically on
        // destroy.
        onBackPressedDispatcher.addCallback(this, onBackPressed = ::handleBackPressed)
    }

    override fun onDestroy() {
        // After a back press this runs a second time, following exitPage, and it also covers the
        // Activity finishing by any other route.
        viewModel.clearElementAnimation()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Uses the same flag as onResume, so every exposure event gets a matching leave event.
        if (viewModel.pageFloatPageExposure) {
            viewModel.trackFloatPageLeave()
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.pageFloatPageExposure) {
            viewModel.trackFloatPageExposure()
        }
    }

    /**
     * 设置共享元素过渡监听器
     */
    private fun setupSharedElementTransitionListener() {
        // 监听 View 准备就绪事件
        lifecycleScope.launch {
            // Each emission restarts the postponed transition. The collector lives in
            // lifecycleScope until the Activity is destroyed.
            viewModel.sharedElementViewReady.collect {
                DynaLog.d("共享元素 View 已准备就绪，启动过渡动画")
                startPostponedEnterTransition()
            }
        }

        // 监听共享元素动画事件
        window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
            // The listener is added only if the window has a shared-element enter transition;
            // otherwise nothing below is registered.
            override fun onTransitionStart(transition: Transition) {
                DynaLog.d("目标页面共享元素动画开始")
            }

            // A normal end only logs; the ViewModel notification and bitmap clearing here happen
            // only on cancel.
            override fun onTransitionEnd(transition: Transition) {
                DynaLog.d("目标页面共享元素动画结束")
            }

            override fun onTransitionCancel(transition: Transition) {
                DynaLog.d("目标页面共享元素动画取消")
                viewModel.onSharedElementAnimationEnd()
                // 动画被取消时也需要清除缓存
                RecordBoxSharedElementHelper.clearSharedBitmap()
            }

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
    }

    /**
     * 定义当前页面的分析页面信息
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("淘碟")
        set(value) {}

    /**
     * 提供当前页面的分析内容信息
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() {
            // With no selected box, the default content info is reported.
            val box = viewModel.selectedBox.value ?: return AnalyticsContentInfoProperty.default
            // The position is one-based: for example, currentIndex 0 is reported as "1" and
            // currentIndex 4 as "5".
            return AnalyticsContentInfoProperty(
                box.properTitle,
                box.entityId,
                "113",
                (viewModel.currentIndex + 1).toString(),
            )
        }
}
