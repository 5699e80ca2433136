/*
 * Holds one classification album group entry as a data class read by Gson, where creator, recDesc
 * and recType are bound to their JSON keys by @SerializedName. It extends BaseAlbumItemInfoBean
 * and overrides its echoId, contentType and favourite members.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.model

import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.google.gson.annotations.SerializedName

data class ClassificationAlbumGroupInfoModel(
	override val echoId: Long,
	override val contentType: Int,
	val names: List<RadioAlbumInfoModelModel.Name>,
	val action: Action,
	override var favourite: FavouriteBean? = null,
	val echoIds: List<Long>?,
	val extParams: String?,
	val episodes: List<CardEpisodeModel>?,
	@SerializedName("creator")
	val creator: DynaAuthor? = null,
	@SerializedName("recDesc")
	val recDesc: String? = null,
	@SerializedName("recType")
	val recType: String? = null,
): BaseAlbumItemInfoBean(){
	/**
	 * Prefers the entry whose lang is zh_CN, then the first entry in names, then an empty string;
	 * for example [en: A, zh_CN: B] gives B.
	 */
	fun getShowName(): String {
		var name = names.find {
			it.lang == "zh_CN"
		}?.value
		if (name == null) {
			name = names.firstOrNull()?.value ?: ""
		}
		return name
	}
}
