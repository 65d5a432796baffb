/*
 * Full-screen preview for one media item. setUp decides from the item's file path whether the item
 * is local or remote, then loads its thumbnail. For video items it hands the local path or the
 * remote URL to a player that initView requests asynchronously. The player's state callbacks write
 * the numeric state into mState, and the play button, start and pause read it to choose a legal
 * transition; position callbacks drive the seek bar and the time labels. The tool bar's complete
 * button either returns the item through the adapter's click listener or asks the adapter to
 * download it, and the notify methods then update the button for the matching item id.
 */
package com.aliyun.svideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.selberix.android.videorecsdk.aliyun.upload.common.utils.StringUtil;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.videoplayer.VideoPlayerLoader;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.svideo.media.NGRemoteSourceAdapter;
import com.aliyun.video.common.utils.DateTimeUtils;
import com.aliyun.video.sdk.R;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class NGRemoteSourcePreviewView extends FrameLayout implements IFullScreenView {

    private static final String TAG_PREVIEW = "RemotePreview";
    private NGToolBar mToolBar;
    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    private ImageView mThumbView;
    private ImageView mIvPlay;
    private TextView mTvTips;
    private LottieAnimationView mLtSelectView;
    private TextView mTvTotalDuration;
    private SeekBar mSeekBar;
    private TextView mTvCurrentDuration;
    /**
     * True when the item has a non-empty filePath. setUp sets it, and it becomes true once a
     * download completes, which switches the complete button from downloading the item to adding
     * it.
     */
    private boolean mIsLocal;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private LinearLayout mSeekBarLayout;
    private RemoteMediaInfo mRemoteMediaInfo;
    private NGRemoteSourceAdapter mRemoteSourceAdapter;
    private ImageView mHomeThumbView;
    private UVideoPlayer mVideoPlayer;
    /**
     * Last state reported by the player, using the names in convertState (0 idle, 2 prepared, 3
     * started, 4 paused, 6 completion). It starts at 0, so a player that arrives before any state
     * change still gets the surface.
     */
    private int mState = 0;
    /**
     * True only while the last reported state is 3; it picks the play or pause icon.
     */
    private boolean mPlaying;
    /**
     * Set while the user drags the seek bar, so position callbacks do not move the thumb under the
     * finger.
     */
    private boolean mDragging;
    // 当前进度
    private long mCurrentPosition;
    /**
     * Path or URL handed to the player; it is only assigned for video items when a player is
     * already present.
     */
    private String url;

    public NGRemoteSourcePreviewView(@NonNull Context context) {
        super(context);
        initView();
    }

    public NGRemoteSourcePreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGRemoteSourcePreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGRemoteSourcePreviewView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setRemoteSourceAdapter(NGRemoteSourceAdapter remoteSourceAdapter) {
        mRemoteSourceAdapter = remoteSourceAdapter;
    }

    public void setRemoteMediaInfo(RemoteMediaInfo remoteMediaInfo) {
        mRemoteMediaInfo = remoteMediaInfo;
    }

    public void setHomeThumbView(ImageView homeThumbView) {
        mHomeThumbView = homeThumbView;
    }


    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {
        // setUp reads mRemoteMediaInfo directly, so setRemoteMediaInfo must be called first. A
        // null or empty filePath means the item exists only remotely.
        mIsLocal = !StringUtil.isEmpty(mRemoteMediaInfo.filePath);

        mToolBar.setCompletedButtonCaption(mIsLocal ? "添加" : "获取");
        mToolBar.getCompleteButton().setVisibility(View.VISIBLE);
        // Uses the file path when there is no thumbnail path, and also as the error source if the
        // thumbnail fails to load.
        String thumbUrl = mRemoteMediaInfo.thumbnailPath != null ? mRemoteMediaInfo.thumbnailPath : mRemoteMediaInfo.filePath;
        new ImageLoaderImpl().loadImage(getContext(), thumbUrl)
                .error(mRemoteMediaInfo.filePath)
                .into(mThumbView);

        // Hidden by default and shown only when a video source is actually handed to the player
        // below, so image items and items without a player show no playback controls.
        mSeekBarLayout.setVisibility(View.GONE);
        // 判断资源类型
        String videoPath = null;
        if (mIsLocal) {
            videoPath = mRemoteMediaInfo.filePath;
        } else {
            videoPath = mRemoteMediaInfo.remoteUrl;
        }

        // Only video MIME types get playback; every other type ends here with just the thumbnail.
        // mimeType must be non-null.
        if (mRemoteMediaInfo.mimeType.startsWith("video")) {
            // The player is delivered asynchronously from initView. If it has not arrived yet,
            // setUp sets up no playback and does not retry later.
            if (mVideoPlayer != null && !TextUtils.isEmpty(videoPath)) {
                url = videoPath;
                L.d("RemoteSourcePreviewView setUp prepare url");
                mSeekBarLayout.setVisibility(View.VISIBLE);
                // 设置数据源
                mVideoPlayer.setDataSource(url);

                // 自动播放
                mVideoPlayer.setAutoPlay(true);

                // 准备播放器
                mVideoPlayer.prepare();
                // Shows the pause icon before the player reports started; onStateChanged later
                // sets the icon from the real state.
                switchPlayStateUI(true);

                mIvPlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chooses the action from the last reported state. In any state not
                        // listed, such as 1, 2, 5 or 7, a tap does nothing.
                        switch (mState) {
                            case 0: // idle

                                // Idle means the player is not prepared, so it is prepared again
                                // with auto play rather than started.
                                mTvTips.setVisibility(GONE);
                                mVideoPlayer.setAutoPlay(true);
                                mVideoPlayer.prepare();
                                switchPlayStateUI(true);
                                break;
                            case 3: // started
                                pause();
                                break;
                            case 4: // paused
                            case 6: // completion
                                start();
                                break;
                        }
                    }
                });
                // Runs 10 ms later to reset the current time to zero. It fills in the total only
                // if onStateChanged has not already written it on reaching the prepared state.
                mTextureView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvCurrentDuration.setText(DateTimeUtils.formatMs(0));
                        if (TextUtils.isEmpty(mTvTotalDuration.getText())) {
                            if (mVideoPlayer != null) {
                                mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));
                            }
                        }
                    }
                }, 10);

            }
        }

    }

    /**
     * Only swaps the button icon; it never touches the player.
     */
    private void switchPlayStateUI(boolean isPlaying) {
        if (isPlaying) {
            mIvPlay.setImageResource(R.mipmap.ng_ic_pause);
        } else {
            mIvPlay.setImageResource(R.mipmap.ng_ic_play);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflates with attach set to true into this view, so the findViewById calls below search
        // the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_remote_media_preview, this, true);
        mToolBar = (NGToolBar) findViewById(R.id.tool_bar);
        mTextureView = (TextureView) findViewById(R.id.surface_view);
        mSeekBarLayout = (LinearLayout) findViewById(R.id.seek_bar_layout);
        mThumbView = (ImageView) findViewById(R.id.preview_thumb);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mTvTips = (TextView) findViewById(R.id.tv_no_wifi_tips);
        mLtSelectView = (LottieAnimationView) findViewById(R.id.lt_select);
        mTvCurrentDuration = (TextView) findViewById(R.id.tv_current_time);
        mTvTotalDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mLtSelectView.setVisibility(GONE);
        mTvTips.setVisibility(GONE);
        // Stays hidden until setUp sets the caption.
        mToolBar.getCompleteButton().setVisibility(GONE);
        mToolBar.setListener(new NGToolBar.ToolBarClickListener() {
            @Override
            public void onBackCLick() {
                ViewStackManager.getInstance().goBack();
            }

            @Override
            public void onCompleteClick() {
                // Local items close this preview first and then report the selection, with the
                // home thumbnail view, through the adapter's item click listener. Remote items are
                // handed to the adapter for download, and progress returns through the notify
                // methods.
                if (mIsLocal) {
                    ViewStackManager.getInstance().goBack();
                    mRemoteSourceAdapter.getOnItemClickListener().onItemClick(mRemoteMediaInfo, mHomeThumbView);
                } else {
                    mRemoteSourceAdapter.downloadRemoteSource(mRemoteMediaInfo);
                }

            }
        });

        // The surface and the player can arrive in either order. The texture is kept in
        // mSurfaceTexture so that whichever arrives second attaches the surface to the player.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurfaceTexture = surfaceTexture;
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurface(new Surface(surfaceTexture));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // Player creation is asynchronous, so mVideoPlayer stays null until onSuccess, and the
        // methods that use the player check it for null first.
        VideoPlayerLoader.getInstance(getContext()).getUniformVideoPlayer(new VideoPlayerLoader.ResultCallback<UVideoPlayer>() {
            @Override
            public void onSuccess(@NonNull UVideoPlayer player) {
                mVideoPlayer = player;
                initVideoPlayer();
                L.d("RemoteSourcePreviewView load video success");
                // 尚未到达 prepared 状态
                if (mState < 2) {
                    if (mSurfaceTexture != null) {
                        mVideoPlayer.setSurface(new Surface(mSurfaceTexture));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the view keeps working without playback, because setUp skips the
                // video branch while mVideoPlayer is null.
                L.d("RemoteSourcePreviewView load video fail:" + errorMsg);
            }
        });
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The bar works in thousandths of the duration, so progress 500 marks the middle of the
        // clip.
        mSeekBar.setMax(1000);
    }

    @Override
    public void onDestroy() {
        // Stops before releasing, then drops the reference so that later calls to the guarded
        // methods do nothing.
        stop();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Ignores events for other items by comparing ids. For this item the complete button turns
     * INVISIBLE, keeping its space in the tool bar, while the busy animation shows.
     */
    public void notifyDownloadingStart(RemoteMediaInfo remoteMediaInfo) {
        if (mRemoteMediaInfo == null || remoteMediaInfo == null) {
            return;
        }
        if (mRemoteMediaInfo.id == remoteMediaInfo.id) {
            mToolBar.getCompleteButton().setVisibility(INVISIBLE);
            mLtSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The downloaded item now counts as local, so a later tap on the complete button takes the add
     * path.
     */
    public void notifyDownloadingComplete(RemoteMediaInfo remoteMediaInfo) {
        if (mRemoteMediaInfo == null || remoteMediaInfo == null) {
            return;
        }
        if (mRemoteMediaInfo.id == remoteMediaInfo.id) {
            mLtSelectView.setVisibility(GONE);
            mToolBar.getCompleteButton().setVisibility(View.VISIBLE);
            mToolBar.setCompletedButtonCaption("添加");
            mIsLocal = true;
        }
    }

    /**
     * Progress updates only reapply the downloading look; no percentage is shown.
     */
    public void updateProcess(RemoteMediaInfo remoteMediaInfo) {
        if (mRemoteMediaInfo == null || remoteMediaInfo == null) {
            return;
        }
        if (mRemoteMediaInfo.id == remoteMediaInfo.id) {
            mToolBar.getCompleteButton().setVisibility(INVISIBLE);
            mLtSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the button with its previous caption. mIsLocal is unchanged, so a tap calls
     * downloadRemoteSource again.
     */
    public void notifyDownloadingError(RemoteMediaInfo remoteMediaInfo) {
        if (mRemoteMediaInfo == null || remoteMediaInfo == null) {
            return;
        }
        if (mRemoteMediaInfo.id == remoteMediaInfo.id) {
            mToolBar.getCompleteButton().setVisibility(View.VISIBLE);
            mLtSelectView.setVisibility(GONE);
        }
    }


    /**
     * Returns true only for a non-null path whose file exists.
     */
    private boolean onCheckFileExistence(String filePath) {
        boolean ret = false;
        if (filePath == null) {
            ret = false;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Called once the player exists; registers the listeners that keep mState, mPlaying and the
     * labels in step with the player.
     */
    private void initVideoPlayer() {

        // 播放状态监听器
        mVideoPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                L.d("RemoteSourcePreviewView video onStateChanged :" + convertState(newState));
                // Stored before any branch, so start, pause and the play button always see the
                // latest state.
                mState = newState;

                if (newState == 2) {
                    // 准备完成以后，显示时长
                    mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));

                }

                // Every state other than started, including prepared and paused, clears mPlaying
                // and shows the play icon.
                if (newState == 3) {
                    mPlaying = true;
                    if (mThumbView != null) {
                        // 延迟100毫秒隐藏封面
                        mThumbView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mThumbView.setVisibility(View.GONE);
                            }
                        }, 100);

                    }

                } else {
                    mPlaying = false;
                }
                switchPlayStateUI(mPlaying);

            }
        });

        // 辅助信息回调接口
        mVideoPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(int infoType, long extra, String extraMSg) {

                // 播放位置变化信息
                if (infoType == 2) {
                    mCurrentPosition = extra;
                    setProgress();

                }
            }

        });

        mVideoPlayer.setOnPreparedListener(new UVideoPlayer.OnPreparedListener() {

            @Override
            public void onPrepared() {
                L.d("RemoteSourcePreviewView video onPrepared");

            }
        });
        mVideoPlayer.setVideoScalingMode(0);
    }

    /**
     * Returns 0 and leaves the UI untouched while the user is dragging or when there is no player.
     * For example, position 30000 with duration 120000 gives 1000 * 30000 / 120000 = 250, a
     * quarter of the bar. A zero duration leaves the bar alone but still writes both labels.
     */
    private long setProgress() {
        long position = 0;
        long duration = 0;
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }
        position = mCurrentPosition;
        duration = mVideoPlayer.getDuration();

        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mSeekBar.setProgress((int) pos);
        }
        mTvCurrentDuration.setText(stringForTime(position));
        mTvTotalDuration.setText(stringForTime(duration));
        return position;
    }

    /**
     * For example, 3725000 ms is 3725 s, which shows as 1:02:05; 65000 ms shows as 01:05 because
     * hours is 0. The shared builder is cleared first because the Formatter appends to it, so each
     * call reuses one buffer.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Resumes without checking mState, unlike start().
     */
    public void onResume() {
        if (mVideoPlayer != null) {
            mVideoPlayer.start();
        }
    }

    public void onStop() {
    }

    public void onPause() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }


    private void sourceVideoPlayerCompletion() {
        Log.d(TAG_PREVIEW, "sourceVideoPlayerCompletion ");
        switchPlayStateUI(false);
    }

    /**
     * In the completion state the player seeks to 0 first, so playback starts over. In paused or
     * prepared it simply resumes. Other states are ignored.
     */
    public void start() {
        if (mVideoPlayer != null) {
            // completion
            if (mState == 6) {
                mVideoPlayer.seekTo(0);
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }
            // paused 或 prepared
            if (mState == 4 || mState == 2) {
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }
        }
    }

    /**
     * Pauses only from started or prepared; in other states neither the player nor the icon
     * changes.
     */
    public void pause() {
        if (mVideoPlayer != null) {
            // started 或 prepared
            if (mState == 3 || mState == 2) {
                mVideoPlayer.pause();
                switchPlayStateUI(false);
            }
        }
    }

    private void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    public void seekTo(int msec) {
        if (mVideoPlayer != null) {
            realySeekToFunction(msec);
        }
    }

    /**
     * Playback always starts after the seek, so seeking while paused resumes playing.
     */
    private void realySeekToFunction(int msec) {
        mVideoPlayer.seekTo(msec);
        mVideoPlayer.start();
    }

    /**
     * Used only for the log line; unknown values fall back to their number.
     */
    private String convertState(int state) {
        switch (state) {
            case 0:
                return "idle";
            case 1:
                return "initalized";
            case 2:
                return "prepared";
            case 3:
                return "started";
            case 4:
                return "paused";
            case 5:
                return "stopped";
            case 6:
                return "completion";
            case 7:
                return "error";
        }
        return String.valueOf(state);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is false for the updates made by setProgress, so only user drags seek the
            // player.
            if (mVideoPlayer == null || !fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = mVideoPlayer.getDuration();
            // For example, progress 250 with a duration of 120000 seeks to 30000. The player is
            // sought on every drag step, not only on release.
            long newposition = (duration * progress) / 1000L;
            mVideoPlayer.seekTo((int) newposition);
            mTvCurrentDuration.setText(stringForTime((int) newposition));

        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            mDragging = true; // 拖动期间 setProgress 不更新进度

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            // The flag is cleared before setProgress runs, so the bar moves to the latest reported
            // position.
            mDragging = false;
            setProgress();

        }
    };
}
