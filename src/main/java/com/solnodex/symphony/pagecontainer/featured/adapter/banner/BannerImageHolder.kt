/*
 * Banner library image holder that exposes imageView as a property.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.banner

import android.widget.ImageView

class BannerImageHolder(val imageView: ImageView) :
    com.youth.banner.holder.BannerImageHolder(imageView)
