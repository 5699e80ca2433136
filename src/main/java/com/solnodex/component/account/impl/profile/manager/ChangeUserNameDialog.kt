/*
 * Shows an editable nickname dialog. The field is prefilled from the profile API's current
 * snapshot and restricted to one line of at most 16 characters. The confirm button is enabled only
 * while the text has non-blank content. On confirm, the trimmed name is sent as an update request.
 * On success, the dialog records an analytics event, updates the cached nickname and dismisses
 * itself. Both APIs are looked up through TheRouter on every use and may be null, so each caller
 * handles the missing case.
 */
package com.solnodex.component.account.impl.profile.manager

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.view.isVisible
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.DynaBaseDialog
import com.solnodex.common.ui.input.NoNewLineFilter
import com.solnodex.component.account.api.AccountAnalyticsApi
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileUpdateRequest
import com.solnodex.component.account.impl.R
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.therouter.TheRouter
import me.dkzwm.widget.fet.ClearEditText

class ChangeUserNameDialog : DynaBaseDialog() {
    /**
     * Applied below through InputFilter.LengthFilter, which counts chars, so typing or pasting
     * past 16 chars is cut off in the field and never reaches the request.
     */
    private val userNameMaxLength = 16 //用户名上限

    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {
        editTextView.hint = getString(R.string.component_account_profile_nickname_hint)
        val profileApi = getAccountProfileApi()
        // This is null when the API or its snapshot is missing; setText(null) then leaves the
        // field empty and the caret falls back to position 0.
        val username = profileApi?.currentProfileSnapshot?.nickname
        editTextView.setText(username)
        // Puts the caret after the prefilled name, at offset 5 for a five-char nickname, so typing
        // appends.
        editTextView.setSelection(username?.length ?: 0)

        titleView.isVisible = true
        titleView.text = getString(R.string.component_account_profile_nickname_dialog_title)

        confirmView.isVisible = true
        confirmView.text = getString(R.string.component_account_confirm)
        // Sets the starting state from the prefill, because the watcher is attached after setText
        // and does not see that text.
        confirmView.isEnabled = !username.isNullOrEmpty()
        confirmView.onClickWithDebounce {
            // The value is trimmed before sending, so " Ann " is saved as "Ann".
            setUserName(editTextView.text.toString().trim())
        }
        cancelView.isVisible = true
        cancelView.text = getString(R.string.component_account_cancel)
        cancelView.onClickWithDebounce {
            dismiss()
        }

        editTextView.isVisible = true
        // Assigning the array replaces any existing filters: one blocks line breaks, the other
        // caps the length at userNameMaxLength.
        editTextView.filters = arrayOf(
            NoNewLineFilter(),
            InputFilter.LengthFilter(userNameMaxLength)
        )
        editTextView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This checks trimmed length, so "   " disables confirm and " a " (length 1)
                // enables it.
                confirmView.isEnabled = (s?.toString()?.let { TextUtils.getTrimmedLength(it) } ?: 0) > 0
            }

        })

        descView.isVisible = true
        descView.text = getString(R.string.component_account_profile_nickname_change_tip)
    }

    private fun setUserName(name: String) {
        val profileApi = getAccountProfileApi()
        if (profileApi == null) {
            DynaToast.show(getString(R.string.component_account_uninitialized))
            return
        }

        // Only success is handled here, so the dialog stays open otherwise; the failure text
        // travels inside the request.
        profileApi.updateCurrentProfile(
            request = AccountProfileUpdateRequest(
                nickname = name,
                errorMessageOnFailure = getString(R.string.component_account_profile_request_failed)
            ),
            successCallback = {
                getAccountAnalyticsApi()?.trackNicknameChanged()
                profileApi.updateNickname(name)
                dismiss()
            }
        )
    }

    /**
     * The result can be null, which initViews tolerates and setUserName reports with a toast.
     */
    private fun getAccountProfileApi(): AccountProfileApi? {
        return TheRouter.get(AccountProfileApi::class.java)
    }

    private fun getAccountAnalyticsApi(): AccountAnalyticsApi? {
        return TheRouter.get(AccountAnalyticsApi::class.java)
    }

}
