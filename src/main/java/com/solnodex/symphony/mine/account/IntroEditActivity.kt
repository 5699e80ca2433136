/*
 * Lets the user edit their intro and returns a result to the caller. initView routes the title bar
 * back button and system back to backClick and the "完成" element to updateIntro. It also attaches a
 * watcher that caps the editor at 100 characters and shows a "length/100" counter, then fills the
 * editor from the user state flow. Back finishes with code 0, while saving finishes with RESULT_OK
 * only from UserController's callback.
 */
package com.solnodex.symphony.mine.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.addCallback
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.databinding.ActivityIntroEditBinding
import com.solnodex.symphony.ui_components.titlebar.elements.TextElement
import com.hjq.toast.Toaster

class IntroEditActivity : Hilt_IntroEditActivity<ActivityIntroEditBinding>() {

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        binding.titleBar.setBackClick { backClick() }
        binding.titleBar.setRightSlot1(
            TextElement(
                "完成",
                onClick = { updateIntro() }
            )
        )
        // Tied to this activity's lifecycle, so system back gives the same result as the title bar
        // back button.
        onBackPressedDispatcher.addCallback(this) { backClick() }

        binding.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Example: pasting to 130 characters trims back to 100 and shows the toast, and
                // the counter then reads 100/100.
                val inputLength = s?.length ?: 0
                // Deleting past index 100 re-triggers this watcher, which then sees length 100 and
                // updates the counter.
                if (inputLength > MAX_CONTENT_LENGTH) {
                    s?.delete(MAX_CONTENT_LENGTH, s.length)
                    Toaster.show("您编辑的内容，已超出字数限制")
                } else {
                    binding.textCount.text = "$inputLength/$MAX_CONTENT_LENGTH"
                }
            }
        })

        val user = UserController.userInfoStateFlow.value
        // setText fires the watcher, so the counter starts at the loaded length, and an intro over
        // 100 characters is cut with a toast.
        binding.edit.setText(user?.userIntro)

    }

    private fun backClick() {
        // 0 equals RESULT_CANCELED.
        setResult(0)
        finish()
    }

    private fun updateIntro() {
       val newIntro= binding.edit.text?.toString()
        // The activity stays open until UserController invokes this callback; newIntro may be null
        // if the editor has no text.
        UserController.updateUserInfo(userIntro = newIntro){
            val resultIntent = Intent()
            resultIntent.putExtra(UserController.EXTRA_RESULT_DEFAULT, "1")
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    companion object {
        private const val MAX_CONTENT_LENGTH = 100
    }
}
