/*
 * Builds an EpisodesAlbumInfoModel from only an id, content type, names and action, passed by
 * position, with name set to an empty string and every other field, favourite included, set to
 * null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.model

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import java.io.Serializable

class RadioAlbumInfoModelModel(
	echoId: Long,
	contentType: Int,
	names: List<Name>,
	action: Action
): EpisodesAlbumInfoModel(
	contentType,
	echoId,
	"",
	null,
	null,
	null,
	null,
	null,
	null,
	null,
	null,
	null,
	null,
	null,
	action,
	names
) {

	/**
	 * A zh_CN lang is the one both name lookups prefer.
	 */
	data class Name(
		/**
		 * zh_CN
		 */
		var lang: String,
		var value: String
	) : Serializable {
		companion object {
			private const val serialVersionUID = -9138028928028445964L
		}
	}

	companion object {
		private const val serialVersionUID = 4750582896547990969L
	}
}
