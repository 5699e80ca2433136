/*
 * Runs a small state machine for setting or removing a four-character teen-mode password. start
 * passes a boolean extra, and initView reads it to show the close flow when true and the setup
 * flow otherwise. Each setXxxUI method sets state, swaps the visible groups and rewires the
 * inputs, while doSubmit and closeClick branch on state, so the submit button and back navigation
 * mean something different at each step. The close flow either checks the stored password locally
 * or, through the forgot link, sends an SMS code and checks it through the view model, whose two
 * result streams are collected in initObserve and advance or finish the screen.
 */
package com.solnodex.symphony.teen

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.bindModelTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.databinding.ActivityTeenModeBinding
import com.solnodex.symphony.helper.UserSettingHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TeenModeActivity : Hilt_TeenModeActivity<ActivityTeenModeBinding>() {

    /**
     * Steps of the screen: OpenWithPass sets a password and CloseWithPass checks it, while
     * CloseVerifySend and CloseVerifyInput form the SMS fallback, reached in that order from the
     * forgot link.
     */
    enum class TeenSettingState {
        OpenWithPass,
        CloseWithPass,
        CloseVerifySend,
        CloseVerifyInput
    }

    private val viewModel by viewModels<TeenModeViewModel>()
    /**
     * Read from the intent on first use, which happens in initView; a missing extra yields false
     * and so the setup flow.
     */
    private val open: Boolean by lazy { isOpenExtra() }

    /**
     * Current step. initView overwrites this default through one of the setXxxUI methods, and
     * doSubmit and closeClick both branch on it.
     */
    private var state = TeenSettingState.OpenWithPass

    /**
     * Watcher currently attached to verifyCode, kept so that setCloseVerifyInputUI can remove it
     * before adding a new one.
     */
    private var verifyCodeWatcher: TextWatcher? = null

    companion object {

        /**
         * The open flag picks the flow: true shows the close screens and false shows the
         * password-setup screen.
         */
        fun start(context: Context, open: Boolean) {
            val intent = Intent(context, TeenModeActivity::class.java)
            intent.putExtra(KEY_OPEN, open)
            context.startActivity(intent)
        }

        private const val KEY_OPEN = "open"
    }

    override fun initData() {
    }

    override fun initView() {
        binding.titleBar.setBackClick { onBackClick(it) }
        // System back goes through the same closeClick as the title bar, so it steps back within
        // the close flow instead of always leaving.
        onBackPressedDispatcher.addCallback(this) {
            onBackPressedCallback(this)
        }

        if (open) {
            setCloseTeenModelUI()
        } else {
            setOpenTeenModelUI()
        }

        // One submit button serves every step, and doSubmit decides by state what it does.
        binding.submit.onClickWithDebounce { onConfirmClick(it) }
        // These collectors run in the activity's lifecycle scope and drive the SMS steps.
        initObserve()
    }

    // 关闭流程 第二步： 发送验证码给 家长
    fun onCloseSendClick(view: View) {
        // Reached from the forgot link; the password field is passed so that its keyboard gets
        // hidden.
        setCloseVerifySendUI(binding.passwordCode)
    }

    internal fun focusVerifyInput() {
        binding.verifyCode.requestFocus()
        showKeyboard(binding.verifyCode, 1)
    }

    // 关闭流程第一步 输入 密码
    internal fun onClosePasswordEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        // Submits only on the done key with exactly four characters, so "123" followed by done
        // does nothing; returning false leaves the editor's own done handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE && binding.passwordCode.text.toString().length == 4) {
            doSubmit()
        }
        return false
    }

    fun focusClosePasswordInput() {
        binding.passwordCode.requestFocus()
        showKeyboard(binding.passwordCode, 1)
    }

    internal fun onBackPressedCallback(callback: OnBackPressedCallback) {
        closeClick()
    }

    fun onBackClick(view: View) {
        closeClick()
    }

    private fun closeClick() {
        // Back steps one screen back, from code input to send code to password; from the password
        // or setup screen it finishes the activity.
        when (state) {
            TeenSettingState.CloseVerifySend -> {
                setCloseTeenModelUI()
            }

            TeenSettingState.CloseVerifyInput -> {
                // verifyCode is the field in use on the code-input screen, so its keyboard is the
                // one hidden.
                setCloseVerifySendUI(binding.verifyCode)
            }

            else -> {
                finish()
            }
        }
    }


    // 开启防沉迷：设置密码
    internal fun onOpenPasswordEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && binding.passwordCode.text.toString().length == 4) {
            doSubmit()
        }
        return false
    }

    internal fun onConfirmClick(view: View) {
        doSubmit()
    }

    private fun doSubmit() {
        // Read for every state but used only by the two password steps.
        val pass = binding.passwordCode.text.toString()
        when (state) {
            // 关闭流程 第二步： 发送验证码给 家长
            TeenSettingState.CloseVerifySend -> {
                // The result arrives through smsSendResponseLiveData, and on success initObserve
                // moves to CloseVerifyInput.
                viewModel.sendSms()
            }

            // 关闭流程 第三步： 输入验证码，检查
            TeenSettingState.CloseVerifyInput -> {
                // Runs the same check the verifyCode watcher fires at six characters, which lets
                // the user retry from the button after an error.
                viewModel.checkSms(binding.verifyCode.text?.toString().orEmpty())
            }

            // 开启防沉迷：设置密码
            TeenSettingState.OpenWithPass -> {
                // The editor action calls this only at four characters, and the watcher enables
                // submit only at that length.
                UserSettingHelper.saveTeenModePass(pass)
                finish()
            }

            // 关闭流程第一步 输入 密码
            TeenSettingState.CloseWithPass -> {
                // A wrong password keeps the screen open with an error toast, while a match clears
                // the stored password and closes the screen.
                if (UserSettingHelper.checkTeenModePass(pass)) {
                    UserSettingHelper.closeTeenModePass()
                    finish()
                } else {
                    DynaToast.show("密码错误")
                }
            }
        }
    }

    fun focusOpenPasswordInput() {
        binding.passwordCode.requestFocus()
        showKeyboard(binding.passwordCode, 1)
    }

    internal fun isOpenExtra(): Boolean {
        // Returns false when the extra is absent.
        return intent.getBooleanExtra(KEY_OPEN, false)
    }

    // OpenWithPass 流程
    private fun setOpenTeenModelUI() {
        state = TeenSettingState.OpenWithPass
        binding.title.text = "设置密码"
        binding.passwordGroup.visibility = View.VISIBLE
        binding.verifyGroup.visibility = View.GONE

        // Enables submit only at exactly four characters: "1234" enables it, while "123" or
        // "12345" disables it.
        binding.passwordCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding.submit.isEnabled = (s?.toString() ?: "").length == 4
            }
        })
        binding.passwordCode.setOnEditorActionListener { v, actionId, event ->
            onOpenPasswordEditorAction(
                v,
                actionId,
                event,
            )
        }

        // 防止键盘上有粘贴选项
        binding.passwordCode.setTextIsSelectable(false)
        binding.passwordCode.isLongClickable = false
        // Focus and the keyboard are requested 300 ms after the screen is set up rather than at
        // once.
        binding.passwordCode.postDelayed({
            focusOpenPasswordInput()
        }, 300)
    }


    // CloseWithPass 关闭流程 第一步 输入 密码
    private fun setCloseTeenModelUI() {
        state = TeenSettingState.CloseWithPass
        binding.title.text = "关闭青少年模式"
        binding.passwordGroup.visibility = View.VISIBLE
        binding.verifyGroup.visibility = View.GONE

        // Only the close flow shows the forgot link, which leads into the SMS fallback.
        binding.passwordCodeForgot.visibility = View.VISIBLE
        binding.verifyTitle.visibility = View.GONE
        binding.phone.visibility = View.GONE

        binding.passwordCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val pass = s?.toString() ?: ""
                binding.submit.isEnabled = pass.length == 4
            }
        })

        binding.passwordCode.setOnEditorActionListener { v, actionId, event ->
            onClosePasswordEditorAction(v, actionId, event)
        }

        // Disable selection and copy/paste
        binding.passwordCode.setTextIsSelectable(false)
        binding.passwordCode.isLongClickable = false

        binding.passwordCode.postDelayed({
            focusClosePasswordInput()
        }, 300)
        binding.submit.text = "确定"
        // Recomputed here because returning from CloseVerifySend keeps whatever the field already
        // holds, and the watcher fires only on edits.
        binding.submit.isEnabled = (binding.passwordCode.text?.toString() ?: "").length == 4

        binding.passwordCodeForgot.onClickWithDebounce {
            onCloseSendClick(it)
        }

        binding.passwordCodeForgot.bindModelTouchAlpha()
    }

    // CloseVerifyInput
    private fun setCloseVerifyInputUI() {
        state = TeenSettingState.CloseVerifyInput
        binding.passwordGroup.visibility = View.GONE

        binding.verifyTitle.visibility = View.VISIBLE
        binding.verifyTitle.text = "输入验证码"
        // Clearing endToEnd removes the end constraint that setCloseVerifySendUI puts on the
        // shared title.
        val params = binding.verifyTitle.layoutParams as ConstraintLayout.LayoutParams
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET
        binding.verifyTitle.layoutParams = params

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Six characters both enable submit and start the check right away, so the user
                // need not tap submit.
                binding.submit.isEnabled = code.length == 6
                if (code.length == 6) {
                    viewModel.checkSms(s?.toString() ?: "")
                }
            }
        }
        // This screen is entered again after each successful send, so the old watcher is removed
        // to keep exactly one check trigger on the field.
        verifyCodeWatcher?.let { binding.verifyCode.removeTextChangedListener(it) }
        verifyCodeWatcher = watcher
        binding.verifyCode.addTextChangedListener(watcher)
        // Clearing the field after the watcher is attached resets it for a new code and runs the
        // watcher on empty text, which leaves submit disabled.
        binding.verifyCode.setText("")
        binding.verifyCode.setTextIsSelectable(false)
        binding.verifyCode.isLongClickable = false

        binding.verifyCode.postDelayed({
            focusVerifyInput()
        }, 300)
        binding.phone.visibility = View.GONE
        binding.verifyGroup.visibility = View.VISIBLE
        binding.verifyBottomHint.text = "已发送至" + AccountProfileProvider.getUserPhoneNoString()
        binding.submit.text = "确定"
        binding.submit.isEnabled = false
    }

    // CloseVerifySend
    private fun setCloseVerifySendUI(
        inputView: EditText,
    ) {
        // The keyboard of whichever field was active is hidden first, since this screen has no
        // input.
        hideKeyboard(inputView)
        state = TeenSettingState.CloseVerifySend
        binding.passwordGroup.visibility = View.GONE
        binding.passwordCodeForgot.visibility = View.GONE
        binding.verifyGroup.visibility = View.GONE

        binding.verifyTitle.visibility = View.VISIBLE
        binding.verifyTitle.text = "将给家长预留的手机号发送验证码"
        val params = binding.verifyTitle.layoutParams as ConstraintLayout.LayoutParams
        // Setting endToEnd to 0 gives the title an end constraint, which the code-input screen
        // clears again with UNSET.
        params.endToEnd = 0
        binding.verifyTitle.layoutParams = params
        binding.phone.visibility = View.VISIBLE
        binding.phone.text = AccountProfileProvider.getUserPhoneNoString()?.toString()
        binding.submit.text = "获取验证码"
        // Always enabled, since sending needs no input; Loading then disables it until the result
        // arrives.
        binding.submit.isEnabled = true
    }


    private fun initObserve() {
        lifecycleScope.launch {
            // A null value means nothing has been sent yet and is ignored. Loading disables submit
            // so that another send can't start, and Error re-enables it and shows the message, or
            // a fallback text when the message is empty.
            viewModel.smsSendResponseLiveData.collect {
                when (it) {
                    null -> Unit

                    is ApiResult.Loading -> {
                        binding.submit.isEnabled = false
                    }

                    is ApiResult.Success -> {
                        binding.submit.isEnabled = true
                        // Only a successful send moves the screen to code input.
                        setCloseVerifyInputUI()
                        DynaToast.show("验证码已发送")
                    }

                    is ApiResult.Error -> {
                        binding.submit.isEnabled = true
                        DynaToast.show(it.exception.message.ifEmpty { "验证码发送失败" })
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Success is the only path that clears the password through SMS; errors leave the user
            // on the code screen with submit enabled so they can retry.
            viewModel.smsCheckResponseLiveData.collect {
                when (it) {
                    null -> Unit

                    is ApiResult.Loading -> {
                        binding.submit.isEnabled = false
                    }

                    is ApiResult.Success -> {
                        binding.submit.isEnabled = true
                        UserSettingHelper.closeTeenModePass()
                        finish()
                    }

                    is ApiResult.Error -> {
                        binding.submit.isEnabled = true
                        DynaToast.show(it.exception.message.ifEmpty { "验证码错误" })
                    }
                }
            }
        }
    }
}
