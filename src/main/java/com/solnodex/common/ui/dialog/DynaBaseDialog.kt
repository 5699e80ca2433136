/*
 * Provides a shared dialog shell on BaseDialog with a title, content, input field with prefix and
 * scan icon, a description and cancel and confirm buttons, all from one inflated binding.
 * createView inflates the layout, applies styling from getUIConfig, passes the views to the
 * initViews hooks that subclasses fill in, and only then sets the content's line height from its
 * text. Later lifecycle callbacks read the stored view fields, so they need createView to have
 * run; when the input is visible the keyboard is shown and the input focused.
 */
package com.solnodex.common.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.method.LinkMovementMethodCompat
import androidx.core.widget.TextViewCompat
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.databinding.CommonUiDialogBaseBinding
import com.solnodex.common.ui.typography.applyTo
import com.solnodex.infra.tool.device.ScreenUtils
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.dpInt
import com.kevin.dialog.BaseDialog
import me.dkzwm.widget.fet.ClearEditText

abstract class DynaBaseDialog : BaseDialog() {

    init {
        // Width is fixed to the full screen width at construction; the visible inset comes from
        // the container margins set in applyUIConfig.
        setWidth(ScreenUtils.screenWidth)
    }

    /**
     * 获取UI配置
     * 子类可以重写此方法来完全自定义UI配置
     */
    open fun getUIConfig(): DynaDialogUIConfig {
        // Overriding lets one dialog subclass supply its own config instead of the shared one.
        return DynaDialogUIManager.getConfig()
    }
    

    /**
     * 应用UI配置到视图
     */
    fun applyUIConfig(binding: CommonUiDialogBaseBinding) {
        val config = getUIConfig()
        // requireContext throws when the fragment is not attached, so this must run while
        // attached, as it does from createView.
        val context = requireContext()
        
        // 基本属性
        setDimAmount(config.dimAmount)
        
        // 应用颜色
        binding.title.setTextColor(ContextCompat.getColor(context, config.titleColorRes))
        binding.content.setTextColor(ContextCompat.getColor(context, config.contentColorRes))
        binding.desc.setTextColor(ContextCompat.getColor(context, config.descColorRes))
        binding.editText.setTextColor(ContextCompat.getColor(context, config.inputTextColorRes))
        binding.editText.setHintTextColor(ContextCompat.getColor(context, config.inputHintColorRes))
        
        // 应用字体样式 - 直接使用 config 中指定的样式
        binding.title.setDynaTextStyle(config.titleTextStyle)
        binding.content.setDynaTextStyle(config.contentTextStyle)

        binding.desc.setDynaTextStyle(config.descTextStyle)

        // 输入框样式
        config.inputTextStyle.applyTo(binding.editText)
        
        // 应用背景
        binding.root.background = ContextCompat.getDrawable(context, config.backgroundColorRes)
        binding.editText.background = ContextCompat.getDrawable(context, config.inputBackgroundRes)
        
        // 应用边距和内边距
        val paddingDp = config.dialogPadding.dpInt
        // dialogPadding is in dp, converted to pixels and applied equally on all four sides.
        binding.container.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)
        
        // 设置对话框宽度
        val params = binding.container.layoutParams as ViewGroup.MarginLayoutParams
        // The same dialogMargin goes on start and end; the params are reassigned so the view picks
        // up the change.
        params.marginStart = config.dialogMargin.dpInt
        params.marginEnd = config.dialogMargin.dpInt
        binding.container.layoutParams = params
        
        // 按钮样式
        binding.confirmButton.setSize(config.confirmButtonSize)
        binding.confirmButton.setVariant(config.confirmButtonVariant)
        
        binding.cancelButton.setSize(config.cancelButtonSize)
        binding.cancelButton.setVariant(config.cancelButtonVariant)
        
        // 应用按钮间距
        val cancelParams = binding.cancelButton.layoutParams as ConstraintLayout.LayoutParams
        // Spacing between the buttons is set only as the cancel button's end margin; the confirm
        // button's params stay as laid out.
        cancelParams.marginEnd = config.buttonSpacing.dpInt
        binding.cancelButton.layoutParams = cancelParams
    }

    /**
     * Cleared in onDestroyView, while the lateinit view fields below keep their references until
     * the next createView.
     */
    private var _binding: CommonUiDialogBaseBinding? = null
    private lateinit var _title: TextView
    private lateinit var _content: TextView
    private lateinit var _editText: ClearEditText
    private lateinit var _ivScan: ImageView
    private lateinit var _desc: TextView
    private lateinit var _cancel: DynaButtonView
    private lateinit var _confirm: DynaButtonView

    /**
     * Works only after createView assigned _ivScan; earlier access throws
     * UninitializedPropertyAccessException.
     */
    fun getScanIcon(): ImageView {
        return _ivScan
    }

    override fun createView(
        context: Context,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val binding = CommonUiDialogBaseBinding.inflate(inflater, container, false)
            .also { _binding = it }

        _title = binding.title
        _content = binding.content
        _editText = binding.editText
        _ivScan = binding.scanIcon
        _desc = binding.desc
        _cancel = binding.cancelButton
        _confirm = binding.confirmButton

        // 启用文本链接点击功能
        _content.movementMethod = LinkMovementMethodCompat.getInstance()
        _content.highlightColor = Color.TRANSPARENT

        // 应用UI配置
        applyUIConfig(binding)

        // Runs after applyUIConfig, so any styling a subclass sets here overrides the config
        // values.
        initViews(
            titleView = binding.title,
            contentView = binding.content,
            editTextView = binding.editText,
            inputPrefixView = binding.inputPrefix,
            descView = binding.desc,
            cancelView = binding.cancelButton,
            confirmView = binding.confirmButton
        )

        // 在内容设置后计算并设置动态行高（只计算一次）
        calculateAndSetLineHeight(_content)

        return binding.root
    }

    open fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {
    }

    /**
     * Called by createView; the default hides the prefix and forwards to the six-argument hook, so
     * an override that skips super keeps the layout's prefix visibility and never reaches that
     * hook.
     */
    open fun initViews(
        titleView: TextView,
        contentView: TextView,
        editTextView: ClearEditText,
        inputPrefixView: TextView,
        descView: TextView,
        cancelView: DynaButtonView,
        confirmView: DynaButtonView
    ) {
        inputPrefixView.visibility = View.GONE
        initViews(titleView, contentView, editTextView, descView, cancelView, confirmView)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on the input visibility chosen in initViews to decide whether to show the
        // keyboard and resize the window.
        if (_editText.visibility == View.VISIBLE) {
            dialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (_editText.visibility == View.VISIBLE) {
            // Focus is requested on every resume, so returning to the dialog puts the cursor back
            // in the input.
            _editText.requestFocus()
        }
    }

    /**
     * 计算并设置动态行高
     */
    private fun calculateAndSetLineHeight(textView: TextView) {
        // A hidden or empty content view keeps the line height it already has.
        if (textView.visibility != View.VISIBLE ||
            textView.text.isNullOrEmpty()
        ) {
            return
        }

        // 获取TextView的文本、宽度和画笔
        val text: String = textView.text.toString()
        val paint: TextPaint = textView.paint

        // 计算可用宽度：TextView宽度 - 左右内边距
        // 如果宽度还没有测量好，使用屏幕宽度减去两侧边距(80dp)作为备选
        val availableWidth =
            if (textView.width - textView.paddingLeft - textView.paddingRight > 0) {
                // In createView the view is not measured yet, so width is 0 and the fallback
                // applies, e.g. a 1080 px screen at density 3 gives 1080 − 240 = 840 px.
                textView.width - textView.paddingLeft - textView.paddingRight
            } else {
                (ScreenUtils.screenWidth - 80.dp).toInt()
            }

        // 使用 StaticLayout 计算文本行数
        val staticLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, availableWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()

        val lineCount = staticLayout.lineCount

        // 根据行数动态设置行高
        val lineHeight: Float = if (lineCount > 1) 24f else 20f

        // 设置行高
        TextViewCompat.setLineHeight(textView, TypedValue.COMPLEX_UNIT_SP, lineHeight)
    }
}
