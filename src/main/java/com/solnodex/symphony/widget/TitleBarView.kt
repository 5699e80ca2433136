/*
 * Title bar widget built in code: a back button, a centred one-line title and a close button
 * hidden by default. The init block builds and constrains the views, then reads up to three XML
 * attributes to set the title, back icon and colour style. Tapping back by default calls
 * onBackPressed on the Activity found from the context. The setters let callers change the title,
 * the back button and its icon at runtime, and let them show the close button with a click
 * handler.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.bindViewTouchAlpha
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.download.ui.findActivity
import com.solnodex.infra.tool.extensions.textWeight
import splitties.dimensions.dip
import splitties.resources.color
import timber.log.Timber

class TitleBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Colour and icon pairs for the two styles; the style attribute chooses which pair is applied.
     */
    private val titleTextColorLight = R.color.white
    private val titleTextColorDark = R.color.black
    private val backIconLight = R.drawable.ic_back_light
    private val backIconDark = R.drawable.ic_back_dark
    private val backButton: ImageView
    val titleTextView: TextView
    private val closeButton: ImageView

    init {
        backButton = ImageView(context).apply {
            setImageResource(backIconDark)
        }

        titleTextView = TextView(context).apply {
            textSize = 16f
            setTextColor(context.color(titleTextColorDark))
            textWeight(500)
            setLines(1)
            // 设置省略号
            ellipsize = TextUtils.TruncateAt.END
            // 设置居中
            gravity = Gravity.CENTER
        }
        closeButton = ImageView(context).apply {
            setImageResource(R.drawable.ic_close)
        }
        // The layout params below refer to titleTextView.id, so ids are generated before any
        // addView.
        backButton.id = View.generateViewId()
        titleTextView.id = View.generateViewId()
        closeButton.id = View.generateViewId()

        addView(backButton, LayoutParams(dip(30), dip(30)).apply {
            topToTop = titleTextView.id
            bottomToBottom = titleTextView.id
            startToStart = LayoutParams.PARENT_ID
            marginStart = dip(20)
            topMargin = dip(2)
        })

        backButton.onClickWithDebounce {
            // The first activity met walking down the context wrappers from the context itself
            val activity = findActivity(context)
            // If no Activity is found, tapping back only logs an error and nothing navigates.
            if (activity != null) {
                activity.onBackPressed()
            } else {
                Timber.e("back failure, context is : ${context.javaClass.name}")
            }
        }

        backButton.bindViewTouchAlpha()

        // The 95dp side margins keep the centred title clear of the buttons, since each button
        // ends at 20 + 30 = 50dp from its edge.
        addView(titleTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            marginStart = dip(95)
            marginEnd = dip(95)
            topMargin = dip(9)
        })

        val divideView = View(context)
        // This empty spacer is pinned to the top and bottom of the parent, so its 39dp height sets
        // the bar's content height when the bar wraps its content.
        addView(divideView, LayoutParams(LayoutParams.WRAP_CONTENT, dip(39)).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        addView(closeButton, LayoutParams(dip(30), dip(30)).apply {
            topToTop = titleTextView.id
            bottomToBottom = titleTextView.id
            endToEnd = LayoutParams.PARENT_ID
            marginEnd = dip(20)
            topMargin = dip(4)
        })
        // The close button stays hidden until setCloseClick is called.
        closeButton.isGone = true

        // 解析XML中的属性
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, 0, 0)
        // 设置标题文字
        if (typedArray.hasValue(1)) {
            // Styleable indexes are read by position: 0 is the back icon, 1 the title and 2 the
            // style. A literal string is read first, with getNonResourceString as a fallback.
            titleTextView.text = typedArray.getString(1) ?: typedArray.getNonResourceString(1)
        }

        // 设置自定义返回图标
        if (typedArray.hasValue(0)) {
            val backIconResId = typedArray.getResourceId(0, R.drawable.ic_back_dark)
            backButton.setImageResource(backIconResId)
        }

        // 设置标题样式: 0 = Dark, 1 = Light
        if (typedArray.hasValue(2)) {
            // The style is applied after the custom icon, so a style of 0 or 1 replaces any icon
            // set through index 0. Other values leave the current colour and icon unchanged.
            when (typedArray.getInt(2, 0)) {
                0 -> {
                    titleTextView.setTextColor(titleTextView.context.color(titleTextColorDark))
                    backButton.setImageResource(backIconDark)
                }

                1 -> {
                    titleTextView.setTextColor(titleTextView.context.color(titleTextColorLight))
                    backButton.setImageResource(backIconLight)
                }
            }
        }
        // 回收TypedArray
        typedArray.recycle()
        // Only the top padding is forced to 59dp; start, end and bottom padding keep the values
        // from XML.
        setPadding(paddingLeft, dip(59), paddingRight, paddingBottom)
    }


    fun setTitle(title: String) {
        titleTextView.text = title
    }


    fun setBackVisible(visible: Boolean) {
        // Hiding the button sets it to GONE, so it takes up no space.
        backButton.isVisible = visible
    }

    fun setBackClick(onClick: (View) -> Unit) {
        backButton.onClickWithDebounce { onClick(it) }
    }

    /**
     * Besides setting the handler, this adds touch feedback to the close button and makes it
     * visible.
     */
    fun setCloseClick(onClick: (View) -> Unit) {
        closeButton.onClickWithDebounce { onClick(it) }
        closeButton.bindViewTouchAlpha()
        closeButton.isVisible = true
    }

    fun setBackIcon(@DrawableRes iconResId: Int) {
        backButton.setImageResource(iconResId)
    }
}
