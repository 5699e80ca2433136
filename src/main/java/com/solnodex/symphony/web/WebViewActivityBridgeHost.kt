/*
 * Implements the JavaScript bridge host for a web view screen by forwarding each call to a
 * WebViewActivity that is held only through a weak reference, so calls that arrive after the
 * activity is gone do nothing. Most methods pass straight through, while those that change views
 * launch on the activity's lifecycleScope with the main dispatcher. Both share-button setters
 * store the IconElement they build in topShareButtonElement, and triggerTopShareButtonClick later
 * clicks that element, so a trigger before any button is set does nothing. Record-store activity
 * deletion is reached only from the share dialog; it uses a lazily obtained community API and a
 * flag that drops repeated requests while one is running.
 */
package com.solnodex.symphony.web

import android.app.Activity
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DeleteStoreActivityRequest
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import com.solnodex.symphony.compose.dialog.ShareBottomActionDialog
import com.solnodex.symphony.compose.dialog.ShareData
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.knowledge.records.collection.helper.DiscogsImportHelper
import dagger.hilt.android.EntryPointAccessors
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 为 js 回调方法调用提供保活
 */
class WebViewActivityBridgeHost(activity: WebViewActivity) : SymphonyJsBridgeHost {
    /**
     * A weak reference keeps this host from holding the activity alive after the screen closes.
     */
    private val activityReference = WeakReference(activity)


    /**
     * Read again on every call, so each method sees null once the activity has been collected and
     * skips its work.
     */
    private val activity: WebViewActivity?
        get() = activityReference.get()

    /**
     * Resolved on first use, which happens only when a record-store activity is deleted.
     */
    private val communityApi: DynaCommunityApi by lazy { createCommunityApi() }

    /**
     * Set before the delete coroutine starts and cleared in its finally block, so a second delete
     * tap during a running request returns at once.
     */
    private var isDeletingRecordStoreActivity: Boolean = false

    /**
     * 系统是否关闭了自动旋转，true表示方向已锁定，false表示未锁定
     */
    override fun isOrientationLocked(): Boolean {
        // The setting is 1 when auto-rotate is on; for example, 1 returns false. The default of 0
        // means a missing setting is reported as locked.
        return Settings.System.getInt(appCtx.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
    }

    /**
     * 关闭
     * @param param 关闭页面时传递的参数，暂未使用
     */
    override fun close(param: String) {
        // The feedback event is tracked before finishing, so it is still sent if
        // finishAfterTransition throws.
        activity?.let { act ->
            act.lifecycleScope.launch(Dispatchers.Main) {
                // 检查当前页面是否为反馈页面
                if (act.isFeedBackPage()) {
                    // 如果来自反馈页面，发送埋点信息
                    AppTrackEvent.SuggestionPublishFinish.track()
                }
                // Any exception from finishing is printed and swallowed, so it does not escape the
                // coroutine.
                try {
                    // 结束当前 Activity 并携带动画效果
                    act.finishAfterTransition()
                } catch (e: Exception) {
                    // 捕获并打印异常信息
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * 显示底部评论工具栏
     * @param bottomBarParam 底部工具栏参数，包括点赞、收藏状态等信息
     */
    override fun showBottomBar(bottomBarParam: BottomBarParam) {
        activity?.showWebViewBottomBar(bottomBarParam)
    }

    /**
     * 隐藏底部评论工具栏
     */
    override fun hideBottomBar() {
        activity?.hideWebViewBottomBar()
    }

    /**
     * 控制底部工具栏是否显示
     */
    override fun controlBottomBar(visible: Boolean) {
        activity?.controlBottomBar(visible)
    }

    /**
     * 设置全屏状态及屏幕方向
     */
    override fun setFullScreenStatus(status: Boolean, orientation: ContainerOrientation) {
        activity?.setFullScreenStatus(status, orientation)
    }

    /**
     * 设置 sensors_refer 参数
     */
    override fun setSensorsRefer(refer: String) {
        activity?.setSensorsRefer(refer)
    }

    /**
     * @param isHide true 隐藏标题栏，false 显示标题栏
     */
    override fun setTitleBarVisibleState(isHide: Boolean) {
        activity?.setTitleBarVisibleState(isHide)
    }

    /**
     * 显示保存图片工具栏
     */
    override fun showSaveImagePanel(param: WebSaveImagePanelParam) {
        activity?.showSaveImagePanel(param)
    }

    /**
     * 检测位置信息 & 定位
     */
    override fun getLocation(locationParam: WebLocationParam) {
        // Passing loadJs as a method reference lets the location handler report its result back to
        // the page.
        activity?.let {
            WebLocationBridgeHandler.getLocation(
                activity = it,
                scope = it.lifecycleScope,
                param = locationParam,
                loadJs = it::loadJs,
            )
        }
    }

    /**
     * 跳转地图导航
     */
    override fun openMapNavigation(navigationParam: WebMapNavigationParam) {
        activity?.openMapNavigation(navigationParam)
    }

    /**
     * 显示右上角分享按钮
     */
    override fun showTopEndShare(shareParam: WebShareParam) {
        activity?.let { act ->
            act.lifecycleScope.launch(Dispatchers.Main) {

                // Only the exact string "1" shows the button; null or any other value removes it.
                if(shareParam.showShare == "1") {
                    // 保存分享数据
                    val postShareData = ShareData(
                        title = shareParam.shareTitle ?: "",
                        description = shareParam.shareDesc ?: "",
                        shareUrl = shareParam.shareUrl ?: "",
                        imageUrl = shareParam.shareThumbUrl,
                        onWxActionClick = {
                            trackTopShareClick(shareParam, "微信好友")
                        },
                        onWxMomentsActionClick = {
                            trackTopShareClick(shareParam, "朋友圈")
                        }
                    )
                    // 右上角分享按钮，点击后显示分享弹窗
                    topShareButtonElement = IconElement.share(onClick = { _ ->
                        act.binding.shareDialogContainer.apply{
                            // The dialog is composed only on click, and onDismiss hides the
                            // container and swaps in empty content to remove the dialog.
                            visibility = View.VISIBLE
                            setContent {
                                ShareBottomActionDialog(
                                    data = postShareData,
                                    visible = true,
                                    onDismiss = {
                                        visibility = View.GONE
                                        setContent { }
                                    },
                                    scope = act.lifecycleScope
                                )
                            }
                        }
                        trackTopShareClick(shareParam, "分享")

                    })


                    // The same element goes on both title bars so it shows whichever bar is
                    // visible; triggerTopShareButtonClick clicks it against titleBar.
                    act.binding.titleBar.setRightSlot1(topShareButtonElement)
                    act.binding.transparentTitleBar.setRightSlot1(topShareButtonElement)
                } else {
                    // Clearing the stored element turns later triggerTopShareButtonClick calls
                    // into no-ops.
                    topShareButtonElement = null

                    act.binding.titleBar.setRightSlot1(null)
                    act.binding.transparentTitleBar.setRightSlot1(null)
                }
            }
        }
    }

    /**
     * 设置右上角分享按钮，点击后通过 js 回调处理分享
     */
    override fun setTopShareButton(param: WebTopShareButtonParam) {
        activity?.let { act ->
            act.lifecycleScope.launch(Dispatchers.Main) {
                if (param.showShare == "1") {
                    // Unlike showTopEndShare, this dialog is built by WebTopShareButtonHelper, and
                    // share results return to the page through loadJs.
                    topShareButtonElement = IconElement.share(onClick = { _ ->
                        WebTopShareButtonHelper.showShareDialog(
                            act.binding.shareDialogContainer,
                            param,
                            act.lifecycleScope,
                            act::loadJs,
                        )
                    })
                    act.binding.titleBar.setRightSlot1(topShareButtonElement)
                    act.binding.transparentTitleBar.setRightSlot1(topShareButtonElement)
                } else {
                    topShareButtonElement = null
                    act.binding.titleBar.setRightSlot1(null)
                    act.binding.transparentTitleBar.setRightSlot1(null)
                    // Hiding the button also closes any share dialog that is open;
                    // showTopEndShare's hide branch leaves the container as it is.
                    act.binding.shareDialogContainer.apply {
                        visibility = View.GONE
                        setContent { }
                    }
                }
            }
        }
    }

    /**
     * 当前右上角分享按钮，供直接触发点击
     */
    private var topShareButtonElement: IconElement? = null

    /**
     * Does nothing when no share button is currently set.
     */
    override fun triggerTopShareButtonClick() {
        activity?.let { act ->
            act.lifecycleScope.launch(Dispatchers.Main) {
                topShareButtonElement?.performClick(act.binding.titleBar)
            }
        }
    }

    /**
     * 分享埋点
     * @param webShareParam 分享的参数
     * @param title 分享的按钮文案
     */
    private fun trackTopShareClick(webShareParam: WebShareParam, title: String) {
        // The page name is fixed and the card info is the default; a missing share title is sent
        // as an empty content name.
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("post底层页"),
            AnalyticsContentInfoProperty(
                contentName = webShareParam.shareTitle ?: "",
                contentId = webShareParam.bizId,
                contentType = webShareParam.bizType
            ),
            AnalyticsClickType.ButtonClick,
            buttonName = title
        )
    }

    /**
     * 显式分享，主要用于记售博唱片店活动分享
     * @param shareParam 分享的参数
     */
    override fun showRecordStoreActivityShareDialog(shareParam: WebShareParam) {
        activity?.let { act ->
            act.lifecycleScope.launch(Dispatchers.Main) {
                // The share dialog opens only for params the helper accepts as record-store
                // activities; other params end the coroutine silently.
                if (!WebRecordStoreActivityShareHelper.isRecordStoreActivity(shareParam)) {
                    // 非记售博活动分享
                    return@launch
                }
                act.binding.shareDialogContainer.apply {
                    WebRecordStoreActivityShareHelper.showShareDialog(
                        context = act,
                        container = this,
                        param = shareParam,
                        shareCoroutineScope = act.lifecycleScope,
                        onTrackClick = { title -> trackTopShareClick(shareParam, title) },
                        onDeleteActivity = {
                            deleteRecordStoreActivity(
                                act,
                                it
                            )
                        },
                    )
                    // This logs the opening of the dialog itself; clicks inside the dialog are
                    // tracked with their own titles through onTrackClick.
                    trackTopShareClick(shareParam, "分享")
                }
            }
        }
    }

    private fun deleteRecordStoreActivity(
        act: WebViewActivity,
        activityId: String,
    ) {
        // Duplicate requests are dropped rather than queued.
        if (isDeletingRecordStoreActivity) {
            return
        }
        isDeletingRecordStoreActivity = true

        // The finally block runs after success, error or cancellation, so the loading view is
        // hidden and the flag is reset in every case.
        act.lifecycleScope.launch(context = Dispatchers.Main) {
            try {
                DynaNetworkClient.safeApiCall({
                    communityApi.deleteStoreActivity(DeleteStoreActivityRequest(activityId = activityId))
                }).collect {
                    when (it) {
                        is ApiResult.Loading -> {
                            // The loading view shown here is hidden only in the finally block,
                            // after the result flow has finished.
                            act.showLoading(true)
                        }

                        is ApiResult.Success -> {
                            DynaToast.show("删除成功")
                            // On success the activity closes and refreshes the previous web page.
                            act.closeAndRefreshPreviousWebPage()
                        }

                        is ApiResult.Error -> {
                            // A null or blank exception message falls back to "删除失败"; for example,
                            // a message of "" shows that default text.
                            DynaToast.show(it.exception.message.orEmpty().ifBlank { "删除失败" })
                        }
                    }
                }
            } finally {
                act.hideLoading()
                isDeletingRecordStoreActivity = false
            }
        }
    }

    /**
     * 设置是否切换深色标题栏
     */
    override fun switchTitleBarStyle(showDarkTitleBar: Boolean, animate: Boolean, title: String?) {
        activity?.switchTitleBarStyle(showDarkTitleBar, animate, title)
    }

    /**
     * 修改标题栏背景色
     * param color : 颜色
     */
    override fun changeTitleBarBg(color: Int) {
        activity?.changeTitleBarBg(color)
    }

    /**
     * 设置标题栏遮罩
     * param visible : 是否显示
     * param colorInt : 颜色
     * param alphaFloat : 透明度
     */
    override fun changeTitleBarMask(visible: Boolean, colorInt: Int?, alphaFloat: Float) {
        activity?.changeTitleBarMask(visible, colorInt, alphaFloat)
    }

    /**
     * js标准调用跳转releaseContribution页面,上传封面页成功回调
     */
    override fun uploadReleaseSuccessAction(param: String) {
        // The string param is not passed on.
        activity?.uploadReleaseSuccessAction()
    }

    /**
     * 发布笔记
     */
    override fun publishNote(input: WebPublishNoteInput) {
        activity?.publishNote(input)
    }

    /**
     * 多选关联唱片店
     */
    override fun didSelectRecordStores(param: WebRecordStoreSelectionParam) {
        // A null result means no complete store entry was found; the call is logged and no
        // activity result is set.
        val result = param.firstValidResult()
        if (result == null) {
            DynaLog.e("didSelectRecordStores 方法退出，$param 唱片店信息不全")
            return
        }
        // Validation runs before this check, so invalid params are logged even if the activity is
        // already gone.
        val act = activity ?: return
        act.lifecycleScope.launch(context = Dispatchers.Main) {
            // This only sets the result; the activity stays open until something else finishes it.
            act.setResult(
                Activity.RESULT_OK,
                StartRecordStoreSelectionForResult.createResultIntent(result = result)
            )
        }
    }

    /**
     * js通知原生载入js
     */
    override fun loadJs(jsName: String, param: Any?) {
        activity?.loadJs(jsName, param)
    }


    /**
     * 导入discogs进度状态变化通知
     * 包含：导入失败+原因
     *      导入进行中+当前进度
     *      导入成功
     */
    override fun updateDiscogsImportStatus(status: DiscogsImportStatusInfo) {
        // This call does not use the activity, so status updates still go through after the
        // activity has been collected.
        DiscogsImportHelper.updateDiscogsStatus(status)
    }

    /**
     * Returns null once the activity is gone, which lets the caller skip work that needs a scope.
     */
    override fun getBridgeScope(): CoroutineScope? {
        return activity?.lifecycleScope
    }

    override fun getBridgeFragmentManager(): FragmentManager? {
        return activity?.supportFragmentManager
    }

    /**
     * Resolved from the application context through a Hilt entry point, so the API does not depend
     * on the activity.
     */
    private fun createCommunityApi(): DynaCommunityApi =
        EntryPointAccessors.fromApplication(
            appCtx,
            DynaApiEntrypoint::class.java,
        ).communityApi
}
