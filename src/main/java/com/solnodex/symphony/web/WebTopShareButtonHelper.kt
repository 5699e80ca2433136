/*
 * Shows a share sheet for a web page's top share button inside a ComposeView and carries out the
 * chosen share. showShareDialog cleans up the requested channels, chooses between webpage and
 * image mode, and puts either a bottom action dialog or an image-preview dialog into the
 * container. Both dialogs get the same action list from buildActionConfigs. Each action either
 * shares through DynaShareUtils or saves the image, with the work launched in the caller's
 * coroutine scope. On success, the page is called back through loadJs using the method name from
 * the parameters.
 */
package com.solnodex.symphony.web

import androidx.compose.material3.ExperimentalMaterial3Api
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig
import com.solnodex.symphony.compose.dialog.ShareImagePreviewDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object WebTopShareButtonHelper {
    /**
     * Used when the page sends no channels or an empty list, in this order: WeChat friend,
     * moments, save image.
     */
    private val defaultChannels = listOf(
        WebShareChannels.CHANNEL_WECHAT,
        WebShareChannels.CHANNEL_MOMENTS,
        WebShareChannels.CHANNEL_SAVE_IMAGE
    )
    /**
     * Any channel id outside this set is dropped by normalizedChannels, so the when in
     * buildActionConfigs never sees an unknown id.
     */
    private val supportedChannels = defaultChannels.toSet()

    fun showShareDialog(
        container: ComposeView,
        param: WebTopShareButtonParam,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ) {
        // Hides the container and replaces its content with nothing, which removes whichever
        // dialog was composed. Both dialogs receive this as their dismiss callback.
        fun dismiss() {
            container.visibility = View.GONE
            container.setContent { }
        }

        // If every requested channel is unsupported (for example [9]), the method returns without
        // touching the container, so nothing appears.
        if (normalizedChannels(param).isEmpty()) {
            return
        }
        val imageShare = isImageShare(param)
        val imagePreviewSource = if (imageShare) {
            WebShareImageHelper.buildPreviewSource(param.image?.data, param.image?.url)
        } else {
            null
        }
        // In image mode, a missing preview source hides the container and shows a "preparing"
        // toast instead of opening an empty preview.
        if (imageShare && imagePreviewSource == null) {
            dismiss()
            DynaToast.show(R.string.web_share_image_preparing)
            return
        }
        // Webpage mode uses the plain bottom sheet with no preview.
        if (!imageShare) {
            container.visibility = View.VISIBLE
            container.setContent {
                WebTopShareDialog(
                    param = param,
                    scope = shareCoroutineScope,
                    loadJs = loadJs,
                    dismiss = ::dismiss
                )
            }
            return
        }
        container.visibility = View.VISIBLE
        container.setContent {
            // imagePreviewSource is non-null here because the image-mode null case already
            // returned above.
            WebTopShareImagePreviewDialog(
                param = param,
                imagePreviewSource = imagePreviewSource!!,
                scope = shareCoroutineScope,
                loadJs = loadJs,
                dismiss = ::dismiss
            )
        }
    }

    private fun showDataErrorToast() {
        DynaToast.show(R.string.data_error)
    }

    private fun showShareValidationToast(
        isWxInstalled: Boolean,
        hasShareData: Boolean,
        param: WebTopShareButtonParam
    ) {
        // The branch order decides which toast appears. If WeChat is missing and the data is also
        // incomplete, only the install toast is shown. Image shares reuse the generic data-error
        // toast.
        when {
            !isWxInstalled -> DynaToast.show("请先安装微信")
            !hasShareData && isImageShare(param) -> showDataErrorToast()
            !hasShareData -> DynaToast.show("分享信息不完整")
            else -> Unit
        }
    }

    private object WebShareChannels {
        const val CHANNEL_WECHAT = 1
        const val CHANNEL_MOMENTS = 2
        const val CHANNEL_SAVE_IMAGE = 3
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun WebTopShareDialog(
        param: WebTopShareButtonParam,
        scope: CoroutineScope,
        loadJs: (String, Any) -> Unit,
        dismiss: () -> Unit
    ) {
        // This is remembered with no key, so the installed check runs once while this dialog stays
        // in composition.
        val isWxInstalled = remember { DynaShareUtils.isWxInstalled() }
        // Keyed on param, so the action list is rebuilt only when a different parameter object
        // arrives.
        val actionConfigs = remember(param) {
            buildActionConfigs(
                param = param,
                isWxInstalled = isWxInstalled,
                shareCoroutineScope = scope,
                loadJs = loadJs
            )
        }
        // Nothing is drawn when no action survives. The container stays visible but empty until
        // dismiss is called.
        if (actionConfigs.isEmpty()) return
        BottomActionDialog(
            list = actionConfigs,
            visible = true,
            onDismiss = dismiss
        )
    }

    @Composable
    private fun WebTopShareImagePreviewDialog(
        param: WebTopShareButtonParam,
        imagePreviewSource: WebShareImagePreviewSource,
        scope: CoroutineScope,
        loadJs: (String, Any) -> Unit,
        dismiss: () -> Unit
    ) {
        val isWxInstalled = remember { DynaShareUtils.isWxInstalled() }
        val actionConfigs = remember(param) {
            buildActionConfigs(
                param = param,
                isWxInstalled = isWxInstalled,
                shareCoroutineScope = scope,
                loadJs = loadJs
            )
        }
        if (actionConfigs.isEmpty()) return
        ShareImagePreviewDialog(
            showPreview = true,
            isSaving = false,
            onDismiss = dismiss,
            onSave = { _ -> },
            onDialogDismiss = dismiss,
            actions = actionConfigs,
            onActionClick = { actionConfig, _ ->
                dismiss()
                actionConfig.onClick()
            }
        ) {
            WebShareImagePreviewContent(source = imagePreviewSource)
        }
    }

    private fun buildActionConfigs(
        param: WebTopShareButtonParam,
        isWxInstalled: Boolean,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ): List<BottomActionDialogConfig> {
        return buildList {
            // Actions follow the order of the normalized channels. For example, channels [3,1]
            // give "save" first, then the friend share.
            normalizedChannels(param).forEach { channel ->
                when (channel) {
                    WebShareChannels.CHANNEL_WECHAT -> {
                        add(
                            buildWechatConfig(
                                param = param,
                                channel = WebShareChannels.CHANNEL_WECHAT,
                                title = "微信好友",
                                icon = R.drawable.ic_share_target_wechat,
                                target = ShareTarget.WECHAT,
                                isWxInstalled = isWxInstalled,
                                shareCoroutineScope = shareCoroutineScope,
                                loadJs = loadJs
                            )
                        )
                    }

                    WebShareChannels.CHANNEL_MOMENTS -> {
                        add(
                            buildWechatConfig(
                                param = param,
                                channel = WebShareChannels.CHANNEL_MOMENTS,
                                title = "朋友圈",
                                icon = R.drawable.ic_share_target_wechat_moment,
                                target = ShareTarget.WECHAT_MOMENTS,
                                isWxInstalled = isWxInstalled,
                                shareCoroutineScope = shareCoroutineScope,
                                loadJs = loadJs
                            )
                        )
                    }

                    WebShareChannels.CHANNEL_SAVE_IMAGE -> {
                        add(
                            buildSaveImageConfig(
                                param = param,
                                shareCoroutineScope = shareCoroutineScope,
                                loadJs = loadJs
                            )
                        )
                    }
                }
            }
        }
    }

    // Missing or empty channel lists fall back to the default channels.
    private fun normalizedChannels(param: WebTopShareButtonParam): List<Int> {
        // The input is deduplicated before filtering, keeping the first occurrence. For example,
        // [3,1,3,9] becomes [3,1,9] and then [3,1]. Both null and [] become [1,2,3].
        return (param.channels?.ifEmpty { defaultChannels } ?: defaultChannels)
            .distinct()
            .filter(supportedChannels::contains)
    }

    private fun buildWechatConfig(
        param: WebTopShareButtonParam,
        channel: Int,
        title: String,
        icon: Int,
        target: ShareTarget,
        isWxInstalled: Boolean,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ): BottomActionDialogConfig {
        // Computed once when the config is built, not at click time. The enable flag and the
        // disabled-click toast both use this same value.
        val hasShareData = hasWechatShareData(param)
        return BottomActionDialogConfig(
            icon = icon,
            title = title,
            enable = isWxInstalled && hasShareData,
            onDisabledClick = {
                showShareValidationToast(
                    isWxInstalled = isWxInstalled,
                    hasShareData = hasShareData,
                    param = param
                )
            },
            onClick = {
                shareContent(
                    param = param,
                    target = target,
                    channel = channel,
                    shareCoroutineScope = shareCoroutineScope,
                    loadJs = loadJs
                )
            }
        )
    }

    private fun buildSaveImageConfig(
        param: WebTopShareButtonParam,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ): BottomActionDialogConfig {
        // Save is enabled whenever image data or a URL is present, whether or not the share type
        // is image.
        val hasImageSource = hasImageSource(param)
        return BottomActionDialogConfig(
            icon = R.drawable.ic_download_pic,
            title = "保存到相册",
            enable = hasImageSource,
            onDisabledClick = {
                showDataErrorToast()
            },
            onClick = {
                saveImageToAlbum(shareCoroutineScope, param, loadJs)
            }
        )
    }

    private fun saveImageToAlbum(
        scope: CoroutineScope,
        param: WebTopShareButtonParam,
        loadJs: (String, Any) -> Unit
    ) {
        // Runs in the caller's scope, so the save keeps going after the dialog has been dismissed.
        scope.launch {
            val saved = WebShareImageHelper.saveImage(
                imageData = param.image?.data,
                imageUrl = param.image?.url,
                requestId = param.requestId
            )

            // Only a successful save reports back to the page, and it reports the save-image
            // channel id.
            if (saved.success) {
                DynaToast.show(R.string.saved_to_album)
                notifyShareSuccess(param, WebShareChannels.CHANNEL_SAVE_IMAGE, loadJs)
            } else {
                DynaToast.show(R.string.data_error)
            }
        }
    }

    private fun hasImageSource(param: WebTopShareButtonParam): Boolean {
        // True when either the data or the URL is non-blank. Whitespace-only values count as
        // missing.
        return !param.image?.data.isNullOrBlank() || !param.image?.url.isNullOrBlank()
    }

    private fun hasWechatShareData(param: WebTopShareButtonParam): Boolean {
        return when {
            isImageShare(param) -> hasImageSource(param)
            else -> {
                // A webpage share needs a non-blank title and URL. The description and thumbnail
                // are optional.
                val webpage = param.webpage ?: return false
                !webpage.title.isNullOrBlank() && !webpage.url.isNullOrBlank()
            }
        }
    }

    private fun shareContent(
        param: WebTopShareButtonParam,
        target: ShareTarget,
        channel: Int,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ) {
        when {
            isImageShare(param) -> shareImage(param, target, channel, shareCoroutineScope, loadJs)
            else -> shareWebpage(param, target, channel, shareCoroutineScope, loadJs)
        }
    }

    private fun isImageShare(param: WebTopShareButtonParam): Boolean {
        // Matching ignores case. A missing or unknown shareType falls back to image mode only when
        // no webpage object is present. For example, a null type with a webpage gives webpage
        // mode.
        return when (param.shareType?.lowercase()) {
            WEB_SHARE_TYPE_IMAGE -> true
            WEB_SHARE_TYPE_WEBPAGE -> false
            else -> param.webpage == null
        }
    }

    private fun shareImage(
        param: WebTopShareButtonParam,
        target: ShareTarget,
        channel: Int,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ) {
        shareCoroutineScope.launch {
            // A null image ends the coroutine silently, with no toast or log. Config building
            // normally prevents this, because without an image source the WeChat actions are
            // disabled.
            val image = param.image ?: return@launch
            val shareImage = WebShareImageHelper.loadShareImageFile(
                imageData = image.data,
                imageUrl = image.url,
                requestId = param.requestId
            )
            val imageFile = shareImage.imageFile
            // Failing to prepare the file is logged with the error code and request id, and the
            // user sees the data-error toast.
            if (imageFile == null) {
                DynaLog.w(
                    "微信图片分享准备失败 target=$target, channel=$channel, " +
                            "errorCode=${shareImage.errorCode}, requestId=${param.requestId}"
                )
                showDataErrorToast()
                return@launch
            }

            val success = DynaShareUtils.shareImageFile(
                target = target,
                imageFile = imageFile,
                thumbData = shareImage.thumbData
            )
            // A failed share result does nothing here: there is no toast and no callback to the
            // page.
            if (success) {
                notifyShareSuccess(param, channel, loadJs)
            }
        }
    }

    private fun shareWebpage(
        param: WebTopShareButtonParam,
        target: ShareTarget,
        channel: Int,
        shareCoroutineScope: CoroutineScope,
        loadJs: (String, Any) -> Unit
    ) {
        shareCoroutineScope.launch {
            // Null fields are passed as empty strings, except thumbUrl, which is passed as it is.
            val webpage = param.webpage ?: return@launch
            val success = DynaShareUtils.shareWebpage(
                target = target,
                title = webpage.title.orEmpty(),
                description = webpage.desc.orEmpty(),
                webpageUrl = webpage.url.orEmpty(),
                thumbUrl = webpage.thumbUrl
            )
            // As with image sharing, the page is notified only on success, and the channel it
            // receives is the tapped channel, not the target.
            if (success) {
                notifyShareSuccess(param, channel, loadJs)
            }
        }
    }

    private fun notifyShareSuccess(
        param: WebTopShareButtonParam,
        channel: Int,
        loadJs: (String, Any) -> Unit
    ) {
        val methodName = param.methodName
        // Without a callback name the page is never notified, and no error is shown.
        if (methodName.isNullOrEmpty()) return
        // The payload pairs the request id with the channel id, so the page can match the callback
        // to its request.
        loadJs(methodName, webShareChannelResult(param.requestId, channel))
    }
}
