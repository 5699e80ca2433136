// Stand-in for the JPush SDK's message classes (cn.jpush.android.api): a notification, a custom (pass-through)
// message, an alias/tag operation result and a command result.
package cn.jpush.android.api

class NotificationMessage {
    @JvmField var msgId: String? = null
    @JvmField var notificationTitle: String? = null
    @JvmField var notificationContent: String? = null
    @JvmField var notificationExtras: String? = null
    override fun toString() = "NotificationMessage{msgId=$msgId, title=$notificationTitle, content=$notificationContent, extras=$notificationExtras}"
}

class CustomMessage {
    @JvmField var messageId: String? = null
    @JvmField var title: String? = null
    @JvmField var message: String? = null
    @JvmField var extra: String? = null
    override fun toString() = "CustomMessage{messageId=$messageId, title=$title, message=$message, extra=$extra}"
}

class JPushMessage {
    var alias: String? = null
    var tags: Set<String>? = null
    var errorCode: Int = 0
    var sequence: Int = 0
    var mobileNumber: String? = null
    override fun toString() = "JPushMessage{alias=$alias, tags=$tags, errorCode=$errorCode, sequence=$sequence}"
}

class CmdMessage {
    @JvmField var cmd: Int = 0
    @JvmField var errorCode: Int = 0
    @JvmField var msg: String? = null
    override fun toString() = "CmdMessage{cmd=$cmd, errorCode=$errorCode, msg=$msg}"
}
