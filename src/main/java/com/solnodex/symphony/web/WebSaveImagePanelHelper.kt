/*
 * Previews an image supplied by a web page in a full-width Compose dialog hosted by a ComposeView,
 * and saves it on request. showSaveImagePanel builds a preview source from the image data or URL,
 * shows an error toast and stops if none can be built, and otherwise makes the container visible
 * and mounts the dialog. After a successful save, the page is notified through loadJs before the
 * panel closes.
 */
package com.solnodex.symphony.web

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.dialog.ShareImagePreviewDialogContent
import kotlinx.coroutines.launch

object WebSaveImagePanelHelper {

    fun showSaveImagePanel(
        context: Context,
        container: ComposeView,
        param: WebSaveImagePanelParam,
        loadJs: (String, Any?) -> Unit
    ) {
        // Hides the host and replaces its content with an empty composition, which removes the
        // dialog from the tree.
        fun dismiss() {
            container.visibility = View.GONE
            container.setContent { }
        }

        val source = WebShareImageHelper.buildPreviewSource(
            imageData = param.image?.data,
            imageUrl = param.image?.url,
        )
        if (source == null) {
            DynaToast.show(R.string.data_error)
            return
        }
        container.visibility = View.VISIBLE
        container.setContent {
            // The page is called back only when methodName is non-null and non-empty, with the
            // request id and the save-image channel as argument.
            WebSaveImagePanelDialog(
                context = context,
                param = param,
                source = source,
                onDismiss = ::dismiss,
                onSaveSuccess = {
                    param.methodName?.takeIf { it.isNotEmpty() }?.let { methodName ->
                        loadJs(methodName, webShareChannelResult(param.requestId, WEB_SHARE_CHANNEL_SAVE_IMAGE))
                    }
                }
            )
        }
    }
}

@Composable
private fun WebSaveImagePanelDialog(
    context: Context,
    param: WebSaveImagePanelParam,
    source: WebShareImagePreviewSource,
    onDismiss: () -> Unit,
    onSaveSuccess: () -> Unit
) {
    // Remembered across recompositions; while true, further save taps are ignored, and it is reset
    // only on failure because success dismisses the panel.
    val saving = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Dismissal is driven by the preview content, not by the dialog itself.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ShareImagePreviewDialogContent(
            true,
            saving.value,
            onDismiss,
            { dismissPreview: () -> Unit ->
                if (!saving.value) {
                    saving.value = true
                    // The save runs in the composition's scope, so it is cancelled if the dialog
                    // leaves the tree before it finishes.
                    scope.launch {
                        val saveResult = WebShareImageHelper.saveImage(
                            imageData = param.image?.data,
                            imageUrl = param.image?.url,
                            requestId = param.requestId,
                        )
                        if (saveResult.success) {
                            DynaToast.show(R.string.saved_to_album)
                            onSaveSuccess()
                            dismissPreview()
                        } else {
                            DynaToast.show(R.string.data_error)
                            // Re-enables the save action so the user can retry after a failed
                            // save.
                            saving.value = false
                        }
                    }
                }
            }
        ) {
            WebShareImagePreviewContent(source)
        }
    }
}
