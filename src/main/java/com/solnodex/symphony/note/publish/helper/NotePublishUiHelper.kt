/*
 * Drives the publish screen's dialogs and header controls through the activity binding.
 * showPrivacyDialog offers public or private in a bottom sheet and reports a change through a
 * callback, and updatePrivacyUI then shows the matching label. showPublishDialog opens a progress
 * dialog that cannot be cancelled and returns a function that sets its progress.
 * dismissPublishDialog closes that dialog. While it is showing, updatePublishButtonState keeps
 * both publish buttons disabled.
 */
package com.solnodex.symphony.note.publish.helper

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityNotePublishBinding
import com.solnodex.symphony.databinding.DialogPrivacySettingBinding
import com.solnodex.symphony.databinding.DialogPublishProgressBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnodex.common.res.R as CommonResR

class NotePublishUiHelper(
    private val context: Context,
    private val binding: ActivityNotePublishBinding
) {
    /**
     * Holds the most recent progress dialog so that dismissPublishDialog and
     * updatePublishButtonState can reach it; each call to showPublishDialog replaces it.
     */
    private var publishDialog: AlertDialog? = null

    // Status 1 is public, 2 is private
    fun showPrivacyDialog(currentStatus: Int, onStatusChanged: (Int) -> Unit) {
        val dialog = BottomSheetDialog(context, R.style.NotePublishPrivacyBottomSheetDialogStyle)
        val dialogBinding = DialogPrivacySettingBinding.inflate(binding.root.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        dialog.setContentView(dialogBinding.root)

        val isPrivate = currentStatus == 2
        dialogBinding.ivPublic.setImageResource(if (isPrivate) CommonResR.drawable.common_res_20_checkbox_default else CommonResR.drawable.common_res_20_checkbox_single_checked)
        dialogBinding.ivPrivate.setImageResource(if (isPrivate) CommonResR.drawable.common_res_20_checkbox_single_checked else CommonResR.drawable.common_res_20_checkbox_default)

        dialogBinding.llPublic.bindViewTouchAlpha()
        dialogBinding.llPublic.setOnClickListener {
            // Tapping the option that is already selected does nothing and leaves the sheet open.
            // For example, with status 2 only the public row fires onStatusChanged(1).
            if (isPrivate) {
                onStatusChanged(1)
                dialog.dismiss()
            }
        }

        dialogBinding.llPrivate.bindViewTouchAlpha()
        dialogBinding.llPrivate.setOnClickListener {
            if (!isPrivate) {
                onStatusChanged(2)
                dialog.dismiss()
            }
        }
        dialog.show()
    }


    fun showPublishDialog(): ((Int) -> Unit)  {
        val dialogBinding = DialogPublishProgressBinding.inflate(binding.root.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        publishDialog = AlertDialog.Builder(context, R.style.TransparentDialog)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()

        publishDialog?.show()
        // The transparent background lets the inflated layout supply all of the visible styling,
        // and the window is placed at the top of the screen.
        publishDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        publishDialog?.window?.setGravity(Gravity.TOP)


        // The returned function may be called from any thread because post runs the text change on
        // the view's UI thread; for example, passing 40 sets the label to end in 40%.
        return {
            progress->
            dialogBinding.tvProgress.post {
                dialogBinding.tvProgress.text = "笔记发布中 $progress%"
            }
        }
    }

    fun dismissPublishDialog() {
        publishDialog?.dismiss()
    }

    fun updatePrivacyUI(viewStatus: Int) {
        // Any status other than 2, including unknown values, is shown as public.
        val text = if (viewStatus == 2) "私密" else "公开"
        binding.tvPrivacy.text = text
    }

    fun updatePublishButtonState(isValid: Boolean) {
        // When no dialog has been created, isShowing == true is false. If isValid is true while
        // the progress dialog is open, both buttons are still disabled.
        val shouldEnable = isValid && !(publishDialog?.isShowing == true)
        // When the title bar has no right slot, only the bottom button is updated.
        binding.titleBar.getRightSlot1()?.isEnabled = shouldEnable
        binding.btnPublishBottom.isEnabled = shouldEnable
    }

}
