/*
 * A centered, vertical empty-state view that inflates its layout into itself and shows a
 * description and an optional action button with a spacer. Callers set the text, padding and
 * button. The button's click handler is bound once and forwards to whatever listener
 * setEmptyButton last stored.
 */
package com.solnodex.symphony.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce

class DynEmptyWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvEmptyDesc: TextView
    private val spaceBtn: Space
    private val btnEmptyAction: TextView

    /**
     * This is read at click time, so replacing or clearing it needs no rebinding. When it is null,
     * clicks do nothing.
     */
    private var onButtonClickListener: (() -> Unit)? = null

    init {
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so the findViewById lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.dyn_empty_layout, this, true)

        tvEmptyDesc = findViewById(R.id.tv_empty_desc)
        spaceBtn = findViewById(R.id.space_btn)
        btnEmptyAction = findViewById(R.id.btn_empty_action)

        orientation = VERTICAL
        gravity = Gravity.CENTER

        btnEmptyAction.onClickWithDebounce {
            onButtonClickListener?.invoke()
        }
    }

    fun setEmptyDesc(desc: String) {
        tvEmptyDesc.text = desc
    }

    fun setEmptyPadding(padding: Int) {
        setPadding(padding, padding, padding, padding)
    }

    fun setEmptyPadding(left: Int, top: Int, right: Int, bottom: Int) {
        setPadding(left, top, right, bottom)
    }

    fun setEmptyButton(btnText: String?, listener: (() -> Unit)?) {
        // The button needs both parts: ("Retry", null) or ("", listener) hides the button and
        // spacer and drops any earlier listener.
        if (!btnText.isNullOrEmpty() && listener != null) {
            btnEmptyAction.visibility = View.VISIBLE
            spaceBtn.visibility = View.VISIBLE
            btnEmptyAction.text = btnText
            onButtonClickListener = listener
        } else {
            btnEmptyAction.visibility = View.GONE
            spaceBtn.visibility = View.GONE
            onButtonClickListener = null
        }
    }
}
