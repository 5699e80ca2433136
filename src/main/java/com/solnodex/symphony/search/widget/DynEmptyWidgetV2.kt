/*
 * Works like the first empty-state view, with an extra icon and its own spacer next to the text.
 * The description, padding, icon and button are set independently. The button's click handler is
 * bound once in init and calls whichever listener setEmptyButton last stored.
 */
package com.solnodex.symphony.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce

class DynEmptyWidgetV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ivEmptyTcon: ImageView
    private val tvEmptyDesc: TextView
    private val spaceBtn: Space
    private val spaceText: Space
    private val btnEmptyAction: TextView

    /**
     * This is looked up on each click, and a null value makes taps a no-op.
     */
    private var onButtonClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dyn_empty_layout_v2, this, true)

        ivEmptyTcon = findViewById(R.id.ivEmptyTcon)
        tvEmptyDesc = findViewById(R.id.tvEmptyDesc)
        spaceBtn = findViewById(R.id.spaceBtn)
        spaceText = findViewById(R.id.spaceText)
        btnEmptyAction = findViewById(R.id.btnEmptyAction)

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

    /**
     * The icon and its spacer share one visibility, so no gap remains when the icon is hidden. The
     * image is still set when show is false, and res defaults to the common empty icon.
     */
    fun setEmptyTcon(show: Boolean, res: Int = com.solnodex.symphony.common.R.drawable.common_empty_tcons) {
        ivEmptyTcon.visibility = if (show) View.VISIBLE else View.GONE
        spaceText.visibility = if (show) View.VISIBLE else View.GONE
        ivEmptyTcon.setImageResource(res)
    }

    fun setEmptyPadding(left: Int, top: Int, right: Int, bottom: Int) {
        setPadding(left, top, right, bottom)
    }

    fun setEmptyButton(btnText: String?, listener: (() -> Unit)?) {
        // The button shows only with non-empty text and a listener. Otherwise the button and
        // spacer go GONE and the old listener is cleared, so a later click does nothing.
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
