// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.WXMediaMessage and its media objects.
package com.tencent.mm.opensdk.modelmsg

class WXMediaMessage @JvmOverloads constructor(@JvmField var mediaObject: IMediaObject? = null) {
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var thumbData: ByteArray? = null
    @JvmField var messageExt: String? = null

    interface IMediaObject
}

class WXWebpageObject(@JvmField var webpageUrl: String? = null) : WXMediaMessage.IMediaObject

/**
 * Unlike the public SDK's WXImageObject, this stub has no imageData field.
 */
class WXImageObject : WXMediaMessage.IMediaObject {
    @JvmField var imagePath: String? = null
}
