/*
 * Turns classification album-group models into record box entities, and wraps each entity with the
 * model's recommendation text and type to form an immersive item. Each episode in a group becomes
 * a record entity. The record counts start from the episode list size and can be replaced by
 * integers read from the model's extParams JSON.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.infra.tool.extensions.toJsonMap
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel

fun ClassificationAlbumGroupInfoModel.toImmersiveRecordBoxItem(): ImmersiveRecordBoxItem =
    ImmersiveRecordBoxItem(
        recordBox = this.toRecordBoxEntity(),
        recommendReason = this.recDesc,
        recommendType = this.recType,
    )

fun List<ClassificationAlbumGroupInfoModel>.toImmersiveRecordBoxList(): List<ImmersiveRecordBoxItem> =
    this.map { it.toImmersiveRecordBoxItem() }

fun ClassificationAlbumGroupInfoModel.toRecordBoxEntity(): RecordBoxEntity {
    // Both counts are null when episodes is null. For example, five episodes give 5 and 5 unless
    // extParams overrides them.
    var totalNum = this.episodes?.size
    var playableNum = this.episodes?.size
    // A non-integer value such as "3.0" makes toInt throw. The catch keeps whatever was already
    // set, so a count applied before the failure stays.
    try {
        // Counts from extParams override the episode list size
        val jsonMap = this.extParams?.toJsonMap()
        (jsonMap?.get("validRecordCount"))?.let {
            playableNum = it.toString().toInt()
        }
        (jsonMap?.get("onlineRecordTotal"))?.let {
            totalNum = it.toString().toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The status values are fixed at 2 and 20, and the engagement and timestamp fields are left
    // null.
    return RecordBoxEntity(
        entityId = echoId.toString(),
        null,
        properTitle = getShowName(),
        description = recDesc,
        recordSummary = this.episodes?.map { it.toRecordEntity() },
        availableStatus = 2,
        checkStatus = 20,
        viewCount = null,
        creator = this.creator,
        validRecordCount = playableNum,
        onlineRecordTotal = totalNum,
        contentType = this.contentType,
        collectCount = null, totalLike = null, shareCount = null, recordBoxStatus = null,
        createTime = null, lastUpdateTime = null,
        action = this.action,
        isFavourite = null, likeStatus = null, canShare = null, shareUrl = null,
    )
}

fun List<ClassificationAlbumGroupInfoModel>.toRecordBoxList(): List<RecordBoxEntity> {
    return map { it.toRecordBoxEntity() }
}

/**
 * A releaseStatus of "ONLINE" gives status 20, and any other value, null included, gives 10.
 */
fun CardEpisodeModel.toRecordEntity(): RecordEntity {
    return RecordEntity(
        entityId = this.entityId,
        cover = this.pic,
        title = this.name,
        status = if (this.releaseStatus == "ONLINE") 20 else 10,
        action = action,
        recordMarkStatus = this.recordMarkStatus,
        recDesc = recDesc
    )
}
