/*
 * Wraps a total and a mutable list of MyMusicBeanBase items as a SongAlbumListBeanDetail, passing
 * null for the first two superclass arguments.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail

class MusicDataBean(total:Int, items:MutableList<MyMusicBeanBase>):SongAlbumListBeanDetail<MyMusicBeanBase>(null,null,total,items){
    companion object {
        private const val serialVersionUID: Long = -3800253487778916204L
    }
}
