package com.solnodex.symphony.web

/*
 * @类说明：web端设置右上角分享按钮分享内容参数
 */
data class WebTopShareButtonParam(
    val showShare: String? = null,//是否展示分享按钮
    val channels: List<Int>? = null,// 支持的分享渠道合集
    val shareType: String? = null,//分享类型
    val webpage: WebShareWebpageParam? = null,//设置链接分享的相关数据
    val image: WebBridgeImageParam? = null,//设置图片分享的相关数据
    val methodName: String? = null,//app本地的处理方法名
    val requestId: String? = null//请求ID，用于区分是哪个请求
)
