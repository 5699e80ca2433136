/*
 * A compound author row built from an inflated binding: an avatar with a small store-owner tag, a
 * name label and an optional badge image. XML attributes are applied once, at construction,
 * through parseAttrs, and only when an AttributeSet is passed. After that, the public setters
 * overwrite individual parts at runtime, and each setter touches only its own child view. Badge
 * visibility is shared between the XML badge source, setBadgeUrl and hideBadge, so whichever of
 * these runs last decides whether the badge shows.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.getSpInt
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.R as CommonR
import com.solnodex.symphony.databinding.ViewAuthorInfoBinding

class AuthorInfoView : ConstraintLayout {

    private val binding: ViewAuthorInfoBinding
    private val defaultAvatarSize = 30.getDpInt()
    private val defaultNameSize = 14.getSpInt()
    /**
     * Property initializers run after the ConstraintLayout super constructor, so context is
     * already set when this color is resolved.
     */
    private val defaultNameColor = ContextCompat.getColor(context, CommonR.color.design_color_a1)
    private val defaultAvatarMargin = 10.getDpInt()
    private val defaultBadgeMargin = 4f.getDpInt()
    private val defaultBadgeSize = 20f.getDpInt()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // getSystemService returns an untyped object, so the cast on the next line is needed
        // before the binding can use it.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        binding = ViewAuthorInfoBinding.inflate(layoutInflater as LayoutInflater, this)
        if (attrs != null) {
            // Code-only construction passes null here, so the avatar size, status tag size, name
            // style and margins stay as the inflated layout defines them; the default fields are
            // used only as fallbacks for attributes missing from a non-null set.
            parseAttrs(attrs)
        }
    }

    private fun parseAttrs(attrs: AttributeSet?) {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.AuthorInfoView, 0, 0)
        val avatarSize = typeArray.getDimensionPixelSize(
            R.styleable.AuthorInfoView_avatarSize,
            defaultAvatarSize
        )

        binding.avatar.layoutParams.width = avatarSize
        binding.avatar.layoutParams.height = avatarSize
        // The tag size is chosen by exact pixel match only. For example, an avatar of 36dp gets a
        // 14dp tag and one of 56dp gets a 20dp tag, while the 30dp default or any other size gets
        // 12dp.
        val statusSize = when (avatarSize) {
            56.getDpInt() -> 20.getDpInt()
            36.getDpInt() -> 14.getDpInt()
            24.getDpInt() -> 10.getDpInt()
            else -> 12.getDpInt()
        }
        binding.storeOwnerTag.layoutParams.run {
            width = statusSize
            height = statusSize
        }

        val avatarSrc = typeArray.getDrawable(R.styleable.AuthorInfoView_avatarSrc)
        if (avatarSrc != null) {
            binding.avatar.setImageDrawable(avatarSrc)
        }

        val authorName = typeArray.getString(R.styleable.AuthorInfoView_authorName)
        if (authorName != null) {
            binding.authorName.text = authorName
        }
        val nameTextSize =
            typeArray.getDimensionPixelSize(R.styleable.AuthorInfoView_nameTextSize, defaultNameSize)
        // getDimensionPixelSize yields pixels, but setTextSize(float) expects sp, so the value is
        // converted back. For example, 14sp at a scaledDensity of 2 reads as 28px and becomes 14
        // again.
        binding.authorName.setTextSize(px2sp(nameTextSize.toFloat()))
        val nameTextColor = typeArray.getColor(
            R.styleable.AuthorInfoView_nameTextColor,
            defaultNameColor
        )
        binding.authorName.setTextColor(nameTextColor)

        val nameLayoutParams = binding.authorName.layoutParams as ViewGroup.MarginLayoutParams
        val nameMarginStart = typeArray.getDimensionPixelSize(
            R.styleable.AuthorInfoView_nameMarginStart,
            defaultAvatarMargin
        )
        nameLayoutParams.marginStart = nameMarginStart

        val badgeSize = typeArray.getDimensionPixelSize(
            R.styleable.AuthorInfoView_badgeSize,
            defaultBadgeSize
        )
        binding.badge.layoutParams.width = badgeSize
        binding.badge.layoutParams.height = badgeSize

        val badgeLayoutParams = binding.badge.layoutParams as ViewGroup.MarginLayoutParams
        val badgeMarginStart = typeArray.getDimensionPixelSize(
            R.styleable.AuthorInfoView_badgeMarginStart,
            defaultBadgeMargin
        )
        badgeLayoutParams.marginStart = badgeMarginStart


        val badgeSrc = typeArray.getDrawable(R.styleable.AuthorInfoView_badgeSrc)
        // When no badge source is given, the badge keeps whatever visibility the layout gives it;
        // it is only ever switched on here.
        if (badgeSrc != null) {
            binding.badge.visibility = View.VISIBLE
            binding.badge.setImageDrawable(badgeSrc)
        }

        // The TypedArray is released only after every attribute has been read; reading from it
        // afterwards is not allowed.
        typeArray.recycle()
    }

    /**
     * Divides by the font scale density, so user font scaling is taken out before setTextSize
     * applies it again.
     */
    private fun px2sp(pxValue: Float): Float {
        return pxValue / context.resources.displayMetrics.scaledDensity
    }

    fun hideBadge() {
        binding.badge.visibility = View.GONE
    }

    fun setAuthorName(name: String) {
        binding.authorName.text = name
    }

    fun setAvatar(@DrawableRes resId: Int) {
        binding.avatar.setImageResource(resId)
    }

    fun setAvatarUrl(url: String) {
        // While the URL loads, and if loading fails, the avatar shows the small image placeholder
        // instead of the old image.
        binding.avatar.load(url) {
            placeholder(R.drawable.ic_image_placeholder_s)
            error(R.drawable.ic_image_placeholder_s)
        }
    }

    fun setBadgeUrl(url: String) {
        // An empty URL hides the badge rather than loading nothing. A non-empty one shows it and
        // uses a transparent placeholder, so a failed load leaves an invisible but present badge.
        if (url.isNotEmpty()) {
            binding.badge.visibility = View.VISIBLE
            binding.badge.load(url) {
                placeholder(R.drawable.background_transparent)
                error(R.drawable.background_transparent)
            }
        } else {
            binding.badge.visibility = View.GONE
        }
    }

    /**
     * 设置名称样式
     */
    fun setNameStyle(textColor: Int, textSizeSp: Float) {
        binding.authorName.setTextColor(textColor)
        binding.authorName.setTextSize(textSizeSp)
    }

    /**
     * 设置店主标签的显示状态
     */
    fun setStoreOwnerStatus(status: Int?) {
        // Only the value 1 shows the tag; null and every other value hide it.
        binding.storeOwnerTag.isVisible = status == 1
    }
}
