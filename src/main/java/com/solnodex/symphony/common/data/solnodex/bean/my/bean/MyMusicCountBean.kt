/*
 * Pairs a content type code with a mutable item count.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import java.io.Serializable

class MyMusicCountBean(var contentType:Int, var count:Int):Serializable
