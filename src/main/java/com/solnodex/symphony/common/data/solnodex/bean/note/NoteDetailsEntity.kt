/*
 * Holds one note's details as parsed by Gson from JSON keys and as carried between Android
 * components through a Parcel. The derived properties read only the first record, first record
 * store and first topic, and orderedTopicStoreItems merges the latter two into a display order
 * taken from relateTypeOrder, caching the result per instance. The status helpers turn the integer
 * flags into booleans and write them back after a toggle. writeToParcel and
 * Creator.createFromParcel walk the same fields in the same order, each nullable non-string value
 * preceded by an int flag of 0 for null and 1 for present.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import android.os.Parcel
import android.os.Parcelable
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so JSON with missing keys still parses; counts and statuses are var so
 * the screen can update them in place after a like, collect or visibility change.
 */
data class NoteDetailsEntity(
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("contentType")
    val contentType: String? = null,
    @SerializedName("owner")
    val owner: DynaAuthor? = null,
    @SerializedName("records")
    val records: List<NoteReleaseEntity>? = null,
    @SerializedName("recordStores")
    val recordStores: List<NoteRecordStoreEntity>? = null,
    @SerializedName("relateTypeOrder")
    val relateTypeOrder: List<Int>? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("images")
    val images: List<NoteImageEntity>? = null,
    @SerializedName("releaseTime")
    val releaseTime: Long? = null,
    @SerializedName("updateTime")
    val updateTime: Long? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("totalLike")
    var totalLike: Int? = null,
    @SerializedName("totalComment")
    var totalComment: Int? = null,
    @SerializedName("likeStatus")
    var likeStatus: Int? = null, // 0:取消点赞 1:点赞
    @SerializedName("viewStatus")
    var viewStatus: Int? = null, // 笔记是否公开 1:公开 2:不公开
    @SerializedName("checkStatus")
    val checkStatus: Int? = null, // 笔记审核状态，20 时可分享
    @SerializedName("shareUrl")
    val shareUrl: String? = null,
    @SerializedName("feedBackUrl")
    val feedBackUrl: String? = null,
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("totalCollect")
    var totalCollect: Int? = null,
    @SerializedName("collectStatus")
    var collectStatus: Int? = null,
    @SerializedName("topics")
    val topics: List<TopicData?>? = null,
    @SerializedName("labelDesc")
    val labelDesc: String? = null,
    @SerializedName("notePinType")
    val notePinType: Int? = NOTE_PIN_TYPE_NATURAL,
    @SerializedName("collectAnimalUpdate")
    val collectAnimalUpdate: Boolean? = false,
    @SerializedName("likeAnimalUpdate")
    val likeAnimalUpdate: Boolean? = false,
    @SerializedName("briefDescription")
    val briefDescription: String? = null,
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("entityId")
    val entityId: String? = null,
    @SerializedName("imageColorScale")
    val imageColorScale: String? = null,
    @SerializedName("titlePrefix")
    val titlePrefix: String? = null,
) : Parcelable {

    // Values of notePinType as read by getTopicFeedCardName and getTopicFeedNoteType; NATURAL is
    // the constructor default.
    companion object {
        const val NOTE_PIN_TYPE_NATURAL = 0
        const val NOTE_PIN_TYPE_OFFICIAL = 1
        const val NOTE_PIN_TYPE_UGC = 2

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NoteDetailsEntity> = Creator()
    }

    // 添加私有成员以缓存列表，避免重复计算
    @Transient
    private var orderedTopicStoreItemsCache: List<NoteTopicStoreItem>? = null

    /**
     * 第一个 Record 实体记录
     */
    val record: NoteReleaseEntity?
        get() {
            return records?.firstOrNull()
        }

    /**
     * 第一个 RecordStore 实体记录
     */
    val recordStore: NoteRecordStoreEntity?
        get() {
            return recordStores?.firstOrNull()
        }

    // Only the first topic is checked: if it is null or its title is null or empty the result is
    // null, even when a later topic has a title; a title of only spaces still passes.
    val topic: TopicData?
        get() {
            val topic = topics?.firstOrNull()
            return if (topic?.topicTitle?.isNotEmpty() == true) topic else null
        }

    /**
     * 有效的 RecordStore 数据，标题有效时被认为是有效的
     */
    val validRecordStore: NoteRecordStoreEntity?
        get() {
            val store = recordStore
            // Unlike topic, a blank title made only of whitespace also counts as invalid here.
            return if (store?.storeTitle.isNullOrBlank()) null
            else store
        }

    /**
     * 获取话题/电台在笔记中的排序，如果没有有效的 topic/recordStore 数据则返回空
     */
    val orderedTopicStoreItems: List<NoteTopicStoreItem>
        get() {
            // The first computed list is returned on every later call; the cache is transient and
            // not parcelled, so an unparcelled copy computes it again.
            orderedTopicStoreItemsCache?.let { return it }

            val hasTopic = topic
            val hasRecordStore = validRecordStore

            val t = hasTopic?.let { NoteTopicStoreItem.Topic(topic = it) }
            val r = hasRecordStore?.let { NoteTopicStoreItem.RecordStore(recordStore = it) }

            // The first 129 or 124 in relateTypeOrder decides the order and any other values are
            // skipped; for example [5, 124, 129] with both items valid gives [Topic, RecordStore].
            val items = relateTypeOrder
                // 取接口返回的第一个 129 或 124 决定先后顺序
                ?.firstNotNullOfOrNull { if (it == 129 || it == 124) it else null }
                ?.let {
                    if (it == 129) { // recordStore 排到前面
                        // listOfNotNull drops a missing side, so with only a valid record store
                        // the result is [RecordStore] whichever code came first.
                        listOfNotNull(r, t)
                    } else { // topic 排到前面
                        listOfNotNull(t, r)
                    }
                } ?: listOfNotNull(t, r)

            // 缓存结果
            orderedTopicStoreItemsCache = items

            return items
        }

    // Any value other than 1, including null and 0, counts as not collected.
    fun isCollected(): Boolean {
        return collectStatus != null && collectStatus == 1
    }

    fun isPublic(): Boolean {
        // Only 1 means public; 2, null or any other value is treated as not public.
        return viewStatus != null && viewStatus == 1
    }

    fun updateCollectStatus(isCollect:Boolean){
        this.collectStatus = if (isCollect) 1 else 0
    }
    fun updateLikeStatus(isLike:Boolean){
        this.likeStatus = if (isLike) 1 else 0
    }
    fun updatePublicStatus(isPublic:Boolean){
        // Visibility uses 1 and 2, not 1 and 0 like the like and collect flags.
        this.viewStatus = if (isPublic) 1 else 2
    }


    // The write order here is the wire format: createFromParcel reads exactly these values in this
    // order, so adding, removing or moving a field must be done in both places.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.noteId)
        dest.writeString(this.title)
        dest.writeString(this.contentType)
        // Nullable objects and numbers get a presence flag first (0 null, 1 present), and the
        // value follows only when the flag is 1.
        if (this.owner == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.owner.writeToParcel(dest, flags)
        }

        if (this.records == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Lists are written as flag, size, then each element, matching readParcelableList in
            // Creator.
            dest.writeInt(this.records.size)
            this.records.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (this.recordStores == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.recordStores.size)
            this.recordStores.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (this.relateTypeOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Size followed by the raw ints is the same layout createIntArray reads back, so the
            // reader can use it directly after the flag.
            dest.writeInt(this.relateTypeOrder.size)
            this.relateTypeOrder.forEach {
                dest.writeInt(it)
            }
        }
        // Strings need no flag because writeString and readString carry null themselves.
        dest.writeString(this.text)

        if (this.images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.images.size)
            this.images.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (this.releaseTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.releaseTime)
        }

        if (this.updateTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.updateTime)
        }
        dest.writeString(this.region)


        if (this.totalLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The fallback to 0 is never reached because the null case is handled above; the same
            // holds for the other counters and statuses below.
            dest.writeInt(totalLike ?: 0)
        }

        if (this.totalComment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(totalComment ?: 0)
        }

        if (this.likeStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likeStatus ?: 0)
        }

        if (this.viewStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(viewStatus ?: 0)
        }

        if (this.checkStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(checkStatus)
        }

        dest.writeString(this.shareUrl)
        dest.writeString(this.feedBackUrl)
        if (this.action == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.action.writeToParcel(dest, flags)
        }

        if (this.totalCollect == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(totalCollect ?: 0)
        }

        if (this.collectStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(collectStatus ?: 0)
        }

        if (this.topics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Topics may hold null entries, so after the list size each element carries its own 0
            // or 1 flag before its data.
            dest.writeInt(this.topics.size)
            this.topics.forEach {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeString(this.labelDesc)

        if (this.notePinType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(notePinType)
        }

        if (this.collectAnimalUpdate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Booleans go out as 1 or 0 after the presence flag, giving three states: null, false
            // and true.
            dest.writeInt(if (collectAnimalUpdate) 1 else 0)
        }

        if (this.likeAnimalUpdate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (likeAnimalUpdate) 1 else 0)
        }

        dest.writeString(this.briefDescription)
        dest.writeString(this.cover)
        dest.writeString(this.entityId)
        dest.writeString(this.imageColorScale)
        dest.writeString(this.titlePrefix)
    }


    // No file descriptors are written, so there are no special contents to report.
    override fun describeContents(): Int {
        return 0
    }


    // Rebuilds a NoteDetailsEntity from the flags and values written by writeToParcel.
    class Creator : Parcelable.Creator<NoteDetailsEntity> {

        /**
         * A convenient read list
         */
        private fun <T> readParcelableList(parcel: Parcel, creator: Parcelable.Creator<T>): MutableList<T>? {
            // A 0 flag yields null, distinct from an empty list, which is written as flag 1 and
            // size 0.
            if (parcel.readInt() == 0) {
                return null
            } else {
                val size = parcel.readInt()
                return ArrayList<T>(size).apply {
                    repeat(size) {
                        add(creator.createFromParcel(parcel))
                    }
                }
            }
        }

        /**
         * A convenient read of a nullable item
         */
        private fun <T> readParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            // Reads the 0 or 1 presence flag and only then lets the element's own creator consume
            // its data.
            return if (parcel.readInt() == 0) {
                null
            } else {
                creator.createFromParcel(parcel)
            }
        }

        /**
         * Named arguments are evaluated in the written order, so the argument order is the read
         * order and must match writeToParcel field by field.
         */
        override fun createFromParcel(parcel: Parcel): NoteDetailsEntity {
            return NoteDetailsEntity(
                noteId = parcel.readString(),
                title = parcel.readString(),
                contentType = parcel.readString(),
                owner = readParcelable(parcel, DynaAuthor.CREATOR),
                records = readParcelableList(parcel, NoteReleaseEntity.CREATOR),
                recordStores = readParcelableList(parcel, NoteRecordStoreEntity.CREATOR),
                relateTypeOrder = if (parcel.readInt() == 0) null else parcel.createIntArray()?.toList(),
                text = parcel.readString(),
                images = readParcelableList(parcel, NoteImageEntity.CREATOR),
                releaseTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                updateTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                region = parcel.readString(),
                totalLike = if (parcel.readInt() == 0) null else parcel.readInt(),
                totalComment = if (parcel.readInt() == 0) null else parcel.readInt(),
                likeStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                viewStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                checkStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                shareUrl = parcel.readString(),
                feedBackUrl = parcel.readString(),
                action = readParcelable(parcel, Action.CREATOR),
                totalCollect = if (parcel.readInt() == 0) null else parcel.readInt(),
                collectStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
                topics = if (parcel.readInt() == 0) null else mutableListOf<TopicData?>().apply {
                    // Reads the size, then for each element its null flag, and calls TopicData's
                    // creator only for flag 1, mirroring the per-item flags written for topics.
                    parcel.readInt().let {
                        repeat(it) {
                            val isNull = parcel.readInt() == 0
                            add(
                                if (isNull) {
                                    null
                                } else {
                                    TopicData.CREATOR.createFromParcel(parcel)
                                }
                            )
                        }

                    }
                },
                labelDesc = parcel.readString(),
                notePinType = if (parcel.readInt() == 0) null else parcel.readInt(),
                collectAnimalUpdate = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                likeAnimalUpdate = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                briefDescription = parcel.readString(),
                cover = parcel.readString(),
                entityId = parcel.readString(),
                imageColorScale = parcel.readString(),
                titlePrefix = parcel.readString()
            )
        }


        /**
         * Gives a Parcel an array to fill when it reads several entities at once.
         */
        override fun newArray(size: Int): Array<NoteDetailsEntity?> {
            return arrayOfNulls(size)
        }
    }

    // Sharing needs both checkStatus equal to 20 and a non-empty shareUrl; a null checkStatus
    // becomes false through the elvis, so for example status 20 with an empty URL cannot share.
    fun canShare(): Boolean {
        return checkStatus?.let{ it == 20 } ?: false && !shareUrl.isNullOrEmpty()
    }

    // Maps the pin type to a label: OFFICIAL and UGC get their own strings, and NATURAL, null or
    // any unknown value get the natural-note label.
    fun getTopicFeedCardName(): String {
        return when(notePinType){
            NOTE_PIN_TYPE_OFFICIAL -> "官方置顶笔记"
            NOTE_PIN_TYPE_UGC -> "UGC"
            else -> "自然笔记"
        }
    }

    // Returns the same labels as getTopicFeedCardName for every pin type, including the fallback
    // for null.
    fun getTopicFeedNoteType(): String{
        return when(notePinType){
            NOTE_PIN_TYPE_OFFICIAL -> "官方置顶笔记"
            NOTE_PIN_TYPE_UGC -> "UGC"
            else -> "自然笔记"
        }
    }
}
