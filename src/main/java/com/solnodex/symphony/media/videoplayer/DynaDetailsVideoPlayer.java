/*
 * Video player that keeps its parent's behaviour but swaps in a landscape details layout when it
 * is created as a fullscreen player.
 */
package com.solnodex.symphony.media.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.solnodex.symphony.R;

public class DynaDetailsVideoPlayer extends DynaVideoPlayer {

    public DynaDetailsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynaDetailsVideoPlayer(Context context) {
        // A player built from a context alone starts as not fullscreen.
        this(context, false);
    }

    public DynaDetailsVideoPlayer(Context context, Boolean isFullscreen) {
        super(context, isFullscreen);
    }

    @Override
    public int getLayoutId() {
        // The inherited fullscreen flag picks the layout: true gives
        // view_details_video_player_land, false keeps the parent's layout.
        if (mIfCurrentIsFullscreen) {
            return R.layout.view_details_video_player_land;
        } else {
            return super.getLayoutId();
        }
    }
}
