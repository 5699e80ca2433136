/*
 * One audio quality option with level, name, sort order and pay mark.
 */
package com.solnodex.symphony.common.data.solnodex.bean.setting.bean

import java.io.Serializable

data class MusicQualityResource(
    var level: Int,
    var name: String,
    var sortNo: Int,
    var desc: String,
    var payMark: String
) : Serializable
