// Stand-in for Alibaba Baichuan's com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType.
package com.alibaba.baichuan.trade.biz.applink.adapter

enum class AlibcFailModeType { AlibcNativeFailModeNONE, AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD }
