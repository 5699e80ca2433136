/*
 * Settings row whose views come from ViewDynaSettingItemBinding, inflated into this
 * ConstraintLayout: a title, a description, a description icon and an icon toggled by showArrow.
 * Attributes from the SettingItemView styleable set the initial title weight and size, both texts
 * and the icon visibility. Afterwards, callers change texts and the icon through the setters and
 * reach the description icon through getDescIcon.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solnodex.infra.tool.extensions.textWeight
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ViewDynaSettingItemBinding

class DynaSettingItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: ViewDynaSettingItemBinding
    private val titleTextView: TextView
    private val descTextView: TextView
    private val descIcon: ImageView

    /**
     * Recorded from the titleBold attribute; it is only read during init.
     */
    private var titleBold = false

    init {
        // Passing this as the parent puts the inflated views directly into this layout.
        binding = ViewDynaSettingItemBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this
        )
        titleTextView = binding.title
        descTextView = binding.desc
        descIcon = binding.descIcon

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0)
        try {
            // Bold means weight 500 applied through textWeight, not the TextView bold style.
            titleBold = typedArray.getBoolean(R.styleable.SettingItemView_titleBold, false)
            if (titleBold) {
                titleTextView.textWeight(500)
            }
            // When set, title16sp overrides the inflated title size with 16sp; otherwise the
            // layout's size is kept.
            if (typedArray.getBoolean(R.styleable.SettingItemView_title16sp, false)) {
                titleTextView.textSize = 16f
            }

            // A missing titleText becomes an empty string. A missing descText sets null, which the
            // TextView shows as empty.
            setTitleText(typedArray.getString(R.styleable.SettingItemView_titleText) ?: "")
            descTextView.text = typedArray.getString(R.styleable.SettingItemView_descText)
            // showArrow defaults to true, so the icon stays visible unless the attribute sets
            // false.
            typedArray.getBoolean(R.styleable.SettingItemView_showArrow, true).also {
                binding.icon.visibility = if (!it) View.GONE else View.VISIBLE
            }
        } finally {
            // recycle runs even if an attribute read throws.
            typedArray.recycle()
        }
    }

    fun setArrowVisible(visible: Boolean) {
        binding.icon.visibility = if (visible) View.VISIBLE else View.GONE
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

    /**
     * Exposes the icon itself so callers can set its image or visibility; this class never changes
     * it after init.
     */
    fun getDescIcon(): ImageView {
        return descIcon
    }
}
