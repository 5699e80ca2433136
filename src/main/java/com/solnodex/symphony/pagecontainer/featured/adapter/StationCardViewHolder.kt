/*
 * Shows a station image card that disappears for good once it has been tapped. bind builds a
 * preferences key from the card and reads it through SpUtils. A stored "1" hides the whole item,
 * and any other value shows it and attaches a debounced click. On tap, onStationItemClick notifies
 * the callback first and then writes "1" under the same key, so later binds hide the card.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.model.Transformation
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.databinding.ItemRecommendStationBinding
import com.solnodex.symphony.pagecontainer.featured.FeaturedRecommendCallback

class StationCardViewHolder private constructor(
    private val binding: ItemRecommendStationBinding,
    private val callback: FeaturedRecommendCallback
) : BaseRecommendViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup, callback: FeaturedRecommendCallback): StationCardViewHolder {
            val binding = ItemRecommendStationBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return StationCardViewHolder(binding, callback)
        }

        /**
         * The key depends only on layoutTpl and cardId, so cards that share both values also share
         * one clicked flag.
         */
        fun getStationCardKey(item: CardListDetail): String {
            return "StationCardKey_${item.layoutTpl}_${item.cardId}"
        }
    }

    override fun bind(item: CardListDetail, position: Int) {
        val key = getStationCardKey(item)
        // Only the exact value "1" counts as clicked, so a key that was never written (read as "")
        // shows the card.
        val clicked = SpUtils.getValue(key, "") == "1"
        if (clicked) {
            // Visibility is set in both branches because holders are recycled, and a GONE view
            // reused for an unclicked card would otherwise stay hidden.
            binding.root.visibility = View.GONE
        } else {
            binding.root.visibility = View.VISIBLE
            binding.ivStation.onClickWithDebounce {
                onStationItemClick(item,key, it)
            }
            // Only the first asset is used, and a null or empty asset list passes a null URL to
            // load.
            val url =item.assetInfo?.firstOrNull()?.assetUrl
            binding.ivStation.load(url) {
                transformations(Transformation.RoundedCorners(3.dp))
                crossfade(true)
            }
        }
    }


    /**
     * The card is not hidden right away. It turns GONE on its next bind, when the stored flag is
     * read.
     */
    private fun onStationItemClick(item: CardListDetail, key:String, view: View) {
        callback.onStationClick(item)
        SpUtils.putValue(key,"1")
    }
}
