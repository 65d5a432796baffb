/*
 * Shows a video from a URL by inflating a player layout and fetching a UVideoPlayer asynchronously
 * from VideoPlayerLoader. The player is bound to a TextureView surface, a play/pause button and a
 * 0–1000 seek bar. The player, the URL from setUp and the surface can arrive in any order, so each
 * path checks whether the others are already present before calling setDataSource/prepare or
 * setSurface. The player's state callbacks drive mState and the button icon, and its info events
 * drive mCurrentPosition and the time labels. mReleased, set by onBackPressed or onDestroy, makes
 * a player that arrives afterwards be released at once.
 */
package com.selberix.android.videorecsdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.videoplayer.VideoPlayerLoader;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.common.utils.L;

import java.util.Formatter;
import java.util.Locale;

public class NGVideoPlayerView extends RelativeLayout implements IFullScreenView {

    private TextureView mTextureView;
    private UVideoPlayer mVideoPlayer;

    /**
     * Kept from onSurfaceTextureAvailable so that a player delivered later can still be given a
     * Surface in onSuccess.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Set only by setUp from the bundle's "url" key; onSuccess reads it again in case setUp ran
     * before the player loaded.
     */
    private String url;

    private IFullScreenAction mFullScreenAction;

    public NGVideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public NGVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public NGVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private ImageView mBtnPlay;
    private View mBtnBack;

    private TextView mTvCurrentDuration, mTvTotalDuration;
    private SeekBar mSeekBar;

    private void initView() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_video_player, this, true);

        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mBtnBack = findViewById(R.id.btn_back);

        mTvCurrentDuration = (TextView) findViewById(R.id.tv_current_position);
        mTvTotalDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.ag_seek_bar);


        mTextureView = (TextureView) findViewById(R.id.surface_view);

        // Whichever of surface and player arrives second does the wiring: this callback when the
        // player already exists, otherwise onSuccess.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });


        // Loading completes asynchronously, so the callback may run after onBackPressed or
        // onDestroy have already run.
        VideoPlayerLoader.getInstance(getContext()).getUniformVideoPlayer(new VideoPlayerLoader.ResultCallback<UVideoPlayer>() {
            @Override
            public void onSuccess(@NonNull UVideoPlayer object) {
                // The view is already torn down, so the new player is released and never stored.
                if (mReleased) {
                    object.release();
                    return;
                }
                mVideoPlayer = object;
                initVideoPlayer();
                L.d("NGVideoPlayerView load video success");
                // State codes below 2 (idle, initialized in convertState) mean not yet prepared,
                // so a URL already supplied by setUp is prepared here.
                if (mState < 2) {
                    // 未就绪
                    if (!TextUtils.isEmpty(url)) {
                        L.d("NGVideoPlayerView load video prepare url");
                        mVideoPlayer.setDataSource(url);
                        mVideoPlayer.prepare();
                    }

                    if (mSurfaceTexture != null) {
                        mVideoPlayer.setSurface(new Surface(mSurfaceTexture));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                L.d("NGVideoPlayerView load video fail:" + errorMsg);
            }
        });

        // One builder/formatter pair is reused by every stringForTime call, which clears the
        // builder first.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Progress is per mille of the duration; onProgressChanged and setProgress both convert
        // using this 1000 scale.
        mSeekBar.setMax(1000);

        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlayer != null) {
                    // Code 3 is "started", so the button pauses only while playing; any other
                    // state, including paused or completion, calls start.
                    if (mState == 3) {
                        mVideoPlayer.pause();
                    } else {
                        mVideoPlayer.start();
                    }
                }
            }
        });

        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen host is notified before the view stack pops this view.
                if (mFullScreenAction != null) {
                    mFullScreenAction.onBack();
                }
                ViewStackManager.getInstance().goBack();
            }
        });
    }

    private void initVideoPlayer() {
        mVideoPlayer.setLooping(true);
        mVideoPlayer.setAutoPlay(true);
        mVideoPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                L.d("NGVideoPlayerView video onStateChanged :" + convertState(newState));
                // mState is read by the play button and by onSuccess; mPlaying mirrors whether the
                // state is started.
                mState = newState;
                if (newState == 3) {
                    mPlaying = true;
                    mBtnPlay.setImageResource(R.drawable.ag_playstate_pause);
                } else {
                    mPlaying = false;
                    mBtnPlay.setImageResource(R.drawable.ag_playstate_play);
                }
            }
        });
        mVideoPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(int infoType, long value, String extraMsg) {
                // info code 2 carries the current playback position
                if (infoType == 2) {
                    // setProgress ignores this update while the user drags the seek bar, so the
                    // thumb is not pulled back mid-drag.
                    mCurrentPosition = value;
                    setProgress();
                }
            }
        });
        mVideoPlayer.setOnPreparedListener(new UVideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                L.d("NGVideoPlayerView video onPrepared");
            }
        });
        mVideoPlayer.setVideoScalingMode(0);
    }

    private int mState;

    private boolean mReleased;

    @Override
    public boolean onBackPressed() {
        // Same release steps as onDestroy; setting mReleased also makes a player that loads later
        // be released in onSuccess.
        mReleased = true;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction fullScreenAction) {
        mFullScreenAction = fullScreenAction;
        // bundle must be non-null. If the player has not loaded yet, only url is stored, and
        // onSuccess prepares it later.
        url = bundle.getString("url");
        if (!TextUtils.isEmpty(url) && mVideoPlayer != null) {
            L.d("NGVideoPlayerView setUp prepare url");
            mVideoPlayer.setDataSource(url);
            mVideoPlayer.prepare();
        }
    }

    @Override
    public void onDestroy() {
        mReleased = true;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }


    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private boolean mPlaying;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            // While this flag is true, setProgress returns early and the player's position reports
            // do not move the thumb.
            mDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mVideoPlayer == null || !fromuser) {
                return;
            }

            // The int progress is multiplied by a long duration, so the product is a long.
            // Example: progress 250 with duration 120000 ms gives 250*120000/1000 = 30000 ms. A
            // seek is issued on every user-driven change during the drag, not only on release.
            long duration = mVideoPlayer.getDuration();
            // 计算出来是多少时间
            long position = progress * duration / 1000;

            mVideoPlayer.seekTo((int) position);
            mCurrentPosition = position;
            mTvCurrentDuration.setText(stringForTime((int) position));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            // Redraws at once from the last position (the seek's, or the player's last report)
            // instead of waiting for the next info event.
            mDragging = false;
            setProgress();
        }
    };

    private long mCurrentPosition;

    private long setProgress() {
        // Returns 0 without touching the UI when there is no player or a drag is in progress;
        // otherwise returns the position it displayed.
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }

        long position = mCurrentPosition;
        long duration = mVideoPlayer.getDuration();
        // Skips the thumb update while the duration is not yet known (0 or less), which also
        // avoids dividing by zero; the labels are still refreshed. Example: 30000 of 120000 ms
        // gives 1000*30000/120000 = 250.
        if (duration > 0) {
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);
        }

        mTvCurrentDuration.setText(stringForTime(position));
        mTvTotalDuration.setText(stringForTime(duration));

        return position;
    }

    private boolean mDragging;

    /**
     * Hours appear only when nonzero. Example: 3725000 ms is 3725 s, giving hours 1, minutes 2,
     * seconds 5 and "1:02:05"; 65000 ms gives "01:05".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Used only to make state-change log lines readable; unknown codes are logged as their number.
     */
    private String convertState(int state) {
        String ret;
        switch (state) {
            case 0:
                ret = "idle";
                break;
            case 1:
                ret = "initalized";
                break;
            case 2:
                ret = "prepared";
                break;
            case 3:
                ret = "started";
                break;
            case 4:
                ret = "paused";
                break;
            case 5:
                ret = "stopped";
                break;
            case 6:
                ret = "completion";
                break;
            case 7:
                ret = "error";
                break;
            default:
                ret = String.valueOf(state);
                break;
        }
        return ret;
    }
}
