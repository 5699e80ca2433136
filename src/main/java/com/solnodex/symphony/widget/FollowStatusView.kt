/*
 * Follow button text view whose look follows a user's follow status. The constructor applies fixed
 * sizing and text style once. setup binds the view to a uid: it installs a debounced click handler
 * that goes through FollowStatusManager, then collects that uid's status flow, storing each value
 * in currentStatus and redrawing it with updateStyle. The caller's coroutine stays suspended while
 * the flow is collected.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.solnodex.common.ui.R.color
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.textWeight
import com.solnodex.symphony.R.styleable
import com.solnodex.symphony.follow.FollowStatus
import com.solnodex.symphony.follow.FollowStatusManager
import kotlinx.coroutines.coroutineScope

/**
 * 简单关注按钮控件，具体状态由FollowStatusManager 更新。
 */
class FollowStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DynaTextView(context, attrs, defStyleAttr) {

    // 当前显示的状态
    private var currentStatus: FollowStatus = FollowStatus.Self

    /**
     * The styled attributes are obtained and recycled at once, so no XML attribute value changes
     * the view.
     */
    init {
        // 基础样式
        setupBasicStyle()
        // 样式属性（读取后直接回收）
        context.obtainStyledAttributes(
            attrs,
            styleable.FollowStatusView,
            0,
            0
        ).recycle()
    }

    private fun setupBasicStyle() {
        // 设置文字大小
        textSize = 12f

        // 设置内边距
        val horizontalPadding = 14.dpInt

        // Starting horizontal padding is 14dp; updateStyle later replaces only the left side,
        // depending on the icon.
        setPadding(horizontalPadding, 0, horizontalPadding, 0)

        // 设置最小宽度和高度
        minWidth = 64.dpInt
        minHeight = 26.dpInt

        // 设置文字居中
        gravity = Gravity.CENTER

        // 设置字体粗细
        textWeight(500)
    }

    /**
     * A new GradientDrawable is built on each call and set as the background at the end, so each
     * status gets its own 3dp-rounded shape.
     */
    private fun updateStyle() {
        val backgroundDrawable = GradientDrawable().apply {
            cornerRadius = 3.dp // 圆角
        }
        when (currentStatus) {
            FollowStatus.Follow,
            FollowStatus.FollowBack -> {
                // 默认状态：空心+文字
                backgroundDrawable.setColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
                // Follow and FollowBack draw a brand-colored outline with brand-colored text on a
                // transparent fill.
                backgroundDrawable.setStroke(
                    1.5.dpInt,
                    ContextCompat.getColor(context, color.dyna_brand1)
                )
                setTextColor(ContextCompat.getColor(context, color.dyna_brand1))
            }

            FollowStatus.Followed,
            FollowStatus.MutualFollow -> {
                // 已关注和相互关注完全一样
                backgroundDrawable.setColor(
                    ContextCompat.getColor(context, color.dyna_frame)
                )
                backgroundDrawable.setStroke(
                    0,
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
                setTextColor(ContextCompat.getColor(context, color.dyna_primary))
            }

            // For Self, the fill, stroke and text color are all transparent, so the view still
            // takes at least 64x26dp but shows no text.
            FollowStatus.Self -> {
                // 本人状态：透明
                backgroundDrawable.setColor(
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
                backgroundDrawable.setStroke(
                    0,
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
                setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }
        this.text = currentStatus.displayText
        // A null displayIcon maps to 0, which clears any earlier left icon.
        this.setCompoundDrawablesWithIntrinsicBounds(
            currentStatus.displayIcon ?: 0,
            0,
            0,
            0
        )
        // The left padding is 10dp with an icon and 14dp without. The other sides keep their
        // current values.
        this.setPadding(
            if (currentStatus.displayIcon != null) 10.dpInt else 14.dpInt,
            this.paddingTop,
            this.paddingRight,
            this.paddingBottom
        )
        this.background = backgroundDrawable
    }

    /**
     * Gives Self until setup applies a status.
     */
    fun getFollowStatus() = currentStatus

    suspend fun setup(uid: String?, fragmentManger: FragmentManager?, followClickTrackCallback: (isFollow: Boolean) -> Unit) {
        // A null or empty uid clears any earlier click listener, shows the Self style and starts
        // no subscription.
        if (uid.isNullOrEmpty()) {
            currentStatus = FollowStatus.Self
            setOnClickListener(null)
            isClickable = false
            updateStyle()
            return
        }
        // The handler reads currentStatus at click time, so the callback gets true only when the
        // shown state is Follow or FollowBack. Tracking fires before the login check. With a null
        // fragmentManger, nothing happens after tracking.
        this.onClickWithDebounce { v ->
            val status = currentStatus
            followClickTrackCallback((status == FollowStatus.Follow || status == FollowStatus.FollowBack))
            if (AccountLoginGate.isLoginRequired(this.context)) return@onClickWithDebounce
            FollowStatusManager.handleFollowAction(fragmentManger ?: return@onClickWithDebounce, uid)
        }
        // 订阅状态更新
        coroutineScope {
            FollowStatusManager.getFollowStatusFlow(uid).collect {
                currentStatus = it
                updateStyle()
            }
        }
    }


}
