/*
 * Describes one page, made from an id, name, schema number, card list and url, which can travel by
 * Java serialization or as a Parcelable. The is...Page checks classify it in two ways: most scan
 * the cards for a layoutTpl match, and four compare pageSchema to fixed numbers. writeToParcel and
 * the Parcel constructor must keep the same field order, because a parcel carries no field names.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Page(
    val pageId: Int?,
    val pageName: String?,
    val pageSchema: Int?,
    val cards: MutableList<UIModel>?,
    val url: String? = null
) : Parcelable, Serializable {
    // Nullable values are preceded by an int flag: 0 = null, 1 = present
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<UIModel>().apply {
            // After the presence flag comes the card count, and then each card is decoded in order
            // by UIModel's creator. For example, flag 1 and count 2 are followed by two card
            // records.
            val cardSize = parcel.readInt()
            for (i in 0 until cardSize) {
                add(UIModel.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()
    )

    /**
     * Returns true at the first card with the TYPE_MY layout, and false for a null or empty list;
     * the card checks below follow the same scan.
     */
    fun isMinePage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_MY)) {
                    return true
                }
            }
        }
        return false
    }

    fun isFeedPage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_PHONE_FEED_RECORD_NOTE)) {
                    return true
                }
            }
        }
        return false
    }

    fun isFollowFeedPage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_PHONE_FOLLOW_RECORD_NOTE)) {
                    return true
                }
            }
        }
        return false
    }

    fun isRecordsCollectionPage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_RECORDS_COLLECTION)) {
                    return true
                }
            }
        }
        return false
    }

    fun isRecordsCrateDiggingPage(): Boolean {
        cards?.let {
            for (card in it) {
                // Matches against the set in UIModel.diggingTypes instead of a single constant.
                if (UIModel.diggingTypes.contains(card.layoutTpl)) {
                    return true
                }
            }
        }
        return false
    }

    fun isTopicListPage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_PHONE_TOPIC_COMMUNITY)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * card layout tpl type: phone_wantlist
     * fun: card for record want page
     */
    fun isRecordsWantPage(): Boolean {
        cards?.let {
            for (card in it) {
                if (card.layoutTpl.equals(UIModel.TYPE_RECORDS_WANT)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The schema numbers are 1 for main, 2 for main recommend, 3 for secondary and 4 for home web;
     * any other value, or null, makes all four checks false.
     */
    fun isHomeWebPage(): Boolean {
        return pageSchema == 4
    }

    fun isMainPage(): Boolean {
        return pageSchema == 1
    }

    fun isSecondaryPage(): Boolean {
        return pageSchema == 3
    }

    fun isMainRecommendPage(): Boolean {
        return pageSchema == 2
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable Ints and the card list get an int flag first so that null survives the round trip;
     * writeString carries null by itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (pageId != null) {
                writeInt(1)
                writeInt(pageId)
            } else {
                writeInt(0)
            }

            writeString(pageName)

            if (pageSchema != null) {
                writeInt(1)
                writeInt(pageSchema)
            } else {
                writeInt(0)
            }

            if (cards != null) {
                writeInt(1)
                // The size must come before the cards so that reading knows how many cards to
                // decode.
                writeInt(cards.size)
                for (card in cards) {
                    card.writeToParcel(this, flags)
                }
            } else {
                writeInt(0)
            }

            writeString(url)
        }
    }

    /**
     * createFromParcel hands off to the Parcel constructor, and newArray returns a sized array of
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {
            return Page(parcel)
        }

        override fun newArray(size: Int): Array<Page?> {
            return arrayOfNulls(size)
        }
    }
}
