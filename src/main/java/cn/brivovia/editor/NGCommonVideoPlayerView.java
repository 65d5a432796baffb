/*
 * Shows a looping video on a TextureView, with a play/pause button, a seek bar and labels for the
 * position and duration. The UVideoPlayer arrives asynchronously from VideoPlayerLoader, so the
 * URL from setUp and the SurfaceTexture are kept in fields. Each is applied by whichever event
 * happens last: setUp, the surface becoming available, or the player loading. Player callbacks
 * drive the UI: state changes update mState and the button icon, and info events update
 * mCurrentPosition and the progress. Detaching from the window releases the player and marks the
 * view, so a player that loads afterwards is released at once.
 */
package cn.brivovia.editor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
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
import com.selberix.android.videorecsdk.common.videoplayer.VideoPlayerLoader;
import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.common.utils.L;

import java.util.Formatter;
import java.util.Locale;

public class NGCommonVideoPlayerView extends RelativeLayout {


    private ImageView mBtnPlay;
    private TextView mTvCurrentDuration;
    private TextView mTvTotalDuration;
    private SeekBar mSeekBar;
    /**
     * 屏幕显示视频画面的控件
     */
    private TextureView mTextureView;
    /**
     * 视频画面的绘制表面
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * 播放器
     */
    private UVideoPlayer mVideoPlayer;

    /**
     * 是否正在播放
     */
    private boolean mPlaying;

    /**
     * 记录当前播放位置
     */
    private long mCurrentPosition;
    /**
     * 是否正在拖动控制条
     */
    private boolean mDragging;
    /**
     * 时长文本格式化builder
     */
    private StringBuilder mFormatBuilder;

    /**
     * 时长格式化器
     */
    private Formatter mFormatter;

    /**
     * 保存播放器状态.
     */
    private int mState;

    /**
     * The last URL passed to setUp, kept so that a player that loads later can still set it as its
     * source and prepare it.
     */
    private String url;

    /**
     * 是否已从窗口移除
     */
    private boolean mDetached;


    public NGCommonVideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public NGCommonVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGCommonVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCommonVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_common_video_player, this, true);
        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mTvCurrentDuration = (TextView) findViewById(R.id.tv_current_position);
        mTvTotalDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.ag_seek_bar);
        mTextureView = (TextureView) findViewById(R.id.surface_view);
        // The surface can become available before or after the player loads, so both this callback
        // and the load callback attach it.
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
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        VideoPlayerLoader.getInstance(getContext()).getUniformVideoPlayer(
                new VideoPlayerLoader.ResultCallback<UVideoPlayer>() {
                    @Override
                    public void onSuccess(@NonNull UVideoPlayer object) {
                        // If the view was detached before loading finished, the new player is
                        // released straight away and never stored.
                        if (mDetached) {
                            object.release();
                            return;
                        }
                        mVideoPlayer = object;
                        initVideoPlayer();
                        L.d("NGVideoPlayerView load video success");
                        // 2: prepared
                        if (mState < 2) {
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
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // The seek bar works in thousandths of the duration, from 0 to 1000; setProgress and
        // onProgressChanged both convert using this scale.
        mSeekBar.setMax(1000);
        mBtnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPlayer != null) {
                    // 3: started
                    if (mState == 3) {
                        mVideoPlayer.pause();
                    } else {
                        mVideoPlayer.start();
                    }
                }

            }
        });
    }

    /**
     * 初始化播放器参数
     */
    private void initVideoPlayer() {
        mVideoPlayer.setLooping(true);
        mVideoPlayer.setAutoPlay(true);
        mVideoPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                L.d("NGVideoPlayerView video onStateChanged :" + convertState(state));
                // The stored state is read by the play button and by the state check in the load
                // callback.
                mState = state;
                // 3: started
                if (state == 3) {
                    mPlaying = true;
                    mBtnPlay.setImageResource(R.drawable.ng_icon_suspend_white);

                } else {
                    mPlaying = false;
                    mBtnPlay.setImageResource(R.drawable.ng_icon_play_white);
                }
            }
        });
        mVideoPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, long extra, String msg) {
                // 2: 当前播放位置
                if (what == 2) {
                    mCurrentPosition = extra;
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

    /**
     * If the player has not loaded yet, the URL is only stored, and the load callback prepares it
     * later.
     */
    public void setUp(String url) {
        this.url = url;
        if (!TextUtils.isEmpty(this.url) && mVideoPlayer != null) {
            L.d("NGVideoPlayerView setUp prepare url");
            mVideoPlayer.setDataSource(url);
            mVideoPlayer.prepare();
        }
    }

    public void onPause() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDetached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * 跟随播放时间设置SeekBar位置
     */
    private long setProgress() {
        // Returns 0 without touching the UI while the user drags, so playback updates do not move
        // the thumb under the user's finger.
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }

        long position = mCurrentPosition;
        long duration = mVideoPlayer.getDuration();
        if (duration > 0) {
            // The multiplication happens before the division to keep precision; for example,
            // position 30000 with duration 120000 gives 250.
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);
        }
        mTvCurrentDuration.setText(stringForTime(position));
        mTvTotalDuration.setText(stringForTime(duration));

        return position;
    }

    /**
     * 将毫秒转换为时分秒的形式
     */
    private String stringForTime(long timeMs) {
        // For example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and shows as "1:02:05";
        // 65000 ms shows as "01:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The formatter appends to the shared builder, so the builder is cleared before each use.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 状态转换，方便日志看
     */
    private String convertState(int state) {
        // Turns state codes into names for logging only, and falls back to the number for codes
        // outside 0 to 7.
        String s;
        switch (state) {
            case 0:
                s = "idle";
                break;
            case 1:
                s = "initalized";
                break;
            case 2:
                s = "prepared";
                break;
            case 3:
                s = "started";
                break;
            case 4:
                s = "paused";
                break;
            case 5:
                s = "stopped";
                break;
            case 6:
                s = "completion";
                break;
            case 7:
                s = "error";
                break;
            default:
                s = String.valueOf(state);
                break;
        }
        return s;
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (mVideoPlayer != null) {
                // While this flag is set, setProgress skips UI updates; it is cleared in
                // onStopTrackingTouch.
                mDragging = true;
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes that do not come from the user, such as setProgress setting the bar, are
            // ignored, so they do not trigger seeks.
            if (mVideoPlayer == null || !fromuser) {
                return;
            }

            final long duration = mVideoPlayer.getDuration();
            // This reverses the scale used in setProgress; for example, a duration of 120000 with
            // progress 250 seeks to 30000.
            final long newPosition = duration * progress / 1000L;
            mVideoPlayer.seekTo((int) newPosition);
            mTvCurrentDuration.setText(stringForTime((int) newPosition));


        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mVideoPlayer != null) {
                // The flag is cleared before setProgress so that the UI refreshes to the current
                // position right away.
                mDragging = false;
                setProgress();
            }
        }
    };
}
