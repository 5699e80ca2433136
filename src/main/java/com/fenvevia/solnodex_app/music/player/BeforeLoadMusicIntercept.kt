/*
 * Runs a fixed list of interceptors on an episode before loading and folds their integer codes
 * into yes/no answers. canPlayWhenReady needs every code to be 0 and isNeedPlay to be true, while
 * shouldIntercept looks for any code 2 whatever isNeedPlay is.
 */
package com.fenvevia.solnodex_app.music.player

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * 音乐加载前拦截
 */
object BeforeLoadMusicIntercept {

    //版权校验拦截
    private val copyRightInterceptor = object : BeforePlayMusicInterceptor {
        override fun interceptor(episodesBean: EpisodesBean, isNeedPlay: Boolean): Int {
            return 0
        }

    }

    //无网络拦截
    private val netWorkInterceptor = object : BeforePlayMusicInterceptor {
        override fun interceptor(episodesBean: EpisodesBean, isNeedPlay: Boolean): Int {
            return 0
        }

    }

    //vip权限拦截
    private val vipInterceptor = object : BeforePlayMusicInterceptor {
        override fun interceptor(episodesBean: EpisodesBean, isNeedPlay: Boolean): Int {
            return 0
        }

    }


    private val beforePlayMusicInterceptorList = listOf(
        copyRightInterceptor,
        netWorkInterceptor,
        vipInterceptor
    )

    //至上而下
    fun canPlayWhenReady(episodesBean: EpisodesBean, isNeedPlay: Boolean): Boolean {
        // With isNeedPlay false, no interceptor is called and the answer is false.
        return if (isNeedPlay) {
            val results = beforePlayMusicInterceptorList.map { interceptor ->
                interceptor.interceptor(episodesBean, isNeedPlay)
            }
            // all on an empty list is already true, so this branch gives the same answer as
            // calling all directly.
            if (results.isNotEmpty()) {
                results.all { it == 0 }
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * 某些情况下需要拦截切歌操作：任一拦截器返回2时拦截
     */
    fun shouldIntercept(episodesBean: EpisodesBean, isNeedPlay: Boolean): Boolean {
        val results = beforePlayMusicInterceptorList.map { interceptor ->
            interceptor.interceptor(episodesBean, isNeedPlay)
        }
        // For example, codes [0, 2, 0] give true here, while canPlayWhenReady gives false for the
        // same codes.
        return results.contains(2)
    }

    interface BeforePlayMusicInterceptor {
        //返回0表示可以播放，其他值表示不能播放
        fun interceptor(episodesBean: EpisodesBean, isNeedPlay: Boolean): Int
    }
}
