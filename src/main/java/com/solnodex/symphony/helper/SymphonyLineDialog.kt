/*
 * A notification-permission prompt built on DynaBaseDialog's view slots. create() stores a
 * required confirm callback and an optional cancel callback. It also turns off dismissal by
 * outside touch, by cancel and by the back key, so only the two buttons close the dialog.
 * initViews fills in the title, a two-line body with an icon before each line, and both buttons.
 * Each button runs its callback, if one is set, and then dismisses the dialog.
 */
package com.solnodex.symphony.helper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.dialog.DynaBaseDialog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.CenteredImageSpan

import me.dkzwm.widget.fet.ClearEditText

class SymphonyLineDialog : DynaBaseDialog() {

    /**
     * Both callbacks are nullable because create() builds the dialog first and assigns them inside
     * apply.
     */
    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    companion object {
        fun create(confirmCallback: () -> Unit, cancelCallback: (() -> Unit)? = null): SymphonyLineDialog {
            return SymphonyLineDialog().apply {
                this.confirmCallback = confirmCallback
                this.cancelCallback = cancelCallback
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setCanceledBack(false)
            }
        }
    }

    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {
        // 设置标题
        titleView.visibility = View.VISIBLE
        titleView.text = "允许 UNHEARD 发送通知"

        // 显示内容TextView并设置带图标的文字
        contentView.visibility = View.VISIBLE

        // 创建SpannableStringBuilder来添加图标
        val spannable = SpannableStringBuilder()

        // 添加第一个图标和文字
        val drawable1 = ResourcesCompat.getDrawable(contentView.resources, R.drawable.ic_push_dialog_line_left, null)
        // If the drawable cannot be loaded, the icon is skipped and the line starts with plain
        // text. The bounds are set to the drawable's intrinsic size because an ImageSpan draws
        // within the drawable's bounds.
        drawable1?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            val imageSpan1 = CenteredImageSpan(it)
            val imageStart1 = spannable.length
            // The one-character "-" is a placeholder that the image span covers. For example,
            // start 0 and length 1 after the append give a span over [0,1).
            spannable.append("-")
            spannable.setSpan(imageSpan1, imageStart1, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        spannable.append("及时获取互动消息\n")
        // 添加第二个图标和文字
        val drawable2 = ResourcesCompat.getDrawable(contentView.resources, R.drawable.ic_push_dialog_line_left, null)
        drawable2?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            val imageSpan2 = CenteredImageSpan(it)
            // Here the start is the length after the first line and its newline, so the second
            // icon opens the second line.
            val imageStart2 = spannable.length
            spannable.append("-")
            spannable.setSpan(imageSpan2, imageStart2, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        spannable.append("发现更多唱片故事/社区内容")

        // The builder is copied into an immutable SpannedString before it is shown.
        contentView.text = SpannedString(spannable)
        // 移除contentView的右侧约束

        val params = contentView.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // The cast requires the content view's parent to be a ConstraintLayout. Unsetting endToEnd
        // leaves the text constrained only at its start, and the params must be reassigned for the
        // change to apply.
        params.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET

        contentView.layoutParams = params

        // 显示并设置确认按钮
        confirmView.visibility = View.VISIBLE
        confirmView.text = "同意并继续"
        // Confirm and cancel both go through private handlers, which invoke the callback first and
        // dismiss afterwards.
        confirmView.onClickWithDebounce { view ->
            onConfirmClicked(view)
        }

        // 显示并设置取消按钮
        cancelView.visibility = View.VISIBLE
        cancelView.text = "取消"
        cancelView.onClickWithDebounce { view ->
            onCancelClicked(view)
        }
    }

    private fun onConfirmClicked(view: View) {
        confirmCallback?.invoke()
        this.dismiss()
    }

    /**
     * With no cancelCallback, this handler only dismisses the dialog.
     */
    private fun onCancelClicked(view: View) {
        cancelCallback?.invoke()
        this.dismiss()
    }
}
