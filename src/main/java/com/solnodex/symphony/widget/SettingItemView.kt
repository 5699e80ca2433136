/*
 * A settings row built from an inflated binding with a title, a description, a description icon, a
 * trailing arrow and a divider, each set from layout attributes during construction. The setters
 * change the texts and the arrow afterwards, and descIcon is public so callers can configure that
 * icon directly.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.solnodex.infra.tool.extensions.textWeight
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ViewSettingItemBinding

class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with this layout as the parent, so the binding's views become children of this row.
     */
    private val binding = ViewSettingItemBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this
    )
    private val titleTextView: TextView = binding.title
    private val descTextView: TextView = binding.desc
    private var titleBold: Boolean = false
    val descIcon: ImageView = binding.descIcon

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0)
        titleBold =
            typedArray.getBoolean(R.styleable.SettingItemView_titleBold, false)
        // Bold here means weight 500 through the textWeight extension, not a bold typeface.
        if (titleBold) {
             titleTextView.textWeight(500)
        }
        val is16sp = typedArray.getBoolean(R.styleable.SettingItemView_title16sp, false)
        if (is16sp) {
            titleTextView.textSize = 16f
        }
        // A missing titleText gives an empty title, while a missing descText leaves the
        // description text null.
        val titleText =
            typedArray.getString(R.styleable.SettingItemView_titleText) ?: ""
        setTitleText(titleText)
        val descText =
            typedArray.getString(R.styleable.SettingItemView_descText)
        descTextView.text = descText
        // The arrow shows unless the attribute turns it off; the divider stays hidden unless the
        // attribute turns it on.
        val showArrow =
            typedArray.getBoolean(R.styleable.SettingItemView_showArrow, true)
        binding.icon.isVisible = showArrow
        val showDividerView = typedArray.getBoolean(R.styleable.SettingItemView_showDividerView, false)
        binding.dividerView.isVisible = showDividerView
        // Every value is read before recycling, because the typed array must not be used
        // afterwards.
        typedArray.recycle()

    }


    fun setArrowVisible(visible: Boolean) {
        binding.icon.isVisible = visible
    }

    fun setDescText(text: CharSequence) {
        descTextView.text = text
    }

    fun setTitleText(text: CharSequence) {
        titleTextView.text = text
    }

    fun setDescText(resId: Int) {
        descTextView.setText(resId)
    }
}
