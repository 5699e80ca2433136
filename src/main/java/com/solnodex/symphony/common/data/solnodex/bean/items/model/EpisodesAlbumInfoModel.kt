/*
 * Holds an album entry that carries episodes as an open class with mostly mutable fields. Every
 * constructor parameter has a default, so it can be built with no arguments or extended, as
 * RadioAlbumInfoModelModel does.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.model

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean

open class EpisodesAlbumInfoModel(  // Note: not data class
	override val contentType: Int = 0,
	override val echoId: Long = 0,
	var name: String? = null,
	var shortName: String? = null,
	var promptDesc: String? = null,
	var recDesc: String? = null,
	var creatorName: String? = null,
	var pic: String? = null,
	var payMark: String? = null,
	val toneMark: String? = null,
	val recMark: String? = null,
	val publishDate: Long? = null,
	val latestEpisodeName: String? = null,
	override var favourite: FavouriteBean? = null,
	val action: Action? = null,
	var names: List<RadioAlbumInfoModelModel.Name> = emptyList()
):BaseAlbumItemInfoBean() {

	/**
	 * Uses the same order as getShowName: the zh_CN value first, then the first entry, then an
	 * empty string when names is empty; the name field is never read here.
	 */
	fun getRadioShowName(): String {
		var name2 = names.find {
			it.lang == "zh_CN"
		}?.value
		if (name2 == null) {
			name2 = names.firstOrNull()?.value?: ""
		}
		return name2
	}
	companion object {
		private const val serialVersionUID = 85515398886142412L
	}
}
