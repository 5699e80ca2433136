/*
 * Screen for cancelling the user's account. The confirm button only leads on once the agreement
 * checkbox is ticked. When it is, the button opens a confirmation dialog, and only that dialog's
 * confirm action calls UserController.cancelAccount. The checkbox drives the button's selected
 * state in reverse, so a selected button means the user has not yet agreed. Each checkbox change
 * and each button click is reported to SensorsDataAutoTrackHelper, including clicks that are
 * ignored.
 */
package com.solnodex.symphony.mine.account

import android.graphics.Color
import androidx.activity.viewModels
import androidx.core.text.buildSpannedString
import androidx.core.text.method.LinkMovementMethodCompat
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.databinding.ActivityAccountSignOutBinding
import com.solnodex.symphony.helper.DialogHelper
import com.solnodex.symphony.helper.PrivacyHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AccountSignOutActivity:
    Hilt_AccountSignOutActivity<ActivityAccountSignOutBinding>() {

    override val navigationBarColor: Int
        get() = R.color.design_background

    private val viewModel: AccountSignOutViewModel by viewModels()

    override fun initView() {
        initListener()
        // The button starts selected to match the unticked checkbox. After that, the checkbox
        // listener keeps isSelected equal to the opposite of isChecked.
        binding.signOutConfirmBtn.isSelected = true
    }

    override fun initData() {

    }

    private fun initListener() {
        binding.checkboxAgreement.setOnCheckedChangeListener { button, isChecked ->
            binding.signOutConfirmBtn.isSelected = !isChecked
            @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
            SensorsDataAutoTrackHelper.trackViewOnClick(button)
        }

        // 注销账号
        binding.agreeDesc.apply {
            // The explanation text is followed by the span from PrivacyHelper.getCancelSpan.
            val detail = buildSpannedString {
                append(resources.getText(R.string.account_cancel_detail))
                append(PrivacyHelper.getCancelSpan(this@AccountSignOutActivity))
            }

            text = detail
            // LinkMovementMethodCompat lets clickable spans in the text respond to taps. The
            // transparent highlight stops a pressed link from showing a selection colour.
            movementMethod = LinkMovementMethodCompat.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        binding.signOutConfirmBtn.setOnClickListener {
            // A click with the checkbox unticked is still tracked, but it does nothing else.
            if (!binding.checkboxAgreement.isChecked) {
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            showConfirmDialog()
            @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun showConfirmDialog() {
        val msg = getString(R.string.common_confirm)
        // The account is cancelled only from the dialog's confirm callback, never by the button
        // click itself.
        DialogHelper.createConfirmDialog(msg) {
            UserController.cancelAccount()
        }.show(supportFragmentManager, "confirmSignOut")
    }

    @Suppress("unused")
    private fun showPrivacyConfirmDialog() {
        val alertDialog = DialogHelper.createAlertDialog(
            title = resources.getText(R.string.account_cancel_notic_message).toString(),
            message = buildSpannedString {
                append(resources.getText(R.string.dyna_privacy_protocol_dialog_message1).toString())
                append(PrivacyHelper.getUserProtocolSpan(this@AccountSignOutActivity))
                append(resources.getText(R.string.dyna_privacy_protocol_dialog_message2).toString())
                append(PrivacyHelper.getPrivacySpan(this@AccountSignOutActivity))
                append(resources.getText(R.string.dyna_privacy_protocol_dialog_message3).toString())
            },
            confirmText = resources.getText(R.string.account_cancel_agree_and_cancel).toString()
        ) {
            binding.checkboxAgreement.isChecked = true
            showConfirmDialog()
        }
        alertDialog.show(supportFragmentManager, "sign_out")
    }
}
