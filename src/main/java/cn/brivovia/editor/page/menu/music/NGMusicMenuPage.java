/*
 * Lays out a music-editing panel: a row for the video's own sound, a row of added music clips, and
 * a button that opens a music picker at the current playback position. Added music is tracked in a
 * list that splits the stream timeline into gap ("space") items and music items. Each music item
 * always sits between two spaces, which may be zero-length. Picking, dragging, saving and deleting
 * an overlay first update that list, then add, remove or re-apply the matching effect through the
 * editor service, and report selections to an optional listener. setup must run after construction
 * and before any overlay, volume or picker call, because it binds the editor service, the seek bar
 * and the duration.
 */
package cn.brivovia.editor.page.menu.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.NGEventLayout;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;
import cn.brivovia.editor.view.seekbar.NGPreviewSeekBar;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;

import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NGMusicMenuPage extends RelativeLayout implements NGBaseMenuPage {

    /**
     * Smallest room, in page time units, that must remain in a gap after the scroll position for
     * the add button to be shown; canAdd uses it as a strict bound.
     */
    private static final int MIN_MUSIC_LENGTH = 1000;
    protected int mCurrID = 0;
    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    private TextView mBtnAddMusic;
    /**
     * Row of added music overlays, driven by mBackMusicList.
     */
    private NGMusicBackBar mBackMusicBar;
    /**
     * Row holding the single original-sound overlay, driven by mVideoMusicList.
     */
    private NGMusicBackBar mVideoMusicListView;
    private NGOverlayPreviewSeekBar mSeerBar;
    /**
     * Set in setup; every method that talks to the editor service assumes it is non-null.
     */
    private EditorViewService mRoot;
    /**
     * Stream duration from the editor service divided by 1000. Every start, end and length in the
     * lists below uses these units, and EffectBean times are these values times 1000.
     */
    private long mDuration;
    /**
     * Overlay for the video's own sound; created once per setup and assumed non-null by the music
     * overlay callbacks and by the picker callback.
     */
    private SeekBarOverlay mVideoOverlay;
    /**
     * The music overlay last selected or created; null after save or delete. changeVolume and
     * deleteEffect act only on it.
     */
    private SeekBarOverlay mCurrOverlay;
    private NGEventLayout mContainer;
    /**
     * Running sum of the back-music row's horizontal scroll deltas, used to turn scroll offset
     * into a stream position.
     */
    private float mCurrScroll;
    /**
     * Ordered timeline partition: gap items (isSpace) and music items in increasing start order,
     * covering 0 to mDuration. The code that finds neighbours reads index-1 and index+1 around a
     * music item, so every music item must keep a gap on each side.
     */
    private List<BackMusicItem> mBackMusicList = new ArrayList<>();
    /**
     * Holds one item spanning the whole stream whose weight is the original-sound volume; rebuilt
     * by setup.
     */
    private List<BackMusicItem> mVideoMusicList = new ArrayList<>();
    /**
     * True when the original-sound overlay was the last one tapped, false after a music overlay is
     * tapped; changeVolume uses it to decide what the volume change targets.
     */
    private boolean isOriginalEffect = false;
    /**
     * Recomputed on every scroll of the back-music row; false makes openMusicChooseView show a
     * toast instead of opening the picker.
     */
    private MusicOverlayListener mMusicOverlayListener;
    private boolean mCanAddAudio = true;
    /**
     * Last known volume for each added effect, keyed by the effect's guid; filled by
     * onOverlayClick and changeVolume and read by getAddEffectVolumeById.
     */
    private Map<String, Integer> addEffectVolumes = new HashMap<>();

    /**
     * Every constructor ends in init so the child views are inflated and bound before setup can
     * use them.
     */
    public NGMusicMenuPage(Context context) {
        super(context);
        init();
    }

    public NGMusicMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMusicMenuPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMusicMenuPage(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    @Override
    public void setBackListener(NGBaseMenuPageBackListener listener) {
        ngBaseMenuPageBackListener = listener;
    }

    public void refreshBar() {
    }

    /**
     * Forwards the state only to the currently selected music overlay; it does nothing when none
     * is selected.
     */
    public void switchMusicOverlayState(byte state) {
        if (mCurrOverlay != null) {
            mCurrOverlay.switchState(state);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup(NGOverlayPreviewSeekBar seekBar, EditorViewService view, int thumb, boolean hasAudio) {
        mRoot = view;
        mSeerBar = seekBar;
        mDuration = mRoot.getAliyunEditorService().getStreamDuration() / 1000;
        mContainer.setTargetView(mSeerBar.mRecyclerView);
        // Music already saved in the project is wrapped into items here. It is merged into the
        // timeline only after both rows are set up, so overlays can be added to them.
        List<EffectBean> list = mRoot.getAliyunEditorService().getProjectInfo().getMusicList();
        List<BackMusicItem> musicList = new ArrayList<>();
        L.d("Music" + "###record resume music count: " + musicList.size());
        for (EffectBean effect : list) {
            final BackMusicItem musicItem = new BackMusicItem(effect);
            L.d("Music" + "###record resume music id: " + effect.getId());
            musicList.add(musicItem);
        }

        // The first setup seeds the timeline with one gap spanning the whole stream, for example
        // 0..20000 when mDuration is 20000.
        if (mBackMusicList.isEmpty()) {
            mBackMusicList.add(new BackMusicItem(0, mDuration));
        }

        // The original-sound item is always rebuilt with the default weight of 50 and an empty
        // path, spanning 0..mDuration.
        if (!mVideoMusicList.isEmpty()) {
            mVideoMusicList.clear();
        }
        if (mVideoMusicList.isEmpty()) {
            final BackMusicItem item = new BackMusicItem("", 0, mDuration, 0);
            mVideoMusicList.add(item);
        }

        mBackMusicBar.setup(thumb, mBackMusicList, mDuration,
                mSeerBar, new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Maps the accumulated scroll to a stream position. With 250 scrolled out
                        // of a total width of 1000 and a duration of 20000, per is 0.25 and
                        // current is 5000.
                        mCurrScroll += dx;
                        float per = mCurrScroll / mSeerBar.getTotalScrollWidth();
                        long current = (long) (mDuration * per);
                        if (canAdd(current)) {
                            mCanAddAudio = true;
                            mBtnAddMusic.setVisibility(VISIBLE);
                        } else {
                            mCanAddAudio = false;
                            mBtnAddMusic.setVisibility(GONE);
                        }

                    }
                }, new RecyclerView.OnItemTouchListener() {
                    // Returning true claims every touch on this row, and the empty onTouchEvent
                    // ignores it, so the row moves only through the follow-scroll listener
                    // registered below.
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });

        mVideoMusicListView.setup(thumb, mVideoMusicList, mDuration, mSeerBar, null, new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        final BackMusicItem musicItem = mVideoMusicList.get(0);
        mVideoOverlay = mVideoMusicListView.addOverlay(true, musicItem, mDuration, 0, mDuration, null, new SeekBarOverlay.OnSelectListener() {
            @Override
            public void onUserSelect(SeekBarOverlay overlay) {
                // Toggles the original-sound overlay between STATE_FIX and STATE_ACTIVE. Moving it
                // to STATE_ACTIVE puts the current music overlay back to STATE_FIX.
                isOriginalEffect = true;
                if (mVideoOverlay.getState() == SeekBarOverlay.STATE_FIX) {
                    mVideoOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                    if (mCurrOverlay != null) {
                        mCurrOverlay.switchState(SeekBarOverlay.STATE_FIX);
                    }
                } else {
                    mVideoOverlay.switchState(SeekBarOverlay.STATE_FIX);
                }
                onOverlayClick(true, mVideoMusicList.get(0), mVideoOverlay.getState());

            }
        }, new SeekBarOverlay.OnMenuListener() {
            @Override
            public void onSave(SeekBarOverlay overlay) {
                // The original-sound weight is applied to every media part of the source, using
                // each part's id as the stream id.
                AliyunIClipConstructor list = mRoot.getAliyunEditorService().getSourcePartManager();
                int count = list.getMediaPartCount();
                for (int i = 0; i < count; i++) {
                    int streamID = list.getMediaPart(i).getId();
                    mRoot.getAliyunEditorService().applyMusicWeight(streamID, mVideoMusicList.get(0).weight);
                }
                overlay.switchState(SeekBarOverlay.STATE_FIX);
            }

            @Override
            public void onDel(SeekBarOverlay overlay) {

            }

            @Override
            public void onSeekBarChange(SeekBarOverlay overlay, int progress) {
                // Volume changes here are applied at once to every media part, without waiting for
                // onSave.
                mVideoMusicList.get(0).weight = progress;
                AliyunIClipConstructor list = mRoot.getAliyunEditorService().getSourcePartManager();
                int count = list.getMediaPartCount();
                for (int i = 0; i < count; i++) {
                    int streamID = list.getMediaPart(i).getId();
                    mRoot.getAliyunEditorService().applyMusicWeight(streamID, mVideoMusicList.get(0).weight);
                }
            }

            @Override
            public void onSeekBarTouchStart() {
                // Stops the container from passing touches on while the volume slider is dragged;
                // onSeekBarTouchEnd turns this back on.
                mContainer.setCanDispatch(false);
            }

            @Override
            public void onSeekBarTouchEnd() {
                mContainer.setCanDispatch(true);
            }
        }, mVideoMusicList.get(0).weight);
        // The original-sound overlay starts out not selected.
        mVideoOverlay.switchState(SeekBarOverlay.STATE_FIX);
        if (hasAudio) {
            mVideoMusicListView.setVisibility(VISIBLE);
            mVideoOverlay.setMusicName("视频原声");
        } else {
            mVideoMusicListView.setVisibility(GONE);
        }

        // Keeps both rows in step with the seek bar by replaying each of its scroll deltas on
        // their recycler views.
        mSeerBar.addOnScrollListener(new NGPreviewSeekBar.OnFollowScrollListener() {
            @Override
            public void onScroll(int dx, int dy) {
                mVideoMusicListView.getRecyclerView().scrollBy(dx, dy);
                mBackMusicBar.getRecyclerView().scrollBy(dx, dy);
            }
        });
        if (musicList != null && !musicList.isEmpty()) {
            L.d("Music" + "### resume music count: " + musicList.size());
            for (BackMusicItem restoredItem : musicList) {
                L.d("Music" + "### resume music id: " + restoredItem.effectBean.getId());
                // Each restored item is placed by addMusicData. A null result, meaning no gap
                // starts at or before the item's start, drops that item from the page silently,
                // and restored overlays start unselected.
                BackMusicItem mu = addMusicData(restoredItem);
                if (mu != null) {
                    SeekBarOverlay overlay = addOverlayForMusic(restoredItem, mu);
                    overlay.switchState(SeekBarOverlay.STATE_FIX);
                }

            }
        }
        // Resets playback to the start of the stream once all overlays are built.
        mRoot.seekVideo(0);

    }

    /**
     * Inflates the panel layout into this view and binds the add button, the container and both
     * rows; the seek-bar wiring waits for setup.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_music_portrait, this, true);
        mBtnAddMusic = findViewById(R.id.btn_add_music);
        mContainer = findViewById(R.id.music_container);

        mVideoMusicListView = findViewById(R.id.video_music_list);
        mBackMusicBar = findViewById(R.id.back_music_list);

        mBtnAddMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are filtered so only one picker opens.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    openMusicChooseView();
                }
            }
        });

    }

    /**
     * Refuses to add music while the scroll position is not inside a gap with enough room.
     * Otherwise it opens page 3 and, when data comes back, inserts the chosen track at the current
     * stream position, selects its new overlay, applies the effect and saves the project.
     */
    public void openMusicChooseView() {
        if (!mCanAddAudio) {
            NGToast.showText(getContext(), "当前位置不能增加音乐!");
        } else {
            NGEditorStatUtil.addEditStat("btn_music_add");
            mRoot.showFullVideoPage(3, Bundle.EMPTY, new IPageCallBack() {
                @Override
                public void onCallBackData(Bundle bundle) {
                    // The picker result is read from the keys id, path, duration and name;
                    // duration is used as is, in page time units.
                    int musicId = bundle.getInt("id");
                    String filePath = bundle.getString("path");
                    int duration = bundle.getInt("duration");
                    String musicName = bundle.getString("name");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("musicid", String.valueOf(musicId));
                    NGEditorStatUtil.addEditStat("add_music_result", params);

                    // The stream position is divided by 1000 to match the page units, so the new
                    // item starts where playback currently is.
                    BackMusicItem musicItem = new BackMusicItem(filePath, musicId, duration, mRoot.getAliyunEditorService().getCurrentStreamPosition() / 1000);
                    // addMusicData may shorten the item to fit the gap it lands in, so the overlay
                    // and the applied effect use the clamped end.
                    BackMusicItem mu = addMusicData(musicItem);
                    if (mu == null) {
                        NGToast.showText(getContext(), "插入音乐失败");
                    } else {
                        mBackMusicBar.notifyDataSetChanged();
                        // The previously selected overlay is set back to STATE_FIX. If its music
                        // was never applied to the editor service, it is applied now.
                        if (mCurrOverlay != null) {
                            mCurrOverlay.switchState(SeekBarOverlay.STATE_FIX);
                            if (mCurrOverlay != null && mCurrOverlay.getTag() instanceof BackMusicItem) {
                                BackMusicItem item = (BackMusicItem) mCurrOverlay.getTag();
                                if (!item.isAdd) {
                                    int result = mRoot.getAliyunEditorService().applyMusic(item.effectBean);
                                    if (result > 0) {
                                        L.d("Music" + "### auto2 add musicId:" + musicItem.effectBean.getId() + " result:" + result);
                                    }
                                }
                            }
                        }
                        // The new overlay's allowed range is the bounds of the gap it replaced,
                        // returned as mu.
                        mCurrOverlay = addOverlayForMusic(musicItem, mu);

                        if (!TextUtils.isEmpty(musicName) && mCurrOverlay != null) {
                            mCurrOverlay.setMusicName(musicName);
                        }
                        if (mVideoOverlay.getState() == SeekBarOverlay.STATE_ACTIVE) {
                            mVideoOverlay.switchState(SeekBarOverlay.STATE_FIX);
                        }
                        int result = mRoot.getAliyunEditorService().applyMusic(musicItem.effectBean);
                        // isAdd records that the editor service accepted the effect; save and
                        // delete use it to choose between apply and remove.
                        if (result >= 0) {
                            L.d("Music" + "### auto add musicId:" + musicItem.effectBean.getId() + " result:" + result);
                            musicItem.isAdd = true;
                        }
                        // Reports the new overlay to the listener with state 1, then saves the
                        // project.
                        onOverlayClick(false, musicItem, 1);
                        mRoot.saveProject(3);
                    }
                }
            });
        }
    }

    public void updateVideoAudioTrack() {

    }

    /**
     * Shows the original-sound row and sets its label only when the video has audio; otherwise it
     * hides the row.
     */
    public void updateVideoAudioStatus(boolean hasAudio) {
        if (hasAudio) {
            mVideoMusicListView.setVisibility(VISIBLE);
            mVideoOverlay.setMusicName("视频原声");

        } else {
            mVideoMusicListView.setVisibility(GONE);
        }
    }

    /**
     * Creates the back-row overlay for one music item, limited at first to the bounds of the gap
     * it replaced. The callbacks keep mBackMusicList consistent when the item is dragged,
     * selected, saved or deleted, and keep the editor service in step.
     */
    private SeekBarOverlay addOverlayForMusic(final BackMusicItem musicItem, BackMusicItem mu) {
        final SeekBarOverlay overlay = mBackMusicBar.addOverlay(musicItem, mu.startInStream, mu.endInStream, new SeekBarOverlay.OnSelectedDurationChangeListener() {
            @Override
            public void onDurationChange(long start, long end, long duration) {
                mContainer.setCanDispatch(false);

                musicItem.setStartInStream(start);
                musicItem.setEndInStream(end);
                musicItem.hasChangePos = true;

                int index = mBackMusicList.indexOf(musicItem);
                BackMusicItem pre = mBackMusicList.get(index - 1);
                pre.endInStream = start - 1;
                pre.realDuration = pre.endInStream - pre.startInStream;

                BackMusicItem next = mBackMusicList.get(index + 1);
                next.startInStream = end + 1;
                next.realDuration = next.endInStream - next.startInStream;
                mBackMusicBar.notifyDataSetChanged();
                // hasChangePos was just set above, so this branch runs on every drag step: the
                // effect is removed and applied again at the new position, and re-applying is
                // skipped if the removal fails.
                if (musicItem.hasChangePos) {
                    musicItem.hasChangePos = false;
                    int result = mRoot.getAliyunEditorService().removeMusic(musicItem.effectBean);
                    if (result >= 0) {
                        L.d("Music" + "### change pos remove musicId:" + musicItem.effectBean.getId() + " result:" + result);
                        result = mRoot.getAliyunEditorService().applyMusic(musicItem.effectBean);
                        L.d("Music" + "### change pos add musicId:" + musicItem.effectBean.getId() + " result:" + result);
                    }
                }

            }

            @Override
            public void onDurationChangeComplete(SeekBarOverlay overlay) {
                mContainer.setCanDispatch(true);
            }
        }, new SeekBarOverlay.OnSelectListener() {
            @Override
            public void onUserSelect(SeekBarOverlay overlay) {
                isOriginalEffect = false;
                // Only one music overlay is selected at a time, and selecting music also deselects
                // the original-sound overlay.
                if (mCurrOverlay != overlay && mCurrOverlay != null) {
                    mCurrOverlay.switchState(SeekBarOverlay.STATE_FIX);
                }
                if (mVideoOverlay.getState() == SeekBarOverlay.STATE_ACTIVE) {
                    mVideoOverlay.switchState(SeekBarOverlay.STATE_FIX);
                }
                mCurrOverlay = overlay;
                int index = mBackMusicList.indexOf(musicItem);
                BackMusicItem pre = mBackMusicList.get(index - 1);
                BackMusicItem next = mBackMusicList.get(index + 1);
                // Dragging is bounded by the outer edges of the two neighbouring gaps, so the item
                // cannot overlap another music item.
                overlay.setLimit(pre.startInStream, next.endInStream);
                // Tapping the same overlay again toggles it between STATE_ACTIVE and STATE_FIX.
                if (overlay.getState() == SeekBarOverlay.STATE_FIX) {
                    overlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                } else {
                    overlay.switchState(SeekBarOverlay.STATE_FIX);
                }
                if (overlay != null && overlay.getTag() instanceof BackMusicItem) {
                    BackMusicItem item = (BackMusicItem) overlay.getTag();
                    onOverlayClick(false, item, overlay.getState());
                }

            }
        }, new SeekBarOverlay.OnMenuListener() {
            // Saving deselects the overlay and pushes at most one pending change to the editor
            // service. A first apply takes priority over a weight change, and a weight change
            // takes priority over a move.
            @Override
            public void onSave(SeekBarOverlay overlay) {
                overlay.switchState(SeekBarOverlay.STATE_FIX);
                mCurrOverlay = null;
                if (!musicItem.isAdd) {
                    int result = mRoot.getAliyunEditorService().applyMusic(musicItem.effectBean);
                    L.d("Music" + "### save add musicId:" + musicItem.effectBean.getId() + " result:" + result);
                    if (result >= 0) {
                        musicItem.isAdd = true;
                    }
                } else if (musicItem.hasChangeWeight) {
                    musicItem.hasChangeWeight = false;
                    int result = mRoot.getAliyunEditorService().applyMusicWeight(musicItem.effectBean.getId(), musicItem.weight);
                    L.d("Music" + "### save change weight musicId:" + musicItem.effectBean.getId() + " result:" + result);
                } else if (musicItem.hasChangePos) {
                    musicItem.hasChangePos = false;
                    int result = mRoot.getAliyunEditorService().removeMusic(musicItem.effectBean);
                    if (result >= 0) {
                        L.d("Music" + "### save change pos remove musicId:" + musicItem.effectBean.getId() + " result:" + result);
                        result = mRoot.getAliyunEditorService().applyMusic(musicItem.effectBean);
                        L.d("Music" + "### save change pos add musicId:" + musicItem.effectBean.getId() + " result:" + result);
                    }
                }

            }

            @Override
            public void onDel(SeekBarOverlay overlay) {

                // The overlay is removed and its item merged back into the surrounding gaps. Only
                // after that is the effect removed from the editor service, and only if it had
                // been applied.
                mBackMusicBar.removeOverlay(overlay);
                removeMusicData(musicItem);
                mBackMusicBar.notifyDataSetChanged();

                mCurrOverlay = null;
                if (musicItem.isAdd) {
                    int result = mRoot.getAliyunEditorService().removeMusic(musicItem.effectBean);
                    L.d("Music" + "### remove musicId: " + musicItem.effectBean.getId() + " result:" + result);
                    if (result >= 0) {
                        musicItem.isAdd = false;
                    }
                }

            }

            @Override
            public void onSeekBarChange(SeekBarOverlay overlay, int progress) {
                // setWeight sets hasChangeWeight, so the new weight is applied at once and the
                // flag is cleared again.
                musicItem.setWeight(progress);
                if (musicItem.hasChangeWeight) {
                    musicItem.hasChangeWeight = false;
                    int result = mRoot.getAliyunEditorService().applyMusicWeight(musicItem.effectBean.getId(), musicItem.weight);
                    L.d("Music" + "### change weight musicId: " + musicItem.effectBean.getId() + " weight: " + musicItem.weight + " result:" + result);
                }
            }

            @Override
            public void onSeekBarTouchStart() {
                mContainer.setCanDispatch(false);
            }

            @Override
            public void onSeekBarTouchEnd() {
                mContainer.setCanDispatch(true);
            }
        }, musicItem.weight);

        return overlay;
    }


    /**
     * Returns true when current lies in a gap with more than MIN_MUSIC_LENGTH left before the gap
     * ends. With a gap of 0..10000, 8999 passes and 9000 fails.
     */
    private boolean canAdd(long current) {
        boolean can = false;
        for (BackMusicItem item : mBackMusicList) {
            if (item.isSpace && current >= item.startInStream && current + (long) MIN_MUSIC_LENGTH < item.endInStream) {
                can = true;
                break;
            }
        }
        return can;
    }


    // Splits the nearest space starting at or before the music item into space, music, space.
    private BackMusicItem addMusicData(BackMusicItem musicItem) {
        if (mDuration != 0) {
            BackMusicItem mu = null;
            long temp = Long.MAX_VALUE;
            long sub;
            // The list is in start order, so sub shrinks from gap to gap. The first gap that
            // starts after the music makes sub negative and ends the scan, leaving mu as the last
            // non-empty gap starting at or before the music. Gaps with realDuration 0 are skipped.
            for (BackMusicItem item : mBackMusicList) {
                if (item.isSpace && item.realDuration > 0) {
                    sub = musicItem.startInStream - item.startInStream;
                    if (sub >= 0 && sub < temp) {
                        temp = sub;
                        mu = item;
                    } else {
                        break;
                    }
                }
            }

            // A null return means no non-empty gap starts at or before the music; callers treat
            // this as a failed insert. The method also returns null when mDuration is 0.
            if (mu == null) {
                return null;
            }
            int index = mBackMusicList.indexOf(mu);

            // Music longer than the chosen gap is cut to end where the gap ends.
            if (musicItem.endInStream > mu.endInStream) {
                musicItem.setEndInStream(mu.endInStream);
            }

            BackMusicItem spaceBefore;
            BackMusicItem spaceAfter;
            // When the music starts at the gap's start, a zero-length gap is still inserted before
            // it, so index-1 always exists for the music item.
            if (musicItem.startInStream == mu.startInStream) {
                spaceBefore = new BackMusicItem(mu.startInStream, mu.startInStream);
            } else {
                spaceBefore = new BackMusicItem(mu.startInStream, musicItem.startInStream - 1);
            }

            if (musicItem.endInStream == mu.endInStream) {
                spaceAfter = new BackMusicItem(musicItem.endInStream, mu.endInStream);
            } else {
                // Example: a gap of 0..10000 with music at 3000..7000 becomes 0..2999, 3000..7000,
                // 7001..10000.
                spaceAfter = new BackMusicItem(musicItem.endInStream + 1, mu.endInStream);
            }
            List<BackMusicItem> readyList = new ArrayList<>();
            readyList.add(spaceBefore);
            readyList.add(musicItem);
            readyList.add(spaceAfter);
            // The original gap is replaced in place by the three new items, which keeps the list
            // in start order. The removed gap is returned so its bounds can become the overlay's
            // first limits.
            mBackMusicList.remove(mu);
            mBackMusicList.addAll(index, readyList);
            return mu;
        }
        return null;
    }


    /**
     * Undoes addMusicData: the music item and its two neighbouring gaps collapse into one gap. For
     * example, 0..2999, 3000..7000, 7001..10000 become 0..10000. Gap items and items not in the
     * list are ignored.
     */
    private void removeMusicData(BackMusicItem musicItem) {
        if (musicItem != null && !musicItem.isSpace) {
            if (mBackMusicList.isEmpty() || !mBackMusicList.contains(musicItem)) {
                return;
            }
            int index = mBackMusicList.indexOf(musicItem);
            int indexPre = index - 1;
            int indexNext = index + 1;
            BackMusicItem pre = mBackMusicList.get(indexPre);
            BackMusicItem next = mBackMusicList.get(indexNext);
            BackMusicItem item = new BackMusicItem(pre.startInStream, next.endInStream);

            // The three entries are cleared through a sub-list view and the merged gap is inserted
            // where the first one was, so the order is kept.
            mBackMusicList.subList(indexPre, indexNext + 1).clear();
            mBackMusicList.add(indexPre, item);
        }
    }

    /**
     * Reports a selection to the listener, if one is set. For the original sound, it sends one
     * call per media part with the draft's original volume. For music, it sends the effect's guid
     * and weight and records the item's weight in addEffectVolumes.
     */
    private void onOverlayClick(boolean isOriginalEffect, BackMusicItem item, int state) {
        if (mMusicOverlayListener != null) {
            if (isOriginalEffect) {
                AliyunIClipConstructor list = mRoot.getAliyunEditorService().getSourcePartManager();
                int count = list.getMediaPartCount();
                int oldWeight = mRoot.getVideoProcessEngine().getDraft().getOriginalVolumn();
                for (int i = 0; i < count; i++) {
                    int streamID = list.getMediaPart(i).getId();
                    mMusicOverlayListener.onOverlayClick(true, streamID, oldWeight, state);
                }
            } else {
                mMusicOverlayListener.onOverlayClick(false, item.effectBean.getGuid(), item.effectBean.getWeight(), state);
                addEffectVolumes.put(item.effectBean.getGuid(), item.weight);
            }
        }
    }

    /**
     * The argument is stored as the original-sound weight, except when the current weight is 0,
     * where 50 is stored instead. With a weight of 0 and an argument of 80 the result is 50; with
     * a weight of 30 and an argument of 80 it is 80. The method returns 0 only when the list is
     * empty.
     */
    public int getOriginalVolume(int duration) {
        int volume = 0;
        if (mVideoMusicList != null && !mVideoMusicList.isEmpty()) {
            if (mVideoMusicList.get(0).weight == 0) {
                mVideoMusicList.get(0).weight = 50;
            } else {
                mVideoMusicList.get(0).weight = duration;
            }

            volume = mVideoMusicList.get(0).weight;
        }

        return volume;
    }


    /**
     * Returns the volume last recorded for this guid, or 0 when none was recorded.
     */
    public int getAddEffectVolumeById(String materIdal) {
        int result = 0;
        if (addEffectVolumes.containsKey(materIdal)) {
            result = addEffectVolumes.get(materIdal);
        }
        return result;
    }

    /**
     * Applies a volume to whichever overlay was last tapped, then saves effects locally. The
     * original sound is set on every media part and in the draft. For music, the selected
     * overlay's item is changed, or nothing happens when no music overlay is selected.
     */
    public void changeVolume(int progress) {
        if (isOriginalEffect) {
            if (!mVideoMusicList.isEmpty()) {
                mVideoMusicList.get(0).weight = progress;
                AliyunIClipConstructor list = mRoot.getAliyunEditorService().getSourcePartManager();
                int count = list.getMediaPartCount();
                for (int i = 0; i < count; i++) {
                    int streamID = list.getMediaPart(i).getId();
                    mRoot.getAliyunEditorService().applyMusicWeight(streamID, mVideoMusicList.get(0).weight);
                }

                mRoot.getVideoProcessEngine().getDraft().setOriginalVolumn(progress);

                mRoot.getAliyunEditorService().saveEffectToLocal();
            }
        } else {
            if (mCurrOverlay == null) {
                return;
            }
            if (mCurrOverlay.getTag() instanceof BackMusicItem) {
                BackMusicItem musicItem = (BackMusicItem) mCurrOverlay.getTag();
                musicItem.setWeight(progress);
                mRoot.getAliyunEditorService().applyMusicWeight(musicItem.effectBean.getId(), musicItem.weight);
                addEffectVolumes.put(musicItem.effectBean.getGuid(), musicItem.weight);
                mRoot.getAliyunEditorService().saveEffectToLocal();
            }
        }
    }


    /**
     * Deletes the selected music overlay in the same order as the overlay's own delete action:
     * overlay, timeline, then editor service. It does nothing when no overlay is selected.
     */
    public void deleteEffect() {
        if (mCurrOverlay == null) {
            return;
        }

        if (mCurrOverlay.getTag() instanceof BackMusicItem) {
            BackMusicItem musicItem = (BackMusicItem) mCurrOverlay.getTag();
            mBackMusicBar.removeOverlay(mCurrOverlay);
            removeMusicData(musicItem);
            mBackMusicBar.notifyDataSetChanged();

            mCurrOverlay = null;
            if (musicItem.isAdd) {
                int result = mRoot.getAliyunEditorService().removeMusic(musicItem.effectBean);
                L.d("Music" + "### remove musicId: " + musicItem.effectBean.getId() + " result:" + result);
                if (result >= 0) {
                    musicItem.isAdd = false;
                }
            }

        }
    }

    public void setMusicOverlayListener(MusicOverlayListener musicOverlayListener) {
        this.mMusicOverlayListener = musicOverlayListener;
    }

    /**
     * Both overloads share a name. Music overlays are reported by effect guid, and the original
     * sound is reported once for each source stream id.
     */
    public interface MusicOverlayListener {
        void onOverlayClick(boolean isOriginalEffect, String materId, int volume, int state);

        void onOverlayClick(boolean isOriginalEffect, int streamId, int volume, int state);
    }

    /**
     * One timeline entry, either a gap (isSpace, with no effect bean) or a music clip that owns
     * the EffectBean sent to the editor service. Its fields are public and changed directly by the
     * page.
     */
    public static class BackMusicItem implements Comparable {
        public EffectBean effectBean = null;
        public boolean isSpace = false;
        public int weight = 50;
        public boolean hasChangeWeight = false;
        public boolean hasChangePos = false;
        public long realDuration;

        public long startInStream;
        public long endInStream;
        public String filePath;
        public long duration;
        public boolean isAdd;

        /**
         * Builds a gap. realDuration is end minus start, so a gap built as start..start has length
         * 0 and is skipped by addMusicData.
         */
        public BackMusicItem(long start, long end) {
            this.isSpace = true;
            this.realDuration = end - start;
            this.startInStream = start;
            this.endInStream = end;
        }

        /**
         * Wraps music restored from the project. Times are divided by 1000 into page units, the
         * stored weight is multiplied by 10, and isAdd is true because the effect already exists.
         */
        public BackMusicItem(EffectBean effect) {
            this.effectBean = effect;
            this.filePath = effect.getPath();
            this.duration = effect.getDuration() / 1000;
            this.realDuration = effect.getDuration() / 1000;
            this.startInStream = effect.getStartTime() / 1000;
            this.endInStream = effect.getStartTime() / 1000 + duration;
            this.weight = effect.getWeight() * 10;
            this.isAdd = true;
        }

        /**
         * Builds a new clip at currentInVideo. Field initializers have already run, so the bean
         * gets the default weight of 50, and all bean times are the page values times 1000.
         */
        public BackMusicItem(String path, int id, long duration, long currentInVideo) {

            this.filePath = path;
            this.duration = duration;
            this.startInStream = currentInVideo;
            this.endInStream = currentInVideo + duration;
            this.realDuration = duration;
            effectBean = new EffectBean();
            effectBean.setWeight(weight);
            effectBean.setId(id);
            effectBean.setPath(path);
            effectBean.setStartTime(currentInVideo * 1000);
            effectBean.setDuration(realDuration * 1000);
            effectBean.setStreamStartTime(0);
            effectBean.setStreamDuration(realDuration * 1000);
        }

        /**
         * Marks the weight as pending so onSeekBarChange or onSave knows to apply it.
         */
        public void setWeight(int weight) {
            this.weight = weight;
            effectBean.setWeight(weight);
            hasChangeWeight = true;
        }

        /**
         * Valid only on music items, because onPositionChange writes to effectBean, which gaps do
         * not have.
         */
        public void setStartInStream(long startInStream) {
            this.startInStream = startInStream;
            onPositionChange();
        }

        public void setEndInStream(long endInStream) {
            this.endInStream = endInStream;
            onPositionChange();
        }

        /**
         * Keeps the bean's start and both durations in step with the page values, times 1000.
         */
        private void onPositionChange() {
            realDuration = endInStream - startInStream;
            effectBean.setDuration(realDuration * 1000);
            effectBean.setStreamDuration(realDuration * 1000);
            effectBean.setStartTime(startInStream * 1000);
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return o instanceof BackMusicItem ? startInStream > ((BackMusicItem) o).startInStream ? 1
                    : startInStream < ((BackMusicItem) o).startInStream ? -1 : 0 : 1;
        }
    }
}
