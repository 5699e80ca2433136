/*
 * Shows up to three badge icons in fixed slots, or a placeholder view when there are none.
 * setBadgeData is the single entry point. It normalizes null to an empty list, trims the list to
 * the slot count, then either shows the placeholder or fills slots in order. Every call sets the
 * visibility of all four child views, so a reused bar never keeps icons from an earlier, longer
 * list.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.UserBadge

/**
 * 勋章栏组件
 *
 * 动态展示勋章：
 * - 无勋章：显示占位视图
 * - 有勋章：最多展示 3 枚
 *   - 1枚：第一个位置
 *   - 2枚：第一和第二位置
 *   - 3枚：第一、二、三位置
 *   - 多于 3 枚：只展示前 3 枚
 */
class BadgeBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 最大展示勋章数量
    private val maxShowBadgeCount = 3
    // 默认占位图资源ID
    private var placeholderResId: Int = R.drawable.ic_mine_badge_empty

    private val ivBadgePlaceholder: TextView
    private val ivBadge1: ImageView
    private val ivBadge2: ImageView
    private val ivBadge3: ImageView

    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_mine_badge_bar, this, true)

        // 初始化视图
        ivBadgePlaceholder = findViewById(R.id.ivBadgePlaceholder)
        ivBadge1 = findViewById(R.id.ivBadge1)
        ivBadge2 = findViewById(R.id.ivBadge2)
        ivBadge3 = findViewById(R.id.ivBadge3)

        // 读取自定义属性
        attrs?.let {
            // Attributes are read only when an AttributeSet is supplied; otherwise the field keeps
            // its default drawable.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.BadgeBarView, 0, 0)
            placeholderResId = typedArray.getResourceId(
                R.styleable.BadgeBarView_badgePlaceholder,
                R.drawable.ic_mine_badge_empty
            )
            typedArray.recycle()
        }
    }

    /**
     * 更新勋章数据
     */
    fun setBadgeData(badges: List<UserBadge>?, isMyselfPage: Boolean) {
        // A null list is treated exactly like an empty one.
        val badgeList = badges ?: emptyList()

        // 空状态：无勋章
        if (badgeList.size == 0) {
            showPlaceholder()
        } else {
            // 有勋章：展示 1~3 枚
            val showBadges = badgeList.take(maxShowBadgeCount)
            showBadgeStack(showBadges)
        }
    }

    /**
     * 显示勋章（1~3 枚，动态布局）
     */
    private fun showBadgeStack(badges: List<UserBadge>) {
        // Each slot is shown only when the trimmed list has an entry at that index and is hidden
        // otherwise. For example, two badges fill slots one and two and set slot three to GONE.
        ivBadgePlaceholder.visibility = View.GONE
        // 第一个勋章
        badges.getOrNull(0)?.let { badge ->
            ivBadge1.visibility = View.VISIBLE
            loadBadgeImage(ivBadge1, badge.iconUrl)
        } ?: run {
            ivBadge1.visibility = View.GONE
        }
        // 第二个勋章
        badges.getOrNull(1)?.let { badge ->
            ivBadge2.visibility = View.VISIBLE
            loadBadgeImage(ivBadge2, badge.iconUrl)
        } ?: run {
            ivBadge2.visibility = View.GONE
        }

        // 第三个勋章
        badges.getOrNull(2)?.let { badge ->
            ivBadge3.visibility = View.VISIBLE
            loadBadgeImage(ivBadge3, badge.iconUrl)
        } ?: run {
            ivBadge3.visibility = View.GONE
        }
    }


    /**
     * 显示空状态
     */
    private fun showPlaceholder() {
        ivBadgePlaceholder.visibility = View.VISIBLE
        ivBadge1.visibility = View.GONE
        ivBadge2.visibility = View.GONE
        ivBadge3.visibility = View.GONE
    }

    /**
     * 加载勋章图片
     */
    private fun loadBadgeImage(imageView: ImageView, iconUrl: String?) {
        // The icon is requested at 16dp. A transparent drawable is used while loading and on
        // failure, so a missing or broken URL leaves an empty slot instead of a stale icon.
        imageView.load(iconUrl) {
            val iconSize = 16.getDpInt()
            size(iconSize)
            placeholder(R.drawable.background_transparent)
            error(R.drawable.background_transparent)
        }
    }
}
