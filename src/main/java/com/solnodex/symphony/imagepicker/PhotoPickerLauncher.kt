/*
 * Lets an AppCompatActivity pick one or several images. It uses the system photo picker when
 * available and otherwise falls back to a Matisse gallery, which first needs the photos
 * permission. A pick call stores a PendingRequest, and each launch records its picker in
 * pickerSource. The shared result callback reads both to parse the returned intent and pass URIs
 * to the caller's callback. Single system picks may go through a preview screen on a second
 * launcher first. Every finishing path clears the pending request, so only one pick is tracked and
 * a new call replaces an earlier one.
 */
package com.solnodex.symphony.imagepicker

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.imagepicker.internal.MatisseCoilEngine
import com.solnodex.symphony.imagepicker.internal.SystemPhotoPickerHelper
import com.zhihu.matisse.internal.ui.AvatarEditPreviewActivity
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse

/**
 * The constructor registers both result launchers. Under the AndroidX result API, that must happen
 * before the activity reaches STARTED, for example as a property initializer or in onCreate.
 */
fun AppCompatActivity.registerPhotoPicker(): PhotoPickerLauncher {
    return PhotoPickerLauncher(this)
}

class PhotoPickerLauncher(
    private val activity: AppCompatActivity
) {
    /**
     * Set by pickSingle or pickMulti and cleared when a pick finishes, is cancelled or is denied.
     * The callbacks read it to choose which caller callback to run and with what limits.
     */
    private var pendingRequest: PendingRequest? = null
    /**
     * Decides how the result intent is parsed. Only SYSTEM single picks are routed through the
     * confirm screen.
     */
    private var pickerSource: PickerSource = PickerSource.SYSTEM

    /**
     * Shared by the system picker and the Matisse gallery; pickerSource tells onPickerResult which
     * one answered.
     */
    private val pickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onPickerResult(result)
    }

    // Receives the result of the confirm-before-return preview screen.
    private val confirmLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val request = pendingRequest as? PendingRequest.Single
        // A cancelled preview, a request cleared meanwhile, or a null parsed URI delivers nothing.
        // The request is cleared in every case.
        if (result.resultCode == Activity.RESULT_OK && request != null) {
            AvatarEditPreviewActivity.parseSelectedUri(result.data)?.let(request.onSelected)
        }
        clearPendingRequest()
    }

    fun pickSingle(
        options: SinglePhotoPickerOptions = SinglePhotoPickerOptions(),
        onSelected: (Uri) -> Unit
    ) {
        // Stored before any launch so the result callback and the permission path can find it
        // later.
        pendingRequest = PendingRequest.Single(options = options, onSelected = onSelected)
        // When the system picker exists, no permission is requested; otherwise the photos
        // permission is checked before the gallery opens.
        if (SystemPhotoPickerHelper.isSupported(activity)) {
            pickerSource = PickerSource.SYSTEM
            pickerLauncher.launch(SystemPhotoPickerHelper.createSingleImageIntent())
            return
        }

        ensureLegacyPermissionOrLaunch(options)
    }

    fun pickMulti(
        currentCount: Int,
        maxCount: Int,
        options: MultiPhotoPickerOptions = MultiPhotoPickerOptions(),
        onSelected: (List<Uri>) -> Unit
    ) {
        // Example: with currentCount 9 and maxCount 9, only the limit toast appears and any
        // earlier pending request is left untouched.
        if (currentCount >= maxCount) {
            DynaToast.show("图片添加数量已达到上限")
            return
        }

        pendingRequest = PendingRequest.Multi(
            currentCount = currentCount,
            maxCount = maxCount,
            options = options,
            onSelected = onSelected
        )
        if (SystemPhotoPickerHelper.isSupported(activity)) {
            pickerSource = PickerSource.SYSTEM
            // Only the free slots are requested: with 3 of 9 used, the system picker is asked for
            // 6 images.
            pickerLauncher.launch(
                SystemPhotoPickerHelper.createMultiImageIntent(maxCount - currentCount)
            )
            return
        }

        ensureLegacyPermissionOrLaunch(options)
    }

    private fun onPickerResult(result: ActivityResult) {
        // Any non-OK result, such as backing out of the picker, drops the request without calling
        // back.
        if (result.resultCode != Activity.RESULT_OK) {
            clearPendingRequest()
            return
        }

        when (val request = pendingRequest) {
            is PendingRequest.Single -> handleSingleResult(request, result.data)
            is PendingRequest.Multi -> handleMultiResult(request, result.data)
            // A null request means it was already cleared, so the result is ignored.
            null -> {}
        }
    }

    private fun handleSingleResult(request: PendingRequest.Single, data: Intent?) {
        val selectionUri = when (pickerSource) {
            PickerSource.SYSTEM -> {
                // Asks the parser for at most one URI and keeps the first.
                val selectionResult = SystemPhotoPickerHelper.parseResult(data, 1)
                selectionResult.uris.firstOrNull()
            }

            PickerSource.LEGACY -> {
                val legacyResult = Matisse.obtainResult(data)
                legacyResult?.firstOrNull()
            }
        }

        // An empty selection ends the request silently.
        if (selectionUri == null) {
            clearPendingRequest()
            return
        }

        // The legacy intent already carries the confirmBeforeReturn setting, so only system-picker
        // results go to the preview screen. The request stays pending until confirmLauncher
        // returns.
        if (
            pickerSource == PickerSource.SYSTEM &&
            request.options.behavior == SinglePickBehavior.CONFIRM_BEFORE_RETURN
        ) {
            confirmLauncher.launch(AvatarEditPreviewActivity.createIntent(activity, selectionUri))
            return
        }

        request.onSelected(selectionUri)
        clearPendingRequest()
    }

    private fun handleMultiResult(request: PendingRequest.Multi, data: Intent?) {
        // Free slots at launch time, e.g. 9 - 3 = 6. This value is both the parse limit and the
        // number shown in the trim message.
        val remainingCount = request.maxCount - request.currentCount
        val selectionResult = when (pickerSource) {
            PickerSource.SYSTEM -> SystemPhotoPickerHelper.parseResult(data, remainingCount)
            PickerSource.LEGACY -> {
                // Matisse results are used as returned and marked untrimmed; its intent was built
                // with maxSelectable from the same counts.
                val legacyUris = Matisse.obtainResult(data).orEmpty()
                SystemPhotoPickerHelper.SelectionResult(
                    uris = legacyUris,
                    wasTrimmed = false
                )
            }
        }

        // Shown only when the parser reports that it cut the selection down to remainingCount.
        if (selectionResult.wasTrimmed && remainingCount > 0) {
            DynaToast.show(
                "最多还能添加${remainingCount}张图片，已自动保留前$remainingCount" + "张"
            )
        }

        // An empty list skips the callback, but the request is still cleared.
        if (selectionResult.uris.isNotEmpty()) {
            request.onSelected(selectionResult.uris)
        }
        clearPendingRequest()
    }

    private fun launchLegacyPicker() {
        // Set before the intent is built so the later result is parsed as a Matisse result.
        pickerSource = PickerSource.LEGACY

        val intent = when (val request = pendingRequest) {
            is PendingRequest.Single -> createLegacySingleIntent(request.options)
            is PendingRequest.Multi -> createLegacyMultiIntent(request)
            null -> null
        }

        // With no pending request there is nothing to launch, and the state is simply cleared.
        intent?.let(pickerLauncher::launch) ?: clearPendingRequest()
    }

    // Builds the Matisse gallery intent used when the system photo picker is unavailable.
    private fun createLegacySingleIntent(options: SinglePhotoPickerOptions): Intent {
        // maxSelectable(0, 1) limits the gallery to one image. Both return flags come from the
        // same option, so exactly one of confirmBeforeReturn and directReturn is true.
        return Matisse.from(activity)
            .choose(MimeType.ofStaticImage())
            .theme(R.style.ImagePicker_Matisse_Custom)
            .c(false)
            .confirmBeforeReturn(options.behavior == SinglePickBehavior.CONFIRM_BEFORE_RETURN)
            .maxSelectable(0, 1)
            .directReturn(options.behavior == SinglePickBehavior.DIRECT_RETURN)
            .spanCount(3)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(MatisseCoilEngine())
            .showPreview(false)
            .a(true)
            .g(false)
            .createIntent()
    }

    // Builds the Matisse gallery intent for multi selection, with an optional preview handler.
    private fun createLegacyMultiIntent(request: PendingRequest.Multi): Intent {
        // Preview is shown if enabled explicitly or if the caller supplies its own preview
        // handler.
        val previewLauncher = request.options.legacyPreviewEnabled || request.options.onLegacyPreview != null

        val builder = Matisse.from(activity)
            .choose(MimeType.ofStaticImage())
            .theme(R.style.ImagePicker_Matisse_Custom)
            .c(false)
            .maxSelectable(request.currentCount, request.maxCount)
            .spanCount(3)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(MatisseCoilEngine())
            .showPreview(previewLauncher)
            .confirmBeforeReturn(false)
            .a(true)
            .g(false)

        // Without a caller handler, a previewed image opens in ImageViewerActivity as a one-item
        // list at index 0. The listener is installed even when preview is off.
        val previewHandler = request.options.onLegacyPreview ?: { uri: String ->
            ImageViewerActivity.startNewIntent(activity, listOf(uri), 0)
        }
        builder.setOnPreviewListener { previewHandler(it) }

        return builder.createIntent()
    }

    /**
     * If the permission is already granted, the gallery opens at once; otherwise it is requested
     * and the gallery opens only when nothing was denied. This overload and the multi one differ
     * only in the options type they read.
     */
    private fun ensureLegacyPermissionOrLaunch(options: SinglePhotoPickerOptions) {
        val permission = SymphonyPermission.Photos
        if (SymphonyPermissions.isGranted(activity, permission)) {
            launchLegacyPicker()
            return
        }

        SymphonyPermissions.request(activity, listOf(permission)) { result ->
            if (result.denied.isEmpty()) {
                launchLegacyPicker()
            } else {
                handleDenied(options.onDenied, options.permissionDialog)
            }
        }
    }

    /**
     * Same flow as the single-pick overload, reading the denial settings from the multi options.
     */
    private fun ensureLegacyPermissionOrLaunch(options: MultiPhotoPickerOptions) {
        val permission = SymphonyPermission.Photos
        if (SymphonyPermissions.isGranted(activity, permission)) {
            launchLegacyPicker()
            return
        }

        SymphonyPermissions.request(activity, listOf(permission)) { result ->
            if (result.denied.isEmpty()) {
                launchLegacyPicker()
            } else {
                handleDenied(options.onDenied, options.permissionDialog)
            }
        }
    }

    private fun handleDenied(
        onDenied: (() -> Unit)?,
        dialogConfig: PermissionDialogConfig
    ) {
        // A caller-supplied onDenied replaces the default dialog entirely; the request is cleared
        // in both cases.
        if (onDenied != null) {
            onDenied()
        } else {
            showDefaultPermissionDialog(dialogConfig)
        }
        clearPendingRequest()
    }

    private fun showDefaultPermissionDialog(config: PermissionDialogConfig) {
        // The reason is trimmed, a trailing full-width period is stripped, and one is appended, so
        // a reason written with or without it ends with exactly one.
        val title = config.permissionName + "权限未开启"
        val message = "请通过【设置-应用-UNHEARD-权限】，开启${config.permissionName}访问权限，${
            config.reason.trim().removeSuffix("。")
        }。"
        DynaDialogHelper.createConfirmDialog(
            title = title,
            content = message,
            confirmText = "前往设置",
            cancelText = "取消",
            onConfirm = {
                openAppSettings()
            }
        ).show(activity.supportFragmentManager, "image_picker_permission")
    }

    private fun openAppSettings() {
        // Opens the settings page for photosOrStorage(), not for the Photos permission that was
        // requested.
        SymphonyPermissions.startSettingsActivity(
            activity,
            SymphonyPermission.photosOrStorage()
        )
    }

    /**
     * Runs at the end of every finishing path, so a late or repeated result finds null and is
     * ignored.
     */
    private fun clearPendingRequest() {
        pendingRequest = null
    }

    /**
     * Holds what a pick call asked for until its result arrives. Multi also keeps the counts used
     * to size and check the selection.
     */
    sealed class PendingRequest {
        data class Single(
            val options: SinglePhotoPickerOptions,
            val onSelected: (Uri) -> Unit
        ) : PendingRequest()

        data class Multi(
            val currentCount: Int,
            val maxCount: Int,
            val options: MultiPhotoPickerOptions,
            val onSelected: (List<Uri>) -> Unit
        ) : PendingRequest()
    }

    /**
     * Starts as SYSTEM. Each system launch sets SYSTEM again, and each legacy launch sets LEGACY.
     */
    enum class PickerSource {
        SYSTEM,
        LEGACY
    }
}
