/*
 * Lets the user pick a new profile avatar from the gallery, upload it and report the resulting URL
 * back to the caller. Tapping the caption checks the read-images permission, opens a single-image
 * picker, and hands the picked Uri to newImages, which shows a preview and a progress dialog.
 * newImages then copies the file and asks the view model for upload targets. The ossUriState
 * observer uploads the image when those targets arrive, and updateAvatar saves the URL through
 * UserController before finishing with RESULT_OK. localSelectedImages, publishDialog and
 * updatePublishProgress carry state between these steps.
 */
package com.solnodex.symphony.mine.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.lifecycleScope
import coil3.load
import coil3.request.crossfade
import coil3.request.error
import coil3.request.transformations
import coil3.transform.CircleCropTransformation
import com.solnodex.symphony.R
import com.solnodex.symphony.base.BaseActivity
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ActivityAvatarEditBinding
import com.solnodex.symphony.databinding.DialogPublishProgressBinding
import com.solnodex.symphony.helper.DialogHelper
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.note.publish.NotePublishViewModel
import com.solnodex.symphony.note.publish.helper.ImageUploadHelper
import com.solnodex.symphony.note.publish.utils.CoilEngine
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.hjq.toast.Toaster
import dagger.hilt.android.AndroidEntryPoint
import imagepicker.ImagePicker
import imagepicker.MediaType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AvatarEditActivity : BaseActivity<ActivityAvatarEditBinding>() {

    companion object {
        /**
         * Extra key under which the new avatar URL is placed in the result Intent.
         */
        const val AVATAR_RESULT_KEY = "AVATAR_RESULT_KEY"
    }


    /**
     * Only generateOssUri and the ossUriState LiveData of this view model are used here.
     */
    private val viewModel: NotePublishViewModel by viewModels()

    /**
     * Only a RESULT_OK result that carries data reaches newImages; a cancelled pick leaves the
     * screen unchanged.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val mSelected = result.data?.let { ImagePicker.obtainResult(it)!! }
                mSelected?.let {
                    newImages(it)
                }
            }
        }

    private var compressedJob: Job? = null

    /**
     * Set by showPublishDialog and null before the first pick, so the safe calls on it do nothing
     * until then.
     */
    private var publishDialog: AlertDialog? = null
    private var updatePublishProgress: ((Int) -> Unit)? = null

    override fun initView() {
        binding.titleBar.setBackClick { backClick() }
        // System back takes the same path as the title bar back button, so leaving without saving
        // always reports RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this) {
            backClick()
        }

        val avatarImage: ImageFilterView = binding.ivAvatar
        // Reads the current snapshot once; if the avatar is null or fails to load, the default
        // drawable is shown.
        val userInfo = UserController.userInfoStateFlow.value
        val avatarUrl = userInfo?.avatar
        avatarImage.load(avatarUrl) {
            error(R.drawable.meta_mine_default_avatar)
            crossfade(true)
        }
        binding.captionText.onClickWithDebounce {
            checkPermissionAndOpenGallery()
        }

        // Second half of the upload flow: a Success starts the actual upload with the returned
        // targets, while an Error closes the progress dialog and shows a toast. Any other result
        // state matches no branch and is ignored.
        viewModel.ossUriState.observe(this){
            when(it){
                is NetworkResult.Success<OssUriResponse> -> {
                    uploadImages(it.data)
                }
                is NetworkResult.Error<OssUriResponse> -> {
                    dismissPublishDialog()
                    Toaster.showLong("头像上传失败，请重试")
                }
            }
        }
    }

    override fun initData() {
    }

    private fun backClick() {
        setResult(RESULT_CANCELED)
        finish()
    }


    private fun checkPermissionAndOpenGallery() {
        val readMediaImagesPermission: IPermission = PermissionLists.getReadMediaImagesPermission()
        // If the permission is already granted, no request is made and the picker opens directly.
        if (XXPermissions.isGrantedPermission(this, readMediaImagesPermission)) {
            openGallery()
            return
        }

        XXPermissions.with(this)
            .permission(readMediaImagesPermission)
            .request { grantedList: List<IPermission>, deniedList: List<IPermission> ->
                if (deniedList.isNotEmpty()) {
                    showPermissionDialog()
                } else {
                    openGallery()
                }
            }
    }

    private fun dismissPublishDialog() {
        publishDialog?.dismiss()
    }


    /**
     * Filled by newImages and read by uploadImages; it is cleared on every pick, so only the
     * latest selection is uploaded.
     */
    private val localSelectedImages = mutableListOf<NotePublishActivity.ImageInfo>()

    private fun newImages(paths: List<Uri>) {
        // The preview is circle-cropped and shown at once, before any upload work starts.
        binding.ivAvatar.load(paths.firstOrNull()) {
            transformations(CircleCropTransformation())
            crossfade(true)
        }

        showPublishDialog()
        compressedJob = lifecycleScope.launch {
            val images = ImageUploadHelper.copyFileToInner(paths)
            localSelectedImages.clear()
            localSelectedImages.addAll(images)
            // Example: one image picked but none copied gives sizes 1 and 0, so the toast appears
            // and generateOssUri is still called with a count of 0.
            if (images.size != paths.size) {
                Toaster.show("图片大小超过2MB，已跳过")
            }
            // Requests as many upload targets as there are copied images; the reply arrives
            // through the ossUriState observer.
            viewModel.generateOssUri(2,localSelectedImages.size,"jpg" )
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImages(ossUriResponse: OssUriResponse) {
        lifecycleScope.launch {
            ImageUploadHelper.uploadImages(
                context = this,
                localSelectedImages = localSelectedImages,
                ossUriResponse = ossUriResponse,
                onProgress = { progress ->
                    updatePublishProgress?.invoke(progress)
                },
                onSuccess = { uploadImages ->
                    val avatarUrl = uploadImages?.firstOrNull()?.url
                    if (!avatarUrl.isNullOrEmpty()) {
                        updateAvatar(avatarUrl)
                    } else {
                        runOnUiThread {
                            dismissPublishDialog()
                            Toaster.show("图片上传失败，请重试")
                        }
                    }

                }
            )
        }
    }

    private fun updateAvatar(avatarUrl: String) {
        // onError only closes the dialog; the activity stays open so the user can pick again.
        UserController.updateUserInfo(
            avatarUrl = avatarUrl,
            onError = {
                dismissPublishDialog()
            },
            onSuccess = {
                updatePublishProgress?.invoke(100)
                binding.root.postDelayed({
                    dismissPublishDialog()
                    val intent = Intent().apply {
                        // The result carries "1" under EXTRA_RESULT_DEFAULT and the new URL under
                        // AVATAR_RESULT_KEY.
                        putExtra(UserController.EXTRA_RESULT_DEFAULT, "1")
                        putExtra(AVATAR_RESULT_KEY, avatarUrl)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }, 200)
            }
        )
    }


    private fun openGallery() {
         val mSelected = ImagePicker.from(this)
            .choose(MediaType.ofStaticImage())
            .theme(R.style.gray_Matisse_Dracula)
            .countable(false)
            .singleMediaType(true)
            .maxSelectablePerMediaType(0, 1)
            .spanCount(3)
            .maxSelectable(1)
            .imageEngine(CoilEngine())
            .showOriginal(false)
            .autoHideToolbar(true)
            .showPreview(false)
            .createIntent()
        // The launcher only starts when createIntent returns a non-null Intent.
        mSelected?.let {
            imagePickerLauncher.launch(it)
        }
    }


    private fun showPermissionDialog() {
        DialogHelper.createConfirmDialog(
            title = "相册" + "权限未开启",
            content = "为正常使用当前功能，请通过【设置-应用-示例应用-权限】，开启${"相册"}访问权限。",
            confirmText = "前往设置",
            cancelText = "取消",
            onConfirm = {
                val startPermissionName: IPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionLists.getReadMediaImagesPermission()
                } else {
                    PermissionLists.getReadExternalStoragePermission()
                }
                XXPermissions.startPermissionActivity(this, startPermissionName)
            }
        ).show(supportFragmentManager, "read_ext_permission")
    }

    private fun showPublishDialog() {
        val inflater = binding.root.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogBinding = DialogPublishProgressBinding.inflate(inflater)
        dialogBinding.ivLeft.visibility = View.GONE
        publishDialog = AlertDialog.Builder(this, R.style.Dialog_Translucent)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()
        publishDialog?.show()

        // 设置对话框显示在顶部
        publishDialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.TOP)
        }

        val progressText = dialogBinding.progressText
        progressText.text = "头像上传中 0%"

        // The callback posts to the TextView, so progress can be reported from any thread while
        // the text is still updated on the view's thread.
        updatePublishProgress = { progress ->
            progressText.post {
                progressText.text = "头像上传中 $progress%"
            }
        }
    }


}
