// Stand-in for Alibaba Baichuan's affiliate parameters, com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams.
package com.alibaba.baichuan.trade.biz.core.taoke

class AlibcTaokeParams(var pid: String?, var unionId: String?, var subPid: String?) {
    var adzoneid: String? = null
    var extraParams: MutableMap<String, String>? = null
}
