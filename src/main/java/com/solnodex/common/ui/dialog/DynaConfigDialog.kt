/*
 * Fills a dialog's title, text, optional input field, description and two buttons from a
 * DynaDialogConfig, and wires the buttons to caller callbacks. The companion factories store the
 * config and callbacks on a new instance, and initViews later reads them. A new instance must
 * therefore go through create or createWithInput before it is shown; one without a config
 * dismisses itself at once. The input field can pass every edit through a sanitizer and report the
 * result, with a flag that stops its own text rewrite from re-entering the listener. On confirm,
 * the typed text goes to the input callback when one exists; otherwise the plain callback runs.
 */
package com.solnodex.common.ui.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import me.dkzwm.widget.fet.ClearEditText

class DynaConfigDialog : DynaBaseDialog() {

    private var config: DynaDialogConfig? = null
    private var onConfirmCallback: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    /**
     * Set only by createWithInput. When it is present and the config has an input, it takes
     * precedence over onConfirmCallback.
     */
    private var onConfirmWithInputCallback: ((String) -> Unit)? = null
    /**
     * Guard for the text watcher. Writing the sanitized text calls afterTextChanged again, and
     * this flag makes that nested call return early.
     */
    private var isApplyingSanitizedInput = false

    override fun initViews(
        titleView: TextView,
        contentView: TextView,
        inputView: ClearEditText,
        inputPrefixView: TextView,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {
        // config and the callbacks are set only by the factory methods and are lost when the
        // system recreates the dialog (e.g. on rotation). Such a dialog closes itself.
        val cfg = config ?: return dismiss()

        titleView.apply {
            text = cfg.title
            visibility = if (cfg.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        contentView.apply {
            text = cfg.content
            visibility = if (cfg.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The let block ends with descView.apply, which returns a non-null view, so the run branch
        // below executes only when cfg.input is null.
        cfg.input?.let { inputCfg ->
            inputPrefixView.text = inputCfg.prefixText
            inputPrefixView.visibility = if (inputCfg.prefixText.isNullOrEmpty()) View.GONE else View.VISIBLE

            inputView.apply {
                visibility = View.VISIBLE
                hint = inputCfg.hint
                // 设置初始值
                setText(inputCfg.defaultValue ?: "")

                // 左右内边距 12dp；前缀可见时左侧需让出前缀宽度 + 6dp 间距
                val rightPadding = getDpInt(12)

                // 前缀尚未完成布局，先粗略估计 30dp，避免短暂的重叠
                setPadding(
                    if (inputPrefixView.visibility == View.VISIBLE) getDpInt(30) else rightPadding,
                    paddingTop,
                    rightPadding,
                    paddingBottom
                )

                // 前缀布局完成后按实际宽度修正
                inputPrefixView.post {
                    // Runs after the prefix has been laid out, so its width is real. For example,
                    // at a density of 2 with a 40px prefix, the left padding becomes 40 + 24 + 12
                    // = 76px.
                    setPadding(
                        if (inputPrefixView.visibility == View.VISIBLE) {
                            val prefixWidth = inputPrefixView.width
                            (prefixWidth + rightPadding + getDpInt(6))
                        } else {
                            rightPadding
                        },
                        paddingTop,
                        rightPadding,
                        paddingBottom
                    )
                }

                // Exhaustive over DynaDialogInputType; adding an enum value makes this fail to
                // compile until it is mapped.
                inputType = when (inputCfg.inputType) {
                    DynaDialogInputType.PASSWORD ->
                        android.text.InputType.TYPE_CLASS_TEXT or
                                android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD

                    DynaDialogInputType.NUMBER ->
                        android.text.InputType.TYPE_CLASS_NUMBER

                    DynaDialogInputType.DECIMAL ->
                        android.text.InputType.TYPE_CLASS_NUMBER or
                                android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL

                    DynaDialogInputType.EMAIL ->
                        android.text.InputType.TYPE_CLASS_TEXT or
                                android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                    DynaDialogInputType.TEXT ->
                        android.text.InputType.TYPE_CLASS_TEXT
                }

                // A null maxLength leaves the field's filters untouched; a value replaces the
                // whole filters array.
                inputCfg.maxLength?.let { maxLen ->
                    filters = arrayOf(InputFilter.LengthFilter(maxLen.toInt()))
                }

                // 输入清洗 + text change 监听
                if (inputCfg.inputSanitizer != null || inputCfg.onTextChange != null) {
                    // Added only when there is something to do, so plain input fields carry no
                    // watcher.
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            if (isApplyingSanitizedInput) return
                            val raw = s?.toString() ?: ""
                            // With no sanitizer, sanitized equals raw, and only onTextChange runs.
                            val sanitized = inputCfg.inputSanitizer?.invoke(raw) ?: raw
                            // For example, a sanitizer that strips spaces turns "a b" into "ab".
                            // The field is rewritten, the nested callback returns early, and
                            // onTextChange gets "ab" once.
                            if (sanitized != raw) {
                                isApplyingSanitizedInput = true
                                try {
                                    setText(sanitized)
                                    // setText resets the cursor, so it is moved to the end of the
                                    // cleaned text.
                                    setSelection(sanitized.length)
                                } finally {
                                    // Cleared in finally so an exception during setText cannot
                                    // leave the watcher permanently muted.
                                    isApplyingSanitizedInput = false
                                }
                                inputCfg.onTextChange?.invoke(sanitized)
                                return
                            }
                            inputCfg.onTextChange?.invoke(raw)
                        }
                    })
                }
            }

            // 描述文字
            descView.apply {
                text = inputCfg.description
                visibility = if (inputCfg.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                isClickable = inputCfg.onDescriptionClick != null
                // When onDescriptionClick is null, the safe call makes a tap do nothing.
                setOnClickListener {
                    inputCfg.onDescriptionClick?.invoke()
                }
            }
        } ?: run {
            // No input config: the field, prefix and description are all hidden.
            inputView.visibility = View.GONE
            inputPrefixView.visibility = View.GONE
            descView.visibility = View.GONE
        }

        // 配置确认按钮
        cfg.confirmButton?.let { btnCfg ->
            confirmView.visibility = View.VISIBLE
            confirmView.text = btnCfg.text
            confirmView.isEnabled = btnCfg.enabled
            confirmView.onClickWithDebounce {
                // The text is read at click time, so it reflects any sanitizing. A dialog from
                // createWithInput whose config has no input calls neither callback here.
                if (cfg.input != null && onConfirmWithInputCallback != null) {
                    onConfirmWithInputCallback?.invoke(inputView.text.toString())
                } else {
                    onConfirmCallback?.invoke()
                }
                // autoDismiss 为 false 时由调用方自行控制 dismiss
                if (cfg.autoDismiss) {
                    dismiss()
                }
            }
        } ?: run {
            confirmView.visibility = View.GONE
        }

        // 配置取消按钮
        cfg.cancelButton?.let { btnCfg ->
            cancelView.visibility = View.VISIBLE
            cancelView.text = btnCfg.text
            cancelView.isEnabled = btnCfg.enabled
            // Cancel always dismisses, whatever autoDismiss says.
            cancelView.onClickWithDebounce {
                onCancelCallback?.invoke()
                dismiss()
            }
        } ?: run {
            cancelView.visibility = View.GONE
        }

        // Outside taps can close the dialog only when both flags are true.
        setCanceledOnTouchOutside(
            cfg.cancelable && cfg.canceledOnTouchOutside
        )
        // For example, cancelable = true with canceledOnBack = false gives false, so both calls
        // below run. When the result is true, neither call is made.
        val effectiveCanceledBack = cfg.cancelable && cfg.canceledOnBack
        if (!effectiveCanceledBack) {
            setCancelable(false) // 系统层面也取消
            setCanceledBack(false)   // 返回键也不关闭
        }
    }

    companion object {
        /**
         * Used for dialogs without text entry. onConfirm runs with no arguments.
         */
        fun create(
            config: DynaDialogConfig,
            onConfirm: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ): DynaConfigDialog {
            return DynaConfigDialog().apply {
                this.config = config
                this.onConfirmCallback = onConfirm
                this.onCancelCallback = onCancel
            }
        }

        /**
         * onConfirm receives the field's text when confirm is pressed.
         */
        fun createWithInput(
            config: DynaDialogConfig,
            onConfirm: (String) -> Unit,
            onCancel: (() -> Unit)? = null
        ): DynaConfigDialog {
            return DynaConfigDialog().apply {
                this.config = config
                this.onConfirmWithInputCallback = onConfirm
                this.onCancelCallback = onCancel
            }
        }
    }
}
