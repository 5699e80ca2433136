package com.solnodex.symphony.pagecontainer.cardcontainer

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.ClassificationCardViewModel
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel

/**
 * 卡片容器接口。
 *
 * 提供卡片 ViewHolder 所需的生命周期、尺寸、播放控制和页面信息。
 */
interface CardContainer {

    /** 协程作用域，绑定容器生命周期 */
    val lifecycleScope: LifecycleCoroutineScope

    /** 电台卡片高度 [Float] */
    val radioCardHeight: Float

    /** 所属 Activity */
    val containerActivity:Activity

    /** 分类卡片 ViewModel */
    val classificationModel: ClassificationCardViewModel

    /** 电台卡片 ViewModel */
    val radioModel: RadioCardViewModel

    /** 当前页面名称 */
    val pageName: String

    /**
     * 展示专辑详情。
     *
     * @param contentType 内容类型
     * @param echoId 专辑 ID
     */
    fun showAlbumDetails(contentType: Int, echoId: Long)

    /** 切换播放/暂停 */
    fun togglePlay()
}
