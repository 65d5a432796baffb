/*
 * Plays a course video full-screen and shows the course creator, a description and an optional
 * link to the course's template. The video player arrives asynchronously. setUp therefore either
 * prepares a URL right away or parks its bundle in mSetUpBundle, and the loader callback replays
 * it once the player exists. Player state callbacks keep mState current, and that value drives the
 * play button, start and pause. Progress events fill a 0..1000 seek bar. Opening the template page
 * pauses this video and sets mIsOnBackStack, so lifecycle start calls are ignored until the user
 * comes back.
 */
package cn.brivovia.editor.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.home.NGTemplatePreviewView;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseVideoResourceDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.videoplayer.VideoPlayerLoader;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.editor.effectmanager.EffectBody;
import com.aliyun.svideo.editor.effectmanager.EffectLoader;
import com.aliyun.svideo.editor.effectmanager.MVListLoader;
import com.aliyun.video.common.utils.DateTimeUtils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class NGCoursePreviewView extends RelativeLayout implements IFullScreenView {

    private static final String TAG_EDITOR = "NGCoursePreviewView";
    /**
     * Duration in milliseconds shared by the seek bar slide animation and the template page
     * slide-up in showFullVideoPage.
     */
    private static final int MENU_ENTER_TIME = 200;
    /**
     * The four resolution labels that getVideoUrl ranks, from super (best) through high and normal
     * down to od.
     */
    private static final String VIDEO_RESOLUTION_HIGH = "high";
    private static final String VIDEO_RESOLUTION_NORMAL = "normal";
    private static final String VIDEO_RESOLUTION_OD = "od";
    private static final String VIDEO_RESOLUTION_SUPER = "super";
    private UVideoPlayer mVideoPlayer;
    /**
     * Course id as a string, filled by setUp and returned by getTag; it stays null until setUp has
     * read a course.
     */
    private String mTag;
    // 播放器状态，取值含义见 convertState
    private int mState = 0;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by setUp; getVideoUrl, the stat methods and the template click handler read it, so they
     * expect setUp to have stored a course first.
     */
    private CourseDTO mData;
    private TextView mTvTips;
    private TextView mTvCurrentDuration;
    private TextView mTvTotalDuration;
    private SeekBar mSeekBar;
    /**
     * Reusable buffer and formatter for stringForTime; the builder is emptied at the start of
     * every call.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private ImageView mIvAvatar;
    private TextView mTvCreatorName;
    private TextView mTvTemplateName;
    private TextView mTvDesc;
    private ImageView mIvPlay;
    private ImageView mIvBack;
    private LinearLayout mSeekBarLayout;
    private View mBackView;
    private IFullScreenAction mActionListener;
    private MVListLoader mMVLoader = new MVListLoader();
    private NGVideoEditorCallback mCallback;
    /**
     * Last page opened by showFullVideoPage; onResume, onPause and onStop forward to it.
     */
    private NGTemplatePreviewView mTemplatePreviewView;
    private OnPlayerPreparedListener mOnPlayerPreparedListener;
    private OnTemplateLoadListener mOnTemplateLoadListener;
    /**
     * True only while the player reports state 3 (started).
     */
    private boolean mPlaying;
    private String mFrom;
    /**
     * True while the user's finger is on the seek bar, so setProgress does not move the thumb
     * under it.
     */
    private boolean mDragging;
    /**
     * Latest playback position in milliseconds, taken from info events with code 2.
     */
    private long mCurrentPosition;
    /**
     * Set once the template lookup succeeds; addAcLog uses it to decide whether to also send the
     * template-show event.
     */
    private boolean mIsTemplateLoaded = false;
    /**
     * True while the template page is on top; onStart and onResume then skip start so the hidden
     * video stays paused.
     */
    private boolean mIsOnBackStack = false;
    /**
     * Records whether the video was already paused (state 4) when the template page opened, so
     * returning from it does not resume a video the user had paused.
     */
    private boolean mIsAlreadyPaused = false;
    /**
     * Bundle held when setUp ran before the player existed. The loader callback replays setUp with
     * it and then clears it. During the replay, bundle equals this field, so loadTemplate is
     * skipped the second time.
     */
    private Bundle mSetUpBundle;

    /**
     * All four constructors end in initView, so the layout, listeners and player request exist
     * however the view is created.
     */
    public NGCoursePreviewView(Context context) {
        super(context);
        initView();
    }

    public NGCoursePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGCoursePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCoursePreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void setUp(final Bundle bundle, IFullScreenAction action) {
        mActionListener = action;
        mData = (CourseDTO) bundle.getSerializable("course_dto");
        if (mData == null) {
            ViewStackManager.getInstance().goBack();
            return;
        }
        mFrom = bundle.getString("from");
        mTag = String.valueOf(mData.id);
        // Flow mode hides the close button and prepares without autoplay; otherwise the video
        // starts as soon as it is prepared.
        boolean flow = bundle.getBoolean("flow");
        mBackView.setVisibility(flow ? View.GONE : View.VISIBLE);

        if (mData.getTemplateId() != 0 && bundle != mSetUpBundle) {
            loadTemplate(mData.getTemplateId());
        }

        // The creator row is filled only when the video and its user are present; otherwise the
        // views keep their layout defaults.
        if (mData.getVideo() != null && mData.getVideo().getUser() != null) {
            mTvCreatorName.setText(mData.getVideo().getUser().getNickName());
            ImageLoaderImpl imageLoader = new ImageLoaderImpl();
            imageLoader.loadCircleImage(getContext(), mData.getVideo().getUser().getAvatarUrl())
                    .error(R.color.default_image_place_color)
                    .into(mIvAvatar);
        }
        mTvDesc.setText(mData.getName());

        String videoUrl = getVideoUrl();
        // Setup ends here when the player has not loaded yet or no URL was found. In that case
        // nothing is prepared yet; if the player was missing, setup runs again once it arrives.
        if (mVideoPlayer != null && !TextUtils.isEmpty(videoUrl)) {
            L.d("NGCoursePreviewView setUp prepare url");
            mVideoPlayer.setDataSource(videoUrl);
        } else {
            if (mVideoPlayer == null) {
                mSetUpBundle = bundle;
            }
            return;
        }

        // The play icon is set from the autoplay flag before any state event arrives, so it
        // already shows the right image while preparing.
        mVideoPlayer.setAutoPlay(!flow);
        mVideoPlayer.prepare();
        switchPlayStateUI(!flow);

        // The tap action depends on mState: idle (0) prepares again with autoplay, prepared,
        // paused or completed (2, 4, 6) starts, started (3) pauses, and any other state ignores
        // the tap.
        mIvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mState) {
                    case 0:
                        mVideoPlayer.setAutoPlay(true);
                        mVideoPlayer.prepare();
                        switchPlayStateUI(true);
                        break;
                    case 2:
                    case 6:
                    case 4:
                        start();
                        break;
                    case 3:
                        pause();
                        break;
                    default:
                        break;
                }
            }
        });

        // After a short delay, resets the current time to zero and fills the total only if it is
        // still empty, because the prepared (2) state callback may already have written it.
        mTextureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvCurrentDuration.setText(DateTimeUtils.formatMs(0));
                if (TextUtils.isEmpty(mTvTotalDuration.getText()) && mVideoPlayer != null) {
                    mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));
                }
            }
        }, 10);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_course_preview_view, this, true);
        mBackView = findViewById(R.id.fl_close);
        mIvBack = (ImageView) findViewById(R.id.iv_close);
        mTextureView = (TextureView) findViewById(R.id.surface_view);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mTvTips = (TextView) findViewById(R.id.tv_no_wifi_tips);
        mTvCurrentDuration = (TextView) findViewById(R.id.tv_current_time);
        mTvTotalDuration = (TextView) findViewById(R.id.tv_duration);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBarLayout = (LinearLayout) findViewById(R.id.seek_bar_layout);
        mIvAvatar = (ImageView) findViewById(R.id.iv_creator_avatar);
        mTvCreatorName = (TextView) findViewById(R.id.tv_creator_name);
        mTvTemplateName = (TextView) findViewById(R.id.tv_template_name);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);

        // A tap anywhere on the view that no child consumes slides the seek bar in or out.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSeekBarStatus();
            }
        });

        mTvTips.setVisibility(GONE);

        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });
        // Keeps the texture in a field so a player that loads later can attach to it; if the
        // player already exists, it gets the surface at once.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurfaceTexture = surfaceTexture;
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurface(new Surface(mSurfaceTexture));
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

        // Until this callback succeeds, mVideoPlayer is null, and every player call in the class
        // checks for that. A failure is only logged, so the view never plays.
        VideoPlayerLoader.getInstance(getContext()).getUniformVideoPlayer(new VideoPlayerLoader.ResultCallback<UVideoPlayer>() {
            @Override
            public void onSuccess(@NonNull UVideoPlayer object) {
                mVideoPlayer = object;
                initVideoPlayer();
                L.d("NGCoursePreviewView load video success");
                // Attaches the stored texture when it already exists and the player is below
                // prepared (2). If the texture is not ready yet, onSurfaceTextureAvailable
                // attaches it later.
                if (mState < 2 && mSurfaceTexture != null) {
                    mVideoPlayer.setSurface(new Surface(mSurfaceTexture));
                }
                // Replays a setUp that arrived before the player, then clears the field so it runs
                // only once.
                if (mSetUpBundle != null) {
                    setUp(mSetUpBundle, mActionListener);
                    mSetUpBundle = null;
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                L.d("NGCoursePreviewView load video fail:" + errorMsg);
            }
        });

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The bar works in thousandths of the duration; setProgress and onProgressChanged both
        // scale by the same 1000.
        mSeekBar.setMax(1000);
    }

    /**
     * Fetches the template by id. Only a result with data shows the name, makes it clickable, sets
     * mIsTemplateLoaded and notifies the listener. A null result, null data or an error leaves the
     * name as laid out.
     */
    private void loadTemplate(int id) {
        mMVLoader.getTemplateById(id, new EffectLoader.LoadSingleCallback<EffectBody<TemplateDTO>>() {
            @Override
            public void onLoadCompleted(final EffectBody<TemplateDTO> result, Throwable e) {
                if (result != null && result.getData() != null) {
                    mTvTemplateName.setText(result.getData().getName());
                    mTvTemplateName.setVisibility(View.VISIBLE);
                    mTvTemplateName.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ignores taps that FastDoubleClickUtil reports as a fast double
                            // click, so the template page is not opened twice.
                            if (FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                                return;
                            }

                            // Opens the template preview at position 0, passing along whether the
                            // template is local.
                            chooseMVAndPreviewPlay(result, 0, result.isLocal());

                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("material_id", String.valueOf(mData.getId()));
                            param.put("templeteid", String.valueOf(mData.getTemplateId()));
                            NGEditorStatUtil.addBaseStat("player_general_template_click", param);
                        }
                    });
                    mIsTemplateLoaded = true;
                    if (mOnTemplateLoadListener != null) {
                        mOnTemplateLoadListener.onTemplateLoaded();
                    }
                }
            }
        });
    }

    /**
     * Sends the page-view stat. The template-show stat is sent from here only if the template has
     * already loaded; otherwise no show event comes from this call.
     */
    public void addAcLog() {
        // 上报基础事件
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("material_id", String.valueOf(mData.getId()));
        param.put("templeteid", String.valueOf(mData.getTemplateId()));
        NGEditorStatUtil.addBaseStat("page_player_general", param);
        L.i("NGCoursePreviewView page_player_general " + param.toString());
        if (mIsTemplateLoaded) {
            addTemplateLoadAcLog();
        }
    }

    /**
     * Picks one URL from the video's resource list, preferring super, then high, then normal, then
     * od. It returns null when there is no video, no entries, or no entry with both a URL and a
     * known label.
     */
    private String getVideoUrl() {
        String videoUrl = null;
        if (mData.getVideo() == null) {
            return videoUrl;
        }
        String[] resolution = new String[]{
                VIDEO_RESOLUTION_SUPER,
                VIDEO_RESOLUTION_HIGH,
                VIDEO_RESOLUTION_NORMAL,
                VIDEO_RESOLUTION_OD
        };
        // Starts one past the best numeric rank (3), so the first known label always wins.
        // Example: normal "a", high "b", od "c" yields index 2 with a, then 1 with b; od's rank 3
        // is not below 1, so the result is b.
        int index = resolution.length;
        for (CourseVideoResourceDTO videoResourceDTO : mData.getVideo().getVideoResourceList()) {
            // An entry with an empty URL is skipped; the other entries are still considered.
            if (videoResourceDTO.videoUrl == null || "".equals(videoResourceDTO.videoUrl)) {
                continue;
            }
            // The label is matched ignoring case.
            String curResolution = videoResourceDTO.resolution.toLowerCase();
            String url = videoResourceDTO.videoUrl;
            // A super entry ends the loop at once, whatever entries come after it.
            if (curResolution.equals(resolution[0])) {
                // 最高清晰度直接返回
                videoUrl = url;
                break;
            }
            // Unknown labels get rank 5, which is never below the starting index of 4, so they are
            // never chosen. The strict comparison below means the first entry of a given rank
            // wins.
            int order = resolution.length + 1;
            if (curResolution.equals(resolution[1])) {
                order = 1;
            } else if (curResolution.equals(resolution[2])) {
                order = 2;
            } else if (curResolution.equals(resolution[3])) {
                order = 3;
            }
            if (order < index) {
                index = order;
                videoUrl = url;
            }
        }
        return videoUrl;
    }

    /**
     * Sends the template-show stat with the same course and template ids as the page-view stat.
     */
    public void addTemplateLoadAcLog() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("material_id", String.valueOf(mData.getId()));
        param.put("templeteid", String.valueOf(mData.getTemplateId()));
        NGEditorStatUtil.addBaseStat("player_general_template_show", param);
        L.i("NGCoursePreviewView player_general_template_show " + param.toString());
    }

    /**
     * Called once when the player arrives; it sets looping and wires the state and progress
     * listeners that feed mState and the seek bar.
     */
    private void initVideoPlayer() {
        mVideoPlayer.setLooping(true);
        mVideoPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            public void onStateChanged(int state) {
                L.d("NGCoursePreviewView video onStateChanged :" + convertState(state));
                // mState is written before the UI update, so switchPlayStateUI and later clicks
                // see the new state.
                mState = state;
                // On prepared (2), the total time is written and the prepared listener is
                // notified; this happens on every transition to 2, not just the first.
                if (state == 2) {
                    mTvTotalDuration.setText(DateTimeUtils.formatMs(mVideoPlayer.getDuration()));
                    if (mOnPlayerPreparedListener != null) {
                        mOnPlayerPreparedListener.onPlayerPrepared();
                    }
                }
                // Every state other than started (3) shows the play icon.
                mPlaying = (state == 3);
                switchPlayStateUI(mPlaying);
            }

        });
        mVideoPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            public void onInfo(int infoCode, long extraValue, String extraMsg) {
                // 2: 播放进度更新
                if (infoCode == 2) {
                    mCurrentPosition = extraValue;
                    setProgress();
                }
            }
        });
        mVideoPlayer.setVideoScalingMode(0);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; it only swaps the image.
     */
    private void switchPlayStateUI(boolean playing) {
        if (playing) {
            mIvPlay.setImageResource(R.drawable.ng_icon_suspend_white);
        } else {
            mIvPlay.setImageResource(R.drawable.ng_icon_play_white);
        }
    }

    /**
     * Slides the bar down by its own height to hide it, or up from that offset to show it, over
     * MENU_ENTER_TIME. Visibility changes immediately after the animation starts.
     */
    private void switchSeekBarStatus() {
        if (mSeekBarLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            slideOut.setDuration(MENU_ENTER_TIME);
            mSeekBarLayout.startAnimation(slideOut);
            mSeekBarLayout.setVisibility(GONE);
        } else {
            TranslateAnimation slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(MENU_ENTER_TIME);
            mSeekBarLayout.startAnimation(slideIn);
            mSeekBarLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns 0 and changes nothing when there is no player or during a drag. Otherwise it returns
     * the position it drew.
     */
    private long setProgress() {
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }
        long position = mCurrentPosition;
        long duration = mVideoPlayer.getDuration();
        // Example: position 30000 and duration 120000 give 1000*30000/120000 = 250. With a
        // duration of 0 or less, the bar keeps its last value but both time labels are still
        // updated.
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
     * Example: 3725000 ms is 3725 s, which prints as 1:02:05; 65000 ms prints as 01:05, because
     * the hour field appears only when hours is above 0.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clearing the shared builder keeps text from the previous call out of this result.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Maps the bar back to time. Only user-made changes seek; changes from setProgress return
     * early because fromUser is false.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mVideoPlayer == null || !fromUser) {
                return;
            }
            long duration = mVideoPlayer.getDuration();
            // Example: progress 250 with duration 120000 seeks to 120000*250/1000 = 30000 ms. The
            // result is cast to int for seekTo.
            long newPosition = (duration * progress) / 1000L;
            mVideoPlayer.seekTo((int) newPosition);
            mTvCurrentDuration.setText(stringForTime((int) newPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            mDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mVideoPlayer == null) {
                return;
            }
            mDragging = false;
            setProgress();
        }
    };

    @Override
    public boolean onBackPressed() {
        if (mActionListener != null) {
            mActionListener.onBack();
        }
        return false;
    }

    @Override
    public View getView() {
        return NGCoursePreviewView.this;
    }

    @Override
    public void onDestroy() {
        stop();
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                }
            }
        });
    }

    /**
     * Resumes playback unless the template page is on top.
     */
    public void onStart() {
        if (mVideoPlayer != null && !mIsOnBackStack) {
            start();
        }
    }

    /**
     * The template page is resumed first. This video restarts only when it is not hidden behind
     * that page.
     */
    public void onResume() {
        if(mTemplatePreviewView != null) {
            mTemplatePreviewView.onResume();
        }

        if(!mIsOnBackStack) start();
    }

    /**
     * Pauses both pages. Unlike onResume, the pause is not gated by mIsOnBackStack.
     */
    public void onPause() {
        if(mTemplatePreviewView != null) {
            mTemplatePreviewView.onPause();
        }
        pause();
    }

    public void onStop() {
        if(mTemplatePreviewView != null) {
            mTemplatePreviewView.onStop();
        }
    }

    @Override
    public String getTag() {
        return mTag;
    }

    /**
     * Opens the template preview with a portrait, non-flow bundle. When that page completes with a
     * draft and a callback is set, it reports a publish start, an edit completion, and a second
     * publish start that carries paths and the template id.
     */
    public void chooseMVAndPreviewPlay(final EffectBody<TemplateDTO> data, int position, boolean isLocal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_local", isLocal);
        bundle.putBoolean("is_portrait", true);
        bundle.putInt("select_id", position);
        bundle.putSerializable("template_dto", data.getData());
        bundle.putString("from", "template");
        bundle.putBoolean("flow", false);
        showFullVideoPage(bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                DirectorProject mDraft = (DirectorProject) bundle.getSerializable("draft");
                if (mCallback != null && mDraft != null) {
                    mCallback.onPublishStarted(mDraft.getId(), mDraft.getComposeVideoPath(), mDraft.getThumbnail());
                    mCallback.onEditorCompleted(mDraft.getId(), mDraft.getComposeVideoPath());
                    Bundle bundlePublish = new Bundle();
                    bundlePublish.putString("video_path", mDraft.getComposeVideoPath());
                    bundlePublish.putString("thumbnail_path", mDraft.getThumbnail());
                    // The template id is "-1" when the draft has no template form.
                    bundlePublish.putString("template_id", mDraft.getVideoTemplateForm() != null ? String.valueOf(mDraft.getVideoTemplateForm().getTemplateId()) : "-1");
                    mCallback.onPublishStarted(mDraft.getId(), bundlePublish);
                }
            }

            @Override
            public void onBack() {
            }
        });
    }

    /**
     * Adds the page to the view stack and slides it up from this view's height to 0 over
     * MENU_ENTER_TIME. Only when the slide ends does it pause this video, set mIsOnBackStack and
     * call setUp on the new page.
     */
    public void showFullVideoPage(final Bundle bundle, final IFullScreenAction callBack) {
        NGTemplatePreviewView fullScreenView = new NGTemplatePreviewView(getContext());
        mTemplatePreviewView = fullScreenView;
        final IFullScreenView finalFullScreenView = fullScreenView;
        ViewStackManager.getInstance().addView(finalFullScreenView.getView());
        finalFullScreenView.getView().setTranslationY(getHeight());
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", getHeight(), 0);
        objectAnimator.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State 4 means the user had already paused. That is remembered so onBack does not
                // resume; any other state is paused here and resumed on back.
                if (mState == 4) {
                    mIsAlreadyPaused = true;
                } else {
                    mIsAlreadyPaused = false;
                    pause();
                }
                mIsOnBackStack = true;
                finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        if (callBack != null) {
                            callBack.onComplete(bundle);
                        }
                    }

                    @Override
                    public void onBack() {
                        if (!mIsAlreadyPaused) {
                            start();
                        }
                        mIsOnBackStack = false;
                    }
                });
            }
        });
        objectAnimator.start();
    }


    public void setCallback(NGVideoEditorCallback callback) {
        mCallback = callback;
    }

    /**
     * Acts according to mState: completion (6) seeks to 0 and plays; prepared, paused or stopped
     * (2, 4, 5) plays. Idle or initialized (0, 1) registers a prepared listener that calls start
     * again, so playback begins once preparation finishes. The checks are separate ifs, not
     * else-ifs.
     */
    public void start() {
        if (mVideoPlayer != null) {
            if (mState == 6) {
                mVideoPlayer.seekTo(0);
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }
            if (mState == 4 || mState == 5 || mState == 2) {
                mVideoPlayer.start();
                switchPlayStateUI(true);
            }
            if (mState == 0 || mState == 1) {
                mVideoPlayer.setOnPreparedListener(new UVideoPlayer.OnPreparedListener() {
                    public void onPrepared() {
                        start();
                    }
                });
            }
        }
    }

    /**
     * Pauses in started or prepared states. In idle or initialized it removes the prepared
     * listener, which cancels a start that start deferred.
     */
    public void pause() {
        if (mVideoPlayer != null) {
            if (mState == 3 || mState == 2) {
                mVideoPlayer.pause();
                switchPlayStateUI(false);
            }
            if (mState == 0 || mState == 1) {
                mVideoPlayer.setOnPreparedListener(null);
            }
        }
    }

    /**
     * Only stops the player; release happens in onDestroy.
     */
    private void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    /**
     * Used only for the state log. The names give the meaning of the numbers compared elsewhere,
     * and unknown values print as digits.
     */
    private String convertState(int state) {
        String msg;
        switch (state) {
            case 0:
                msg = "idle";
                break;
            case 1:
                msg = "initalized";
                break;
            case 2:
                msg = "prepared";
                break;
            case 3:
                msg = "started";
                break;
            case 4:
                msg = "paused";
                break;
            case 5:
                msg = "stopped";
                break;
            case 6:
                msg = "completion";
                break;
            case 7:
                msg = "error";
                break;
            default:
                msg = String.valueOf(state);
        }
        return msg;
    }

    /**
     * The listener is called on each transition to prepared (2).
     */
    public void setOnPlayerPreparedListener(OnPlayerPreparedListener onPlayerPreparedListener) {
        mOnPlayerPreparedListener = onPlayerPreparedListener;
    }

    /**
     * The listener is called after a template lookup that returned data.
     */
    public void setOnTemplateLoadListener(OnTemplateLoadListener onTemplateLoadListener) {
        mOnTemplateLoadListener = onTemplateLoadListener;
    }

    public interface OnPlayerPreparedListener {
        public void onPlayerPrepared();
    }

    public interface OnTemplateLoadListener {
        public void onTemplateLoaded();

    }
}
