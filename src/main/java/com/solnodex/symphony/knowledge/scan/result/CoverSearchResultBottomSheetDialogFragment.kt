/*
 * Bottom sheet that shows cover search results together with a preview of the recognized image.
 * newInstance stores the query id, expire time, preview path and scene name in the arguments, and
 * lazy properties read them back on first use. initView sizes the sheet to the screen height minus
 * 106dp, pads it for the navigation bar, binds the preview and attaches the result list once.
 * setupWithBottomSheetBehavior opens the sheet fully expanded at that same height. The host learns
 * about closing through onSheetDismissed.
 */
package com.solnodex.symphony.knowledge.scan.result

import android.content.DialogInterface
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.solnodex.common.base.BaseBottomSheetDialogFragment
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.DialogCoverSearchResultSheetBinding
import com.solnodex.symphony.knowledge.scan.ReleaseScanImageScene
import com.solnodex.symphony.search.fragment.SearchRecordListFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.navigationBarHeight
import java.io.File

class CoverSearchResultBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment<DialogCoverSearchResultSheetBinding>() {
    companion object {
        const val TAG = "CoverSearchResultBottomSheetDialogFragment"
        private const val KEY_IMAGE_QUERY_ID = "imageQueryId"
        private const val KEY_EXPIRE_TIME = "expireTime"
        private const val KEY_PREVIEW_IMAGE_PATH = "previewImagePath"
        private const val KEY_IMAGE_SCENE = "imageScene"
        /** 弹窗距顶 106dp，高度占满余下屏幕 */
        private const val SHEET_TOP_OFFSET = 106

        fun newInstance(
            imageQueryId: String,
            expireTime: Long,
            previewImagePath: String,
            imageScene: ReleaseScanImageScene
        ): CoverSearchResultBottomSheetDialogFragment {
            return CoverSearchResultBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    KEY_IMAGE_QUERY_ID to imageQueryId,
                    KEY_EXPIRE_TIME to expireTime,
                    KEY_PREVIEW_IMAGE_PATH to previewImagePath,
                    KEY_IMAGE_SCENE to imageScene.name
                )
            }
        }

        private fun CoverSearchResultBottomSheetDialogFragment.readImageQueryId(): String =
            requireArguments().getString(KEY_IMAGE_QUERY_ID).orEmpty()

        private fun CoverSearchResultBottomSheetDialogFragment.readExpireTime(): Long =
            requireArguments().getLong(KEY_EXPIRE_TIME)

        private fun CoverSearchResultBottomSheetDialogFragment.readPreviewImagePath(): String =
            requireArguments().getString(KEY_PREVIEW_IMAGE_PATH).orEmpty()

        private fun CoverSearchResultBottomSheetDialogFragment.readImageScene(): ReleaseScanImageScene =
            runCatching {
                ReleaseScanImageScene.valueOf(requireArguments().getString(KEY_IMAGE_SCENE).orEmpty())
            }.getOrDefault(ReleaseScanImageScene.ALBUM_UPLOAD)

    }

    private val imageQueryId: String by lazy { readImageQueryId() }
    private val expireTime: Long by lazy { readExpireTime() }
    private val previewImagePath: String by lazy { readPreviewImagePath() }
    private val imageScene: ReleaseScanImageScene by lazy { readImageScene() }

    private fun attachResultList() {
        // After recreation the child fragment manager has already restored the list, so this check
        // prevents a second one from being stacked.
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) != null) {
            return
        }
        val fragment = SearchRecordListFragment.newInstance(
            0, false, false, 0, null, null, false,
            entityType = 1,
            imageQueryId = imageQueryId
        )
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun bindPreviewImage(binding: DialogCoverSearchResultSheetBinding) {
        // Both scenes load from the local file. A path that no longer exists hides the preview
        // view instead of showing it empty.
        val previewFile = when (imageScene) {
            ReleaseScanImageScene.ALBUM_UPLOAD,
            ReleaseScanImageScene.CAMERA_CAPTURE -> File(previewImagePath).takeIf { it.exists() }
        }
        binding.ivRecognitionPreview.isVisible = previewFile != null
        previewFile?.let(binding.ivRecognitionPreview::load)
    }

    /**
     * For example, if screenHeight is 2400 and 106.dpInt is 318, the sheet is 2082 tall.
     */
    private fun sheetHeight(): Int = ScreenUtils.screenHeight - SHEET_TOP_OFFSET.dpInt

    /**
     * Assigned by the host. As a plain field it is null in a fragment the system recreates.
     */
    var onSheetDismissed: (() -> Unit)? = null

    override fun initView(binding: DialogCoverSearchResultSheetBinding) {
        // With no query id there is nothing to list. dismissAllowingStateLoss closes the sheet
        // even when state has already been saved.
        if (imageQueryId.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        dialog?.window?.setDimAmount(0.6f)
        // Fixes the content height to the same value used as peekHeight, so the sheet and its
        // content line up.
        binding.root.layoutParams = binding.root.layoutParams.apply { height = sheetHeight() }
        // Bottom padding equal to the navigation bar height keeps the list clear of the system
        // bar.
        val bottomSystemBarHeight = navigationBarHeight
        binding.root.setPadding(
            binding.root.paddingLeft,
            binding.root.paddingTop,
            binding.root.paddingRight,
            bottomSystemBarHeight
        )
        bindPreviewImage(binding)
        attachResultList()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, on every way the sheet closes.
        onSheetDismissed?.invoke()
    }

    override fun setupWithBottomSheetBehavior(behavior: BottomSheetBehavior<FrameLayout>) {
        behavior.run {
            // peekHeight equals the full height and skipCollapsed is set, so there is no partial
            // state: the sheet is either expanded or hidden.
            peekHeight = sheetHeight()
            skipCollapsed = true
            isHideable = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
