/*
 * Dialog for editing the user's nickname. initViews fills the shared dialog views with the current
 * nickname and limits what can be typed. It enables confirm only while the text has content.
 * Confirm sends the trimmed name to DynaUserApi.updateUserInfo on the IO dispatcher. On success it
 * tracks the event, updates UserController and dismisses on the main thread. On any failure it
 * shows a toast and the dialog stays open.
 */
package com.solnodex.symphony.mine.account

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View.VISIBLE
import android.widget.TextView
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.helper.AppTrackEvent
import com.hjq.toast.Toaster
import dagger.hilt.android.AndroidEntryPoint
import me.dkzwm.widget.fet.ClearEditText
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ChangeUserNameDialog: Hilt_ChangeUserNameDialog() {

    @Inject
    lateinit var userApi: DynaUserApi

    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: TextView,
        confirmView: TextView
    ) {
        editTextView.hint = "请输入用户名"
        val name = UserController.userInfoStateFlow.value?.nickname
        editTextView.setText(name)
        // Puts the cursor after the prefilled name. With no nickname the position is 0.
        editTextView.setSelection(name?.length ?: 0)
        titleView.visibility = VISIBLE
        titleView.text = "修改用户名"
        confirmView.visibility = VISIBLE
        confirmView.text = "确定"
        // The initial state only checks for a null or empty name. After any edit, the watcher
        // below uses the trimmed length instead.
        confirmView.isEnabled = name.isNullOrEmpty().not()
        confirmView.onClickWithDebounce {
            setUserName(editTextView.text.toString().trim())
        }
        cancelView.visibility = VISIBLE
        cancelView.text = "取消"
        cancelView.onClickWithDebounce {
            dismiss()
        }
        editTextView.visibility = VISIBLE
        // LengthFilter counts UTF-16 code units, so an emoji stored as a surrogate pair uses two
        // of the nine.
        editTextView.filters = arrayOf(NoNewLineFilter(), InputFilter.LengthFilter(9))
        editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Confirm is enabled only when at least one non-whitespace character is present,
                // and a null editable disables it. For example, "  ab " has a trimmed length of 2,
                // so it enables confirm.
                confirmView.isEnabled = editable?.toString()?.length?.let {
                    TextUtils.getTrimmedLength(editable.toString()) > 0
                } ?: false
            }
        })
    }

    private fun setUserName(s: String) {
        // The request runs in the view lifecycle scope. A thrown exception, or a result that is
        // not a success, shows a toast and leaves the dialog open for another try.
        viewLifecycleScope.launch(Dispatchers.IO) {
            val result = try {
                userApi.updateUserInfo(s, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                Toaster.show("请求失败, 请稍后再试")
                return@launch
            }
            if (result.isSuccess()) {
                // The tracking call, the nickname update and dismiss all switch to the main
                // thread.
                withContext(Dispatchers.Main) {
                    AppTrackEvent.UserNameChanged.track()
                    UserController.updateNickName(s)
                    dismiss()
                }
            } else {
                Toaster.show(result.message ?: "请求失败, 请稍后再试")
            }
        }
    }
}
