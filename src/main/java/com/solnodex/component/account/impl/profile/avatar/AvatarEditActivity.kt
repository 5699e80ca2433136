/*
 * Lets the user replace their profile avatar: it shows the current avatar, opens a single-photo
 * picker, previews the pick as a circle, uploads it behind a progress dialog, and saves the
 * returned URL to the profile. At most one upload coroutine is tracked in uploadJob. Going back
 * cancels that job and returns RESULT_CANCELED. A successful profile update returns RESULT_OK with
 * the updated flag and the new URL.
 */
package com.solnodex.component.account.impl.profile.avatar

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileUpdateRequest
import com.solnodex.component.account.api.AccountProfileEditorResult
import com.solnodex.component.account.impl.R
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityAvatarEditBinding
import com.solnodex.component.account.impl.databinding.ComponentAccountDialogAvatarUploadProgressBinding
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.imagepicker.SinglePhotoPickerOptions
import com.solnodex.symphony.imagepicker.SinglePickBehavior
import com.solnodex.symphony.imagepicker.registerPhotoPicker
import com.therouter.TheRouter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AvatarEditActivity : BaseViewBindingActivity<ComponentAccountActivityAvatarEditBinding>() {

    companion object {
        /**
         * Extra key under which the new avatar URL is returned to the caller in the result intent.
         */
        const val AVATAR_RESULT_KEY = "AVATAR_RESULT_KEY"

        fun createIntent(context: Context): Intent {
            return Intent(context, AvatarEditActivity::class.java)
        }
    }

    private val photoPicker = registerPhotoPicker()

    /**
     * Set by showUploadDialog to write into that dialog's text view; while null, progress reports
     * are dropped through ?.invoke.
     */
    private var updateUploadProgress: ((Int) -> Unit)? = null
    private var uploadDialog: AlertDialog? = null
    private var uploadJob: Job? = null

    override fun initView() {
        binding.titleBar.setBackClick { backClick() }
        // The title-bar back and system back both go through backClick, so an upload still running
        // is cancelled before the activity finishes.
        onBackPressedDispatcher.addCallback(this) {
            backClick()
        }
        // May be null when no AccountProfileApi is available; the error drawable then supplies the
        // placeholder if loading fails.
        val avatar = getAccountProfileApi()?.currentProfileSnapshot?.avatar
        binding.avatar.load(avatar) {
            error(R.drawable.component_account_ic_avatar_placeholder)
            crossfade(true)
        }
        binding.avatarEdit.onClickWithDebounce {
            openAvatarPicker()
        }
    }

    override fun initData() {
    }

    private fun backClick() {
        // Cancellation surfaces inside newImages as a CancellationException, which is rethrown
        // there rather than shown as an upload failure.
        uploadJob?.cancel()
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun openAvatarPicker() {
        photoPicker.pickSingle(
            SinglePhotoPickerOptions(
                SinglePickBehavior.CONFIRM_BEFORE_RETURN
            )
        ) { uri ->
            newImages(listOf(uri))
        }
    }

    private fun dismissUploadDialog() {
        uploadDialog?.dismiss()
    }

    private fun showUploadDialog() {
        val dialogBinding = ComponentAccountDialogAvatarUploadProgressBinding.inflate(layoutInflater)
        uploadDialog = AlertDialog.Builder(this, R.style.ComponentAccountTransparentDialog)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()
        uploadDialog?.show()
        uploadDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        uploadDialog?.window?.setGravity(Gravity.TOP)
        // Starts the label at 0 so the dialog never shows a stale value before the first progress
        // callback.
        dialogBinding.tvProgress.text = getString(R.string.component_account_avatar_uploading_progress, 0)
        updateUploadProgress = { progress ->
            dialogBinding.tvProgress.post {
                dialogBinding.tvProgress.text =
                    getString(R.string.component_account_avatar_uploading_progress, progress)
            }
        }
    }

    private fun newImages(paths: List<Uri>) {
        // Only the first Uri is previewed, but the whole list is handed to the copy and upload
        // steps.
        val inputUri = paths.firstOrNull() ?: return
        binding.avatar.load(inputUri) {
            transformations(Transformation.CircleCrop)
            crossfade(true)
        }
        showUploadDialog()
        // Cancels any earlier upload so only the latest pick can write the avatar.
        uploadJob?.cancel()
        uploadJob = lifecycleScope.launch {
            val innerPaths = AccountAvatarUploader.copyFileToInner(paths)
            // A shorter result means copyFileToInner dropped files. For example, one oversized
            // pick yields an empty list, so the toast is followed by the failure path.
            if (innerPaths.size != paths.size) {
                DynaToast.show("图片大小超过2MB，已跳过")
            }
            if (innerPaths.isEmpty()) {
                showUploadFailed()
                return@launch
            }
            // runCatching also catches CancellationException, so onFailure rethrows it to let the
            // coroutine cancel normally.
            runCatching {
                AccountAvatarUploader.uploadAvatar(innerPaths) { progress ->
                    updateUploadProgress?.invoke(progress)
                }
            }.onSuccess { avatarUrl ->
                if (avatarUrl.isNullOrEmpty()) {
                    showUploadFailed()
                    return@onSuccess
                }
                updateAvatar(avatarUrl)
            }.onFailure { e ->
                if (e is CancellationException) throw e
                DynaLog.e("AvatarEditActivity upload failed", e)
                showUploadFailed()
            }
        }
    }

    private fun showUploadFailed() {
        dismissUploadDialog()
        DynaToast.show("图片上传失败，请重试")
    }

    private fun updateAvatar(avatarUrl: String) {
        val api = getAccountProfileApi()
        // Without the profile API the uploaded URL cannot be saved, so the flow stops here with
        // the dialog closed.
        if (api == null) {
            dismissUploadDialog()
            DynaToast.show("账号组件未初始化")
            return
        }
        // The dialog stays open until one of the two callbacks closes it. On failure the activity
        // stays open for another try.
        api.updateCurrentProfile(
            AccountProfileUpdateRequest(avatar = avatarUrl),
            failCallback = {
                dismissUploadDialog()
            },
            successCallback = {
                updateUploadProgress?.invoke(100)
                binding.root.postDelayed({
                    dismissUploadDialog()
                    val resultIntent = android.content.Intent().apply {
                        putExtra(AccountProfileEditorResult.EXTRA_PROFILE_UPDATED, AccountProfileEditorResult.PROFILE_UPDATED)
                        putExtra(AVATAR_RESULT_KEY, avatarUrl)
                    }
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }, 200)
            }
        )
    }

    /**
     * Returns null when no implementation is registered with TheRouter. initView and updateAvatar
     * both handle that case.
     */
    private fun getAccountProfileApi(): AccountProfileApi? {
        return TheRouter.get(AccountProfileApi::class.java)
    }
}
