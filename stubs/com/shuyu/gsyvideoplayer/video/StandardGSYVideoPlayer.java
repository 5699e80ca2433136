// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): the player view. It inflates
// the subclass's layout, finds the library's view ids in it by name (surface_container, thumb, start,
// bottom_progressbar), draws the shared GSYVideoManager player on a TextureView and switches its controls by state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * A TextureView is added behind the inflated views, or onto the player itself when no
 * surface_container id is found. Its Surface reaches the shared manager only while this view is
 * the manager's listener. Only the start button acts on a click. startPlayLogic takes over the
 * manager and prepares, onPrepared starts playback, and pause, resume, completion and error each
 * move mCurrentState. setStateAndUi then sets the views' visibility and restarts the 300 ms
 * progress poll only in the playing state.
 */
public class StandardGSYVideoPlayer extends FrameLayout
        implements GSYMediaPlayerListener, View.OnClickListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL_MS = 300;

    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected String mUrl;
    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected View mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;

    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                long position = getGSYVideoManager().getCurrentPosition();
                long duration = getGSYVideoManager().getDuration();
                long progress = duration > 0 ? position * 100 / duration : 0;
                setProgressAndTime(progress, 0, position, duration, false);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the player; it holds views with the library's ids. 0 draws the video on the view itself. */
    public int getLayoutId() {
        // The library's player returns its own standard layout here, so a subclass that keeps this
        // 0 gets a bare video surface with no start button, cover or progress bar.
        return 0;
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mTextureViewContainer = findByName("surface_container");
        mStartButton = findByName("start");
        mThumbImageViewLayout = findByName("thumb");
        mBottomProgressBar = findByName("bottom_progressbar");
        if (mTextureViewContainer == null) {
            mTextureViewContainer = this;
        }
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (View view : new View[]{mStartButton, mThumbImageViewLayout, mTextureViewContainer}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * cacheWithPlay and title are ignored here, so nothing is cached and no title is shown, unlike
     * the library, which can cache while playing and puts the title in its layout.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().prepare(mUrl, surface);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    @Override
    public void onClick(View v) {
        if (v != mStartButton) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    @Override
    public void onPrepared() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        getGSYVideoManager().releaseMediaPlayer();
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        getGSYVideoManager().releaseMediaPlayer();
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        getGSYVideoManager().releaseMediaPlayer();
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        handler.removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                handler.post(progressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            default:
                // Completion and error show the cover and the start button again.
                changeUiToNormal();
                break;
        }
    }

    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress((int) progress);
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        changeUiToPlayingShow();
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
    }
}
