/*
 * Describes a tab by an optional name, a view type and a content type code.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import java.io.Serializable

class MyMusicTabBean(var name:String?, var viewType:Int, var contentType: Int):Serializable{
    companion object {
        const val serialVersionUID: Long = 3787160883608984756L
    }
}
