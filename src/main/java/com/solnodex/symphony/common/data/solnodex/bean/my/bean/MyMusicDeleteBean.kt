/*
 * Identifies one item to delete by content type and echoId.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import java.io.Serializable

class MyMusicDeleteBean(var contentType:Int, var echoId:Long):Serializable
