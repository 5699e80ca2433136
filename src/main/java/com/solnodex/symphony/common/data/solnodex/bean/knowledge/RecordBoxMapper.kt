package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.infra.tool.extensions.toJsonMap
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel

fun ClassificationAlbumGroupInfoModel.toImmersiveRecordBoxItem(): ImmersiveRecordBoxItem =
    ImmersiveRecordBoxItem(
        box = this.toRecordBoxEntity(),
        recDesc = this.recDesc,
        recType = this.recType,
    )

fun List<ClassificationAlbumGroupInfoModel>.toImmersiveRecordBoxList(): List<ImmersiveRecordBoxItem> =
    this.map { it.toImmersiveRecordBoxItem() }

/**
 * Without counts in extParams, totalNum and playableNum both equal the episode count. Both stay
 * null when episodes is null.
 */
fun ClassificationAlbumGroupInfoModel.toRecordBoxEntity() = RecordBoxEntity(
    echoId = echoId.toString(),
    null,
    title = showName,
    description = recDesc,
    recordList = this.episodes?.map { it.toRecordEntity() },
    groupType = 10,
    20,
    creator = this.creator,
    totalNum = this.episodes?.size,
    playableNum = this.episodes?.size,
    action = this.action,
    available = 2,
    contentType = this.contentType,
).apply {
    // A value that is not an integer string throws here and is only logged. A failure on
    // validRecordCount also skips onlineRecordTotal, leaving the episode count.
    try {
        // Counts from extParams override the episode list size
        val jsonMap = this@toRecordBoxEntity.extParams?.toJsonMap()
        (jsonMap?.get("validRecordCount"))?.let {
            playableNum = it.toString().toInt()
        }
        (jsonMap?.get("onlineRecordTotal"))?.let {
            totalNum = it.toString().toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun List<ClassificationAlbumGroupInfoModel>.toRecordBoxList(): List<RecordBoxEntity> {
    return map { it.toRecordBoxEntity() }
}

/**
 * groupType is 20 only when releaseStatus is "ONLINE"; any other status, null included, gives 10.
 */
fun CardEpisodeModel.toRecordEntity(): RecordEntity {
    return RecordEntity(
        entityId = this.entityId,
        cover = this.pic,
        title = this.name,
        groupType = if (this.releaseStatus == "ONLINE") 20 else 10,
        action = action,
        recordMarkStatus = this.recordMarkStatus,
        bottomIconFlags = listOf(),
        recDesc = recDesc
    )
}
