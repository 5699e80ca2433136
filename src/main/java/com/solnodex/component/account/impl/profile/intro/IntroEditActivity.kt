/*
 * Edits the user's profile intro, capped at 100 characters. The title-bar back button and the
 * system back dispatcher both cancel, while the right title-bar button saves. A TextWatcher trims
 * overlong input and updates a counter. The field is prefilled from the profile API's current
 * snapshot. Saving passes the text to updateCurrentProfile, whose callback returns RESULT_OK with
 * an updated flag and the text.
 */
package com.solnodex.component.account.impl.profile.intro

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.addCallback
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileUpdateRequest
import com.solnodex.component.account.api.AccountProfileEditorResult
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityIntroEditBinding
import com.solnodex.infra.tool.toast.DynaToast
import com.therouter.TheRouter

class IntroEditActivity : BaseViewBindingActivity<ComponentAccountActivityIntroEditBinding>() {

    companion object {
        /**
         * Key under which the saved intro text is returned in the result intent.
         */
        const val INTRO_RESULT_KEY = "INTRO_RESULT_KEY"
        private const val MAX_CONTENT_LENGTH = 100
        fun createIntent(context: Context) = Intent(
            context, IntroEditActivity::class.java
        )
    }

    override fun initData() {}

    override fun initView() {
        binding.titleBar.setBackClick{
            backClick()
        }
        binding.titleBar.setRightSlot1(
            TextElement(
                "完成",
                onClick = {
                    updateIntro()
                }
            )
        )

        // Sends system back through the same path as the title bar, so both exits return
        // RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this){
            backClick()
        }
        binding.introContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // Pasting up to 105 characters deletes indices 100 to 105. That edit calls
                // afterTextChanged again, and the else branch then shows 100/100.
                if (length > MAX_CONTENT_LENGTH) {
                    s?.delete(MAX_CONTENT_LENGTH, s.length)
                    DynaToast.show("您编辑的内容，已超出字数限制")
                } else {
                    binding.introContentNum.text = "$length/$MAX_CONTENT_LENGTH"
                }
            }

        })

        // setText triggers the watcher, so the counter reflects the prefilled length, or 0/100
        // when no intro or API is available.
        binding.introContent.setText(accountProfileApi?.currentProfileSnapshot?.userIntro?:"")
    }

    private fun backClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Looked up on each access rather than cached, and may be null.
     */
    private val accountProfileApi
        get() = TheRouter.get(AccountProfileApi::class.java)

    private fun updateIntro() {

        // Captured before the call, so the returned extra matches the text sent.
        val text = binding.introContent.text?.toString()
        val api = accountProfileApi
        if (api == null) {
            DynaToast.show("账号组件未初始化")
            return
        }
        api.updateCurrentProfile(
            request = AccountProfileUpdateRequest(userIntro = text),
        ) {
            val intent = Intent()
            intent.putExtra(AccountProfileEditorResult.EXTRA_PROFILE_UPDATED, AccountProfileEditorResult.PROFILE_UPDATED)
            intent.putExtra(INTRO_RESULT_KEY, text)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
