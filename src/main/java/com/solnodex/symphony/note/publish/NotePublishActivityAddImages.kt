/*
 * Copies picked images into internal storage, appends them, then refreshes the grid and publish
 * button.
 */
package com.solnodex.symphony.note.publish

import android.net.Uri
import com.solnodex.infra.tool.image.upload.ImageUploadHelper
import com.solnodex.infra.tool.toast.DynaToast

internal suspend fun NotePublishActivity.addCompressedImages(paths: List<Uri>) {
    val addList = ImageUploadHelper.copyFileToInner(paths)
    addList.forEach {
        selectedImages.add(it)
    }
    // Fewer copies than inputs means some were skipped; only a toast reports it.
    if (addList.size != paths.size) {
        DynaToast.show("部分图片大小超过2MB，已跳过")
    }

    updateImages(true)
    updatePublishButtonState()
}
