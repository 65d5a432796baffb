/*
 * Lets the user pick an ending clip for the edited video. initView loads the local and remote tail
 * lists once, prepends a "no tail" entry and builds the adapter; later builds reuse that adapter.
 * Picking an entry whose file exists does the following: it reads the entry's duration and removes
 * the earlier tail clip if one was added. It then adds the new clip through the editor service,
 * applies and saves the change, reapplies the blur background, plays and refreshes thumbnails.
 * Unselecting removes the clip the same way, and hasTailVideo gates both removals.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import cn.brivovia.editor.entity.NGVideoTailsInfo;
import cn.brivovia.editor.page.menu.segment.NGSegmentTailAdapter;
import cn.brivovia.editor.view.paster.NGBasePaster;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.effectmanager.TailListLoader;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TailPanel extends Panel {

    private static final String TAG = TailPanel.class.getName();
    /**
     * 片尾列表加载器
     */
    private TailListLoader tailListLoader = new TailListLoader();

    /**
     * 片尾列表
     */
    private List<NGVideoTailsInfo> mTailList = new ArrayList<>();

    /**
     * 是否已有片尾视频
     */
    private boolean hasTailVideo = false;

    /**
     * 片尾名字
     */
    private String tailName = "";

    /**
     * 片尾视频路径
     */
    private String tailPath = "";

    /**
     * 片尾文字颜色
     */
    private int tailColor = Color.WHITE;

    /**
     * 选中的片尾索引
     */
    private int mSelectTailIndex = -1;

    /**
     * 原始视频的片尾
     */
    private AliyunClip mOriginTail = null;

    private EffectText mText;

    private NGBasePaster mTextPaster;

    private PanelBottomBar mBarOpLayout;

    private RecyclerView mTailListView;

    private NGSegmentTailAdapter mTailAdapter;

    private View mBtnCancel;

    /**
     * 横竖屏
     */
    private boolean mPortrait = CommonConst.sOritention == Configuration.ORIENTATION_PORTRAIT;
    /**
     * Gives access to the docker manager, the Aliyun editor service, the playback duration, blur
     * background and thumbnail refresh.
     */
    private EditorViewService mRoot;

    public TailPanel(Context context, EditorViewService mRoot) {
        super(context);
        this.mRoot = mRoot;
    }

    @Override
    public PanelType getType() {
        return PanelType.TAILER;
    }

    @Override
    public View initView() {
        View root = this.inflate(R.layout.panel_tailer);
        mBtnCancel = root.findViewById(R.id.btn_cancel);
        mBarOpLayout = (PanelBottomBar) root.findViewById(R.id.bar_op_layout);
        mTailListView = (RecyclerView) root.findViewById(R.id.tail_list);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cancel and confirm only pop the panel through the docker manager; a picked
                // tail has already been applied when it was selected.
                mRoot.getDockerManager().onBackPressed();
            }
        });

        mBarOpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRoot.getDockerManager().onBackPressed();
            }
        });
        // Items are laid out as a horizontal list, and the decoration gaps are 15dp and 10dp
        // converted to pixels.
        mTailListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTailListView.addItemDecoration(new GapItemDecoration(SizeUtil.INSTANCE.dp2px(15.0F), SizeUtil.INSTANCE.dp2px(10.0F)));
        // The adapter is created only when setTailData receives a non-empty list, so a rebuilt
        // view reuses it instead of loading again. An empty result leaves it null, and the next
        // build loads again.
        if (mTailAdapter == null) {
            // 加载所有片尾数据（本地、远程）
            tailListLoader.loadAllTailList(mPortrait,
                    new TailListLoader.LoadCallback() {
                        @Override
                        public void onLoadCompleted(List<NGVideoTailsInfo> localList,
                                                    List<NGVideoTailsInfo> remoteList,
                                                    Throwable exception) {
                            List<NGVideoTailsInfo> dataList = new ArrayList<>();
                            dataList.addAll(localList);
                            // A null remote list is skipped, and the exception argument is not
                            // read, so a failed remote load still shows the local entries.
                            if (remoteList != null) {
                                dataList.addAll(remoteList);
                            }
                            setTailData(dataList);
                        }
                    });
        } else {
            mTailListView.setAdapter(mTailAdapter);
        }
        return root;
    }

    /**
     * 设置片尾列表数据
     *
     * @param data ：数据
     */
    private void setTailData(List<NGVideoTailsInfo> data) {
        // A null or empty combined list shows a toast and leaves mTailList and the adapter
        // unchanged.
        if (data == null || data.isEmpty()) {
            NGToast.showText(getContext(), "暂无片尾视频可用");
            return;
        }
        // The "no tail" entry with id -1 always sits at position 0 of mTailList. Each position in
        // mTailList is therefore one more than the matching index in data.
        NGVideoTailsInfo noTail = new NGVideoTailsInfo();
        noTail.setLocal(true);
        noTail.setSelected(true);
        noTail.setName("无片尾");
        noTail.setId(-1);
        mTailList.clear();
        mTailList.add(noTail);
        mTailList.addAll(data);
        // When a tail clip is active, its stored path is matched; otherwise the "no tail" entry's
        // path is used.
        String tailWaterPath = hasTailVideo ? tailPath : noTail.getPath();
        // The result is already a position in mTailList (shifted past the "no tail" entry), or -1
        // when nothing matches.
        mSelectTailIndex = findSelectTailIndex(tailWaterPath, data);
        mTailAdapter = new NGSegmentTailAdapter(getContext(), mPortrait);
        mTailAdapter.setData(mTailList, mSelectTailIndex, new NGSegmentTailAdapter.OnUserSelectListener() {

            @Override
            public void onMediaSelect(NGVideoTailsInfo videoTailsInfo, int pos) {
                // An entry whose file does not exist on disk is ignored; nothing changes and
                // hasTailVideo keeps its value.
                File file = new File(videoTailsInfo.getPath());
                if (file.exists()) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoTailsInfo.getPath());
                    // METADATA_KEY_DURATION is returned as a string of milliseconds, and it sets
                    // the clip length below.
                    String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.filePath = videoTailsInfo.getPath();
                    mediaInfo.startTime = 0L;
                    // For example, a duration of "5000" gives startTime 0 and endTime 0 + 5000 for
                    // the clip built below.
                    mediaInfo.duration = Long.parseLong(duration);
                    mediaInfo.title = videoTailsInfo.getName();
                    mediaInfo.thumbnailPath = videoTailsInfo.getBannerUrl();
                    mediaInfo.mimeType = "video/mp4";
                    mediaInfo.type = 0;
                    mediaInfo.id = videoTailsInfo.getId();
                    // An empty font colour falls back to white. Otherwise Color.parseColor throws
                    // IllegalArgumentException for an unparseable value.
                    if (TextUtils.isEmpty(videoTailsInfo.getFontColor())) {
                        tailColor = Color.WHITE;
                    } else {
                        tailColor = Color.parseColor(videoTailsInfo.getFontColor());
                    }
                    if (mediaInfo == null || mRoot.getAliyunEditorService() == null) {
                        return;
                    }
                    // 移除上一次的视频

                    if (hasTailVideo) {
                        // When a tail was already added, deleteMediaClip runs before the new clip
                        // is appended, so picking another tail replaces the old one; with no tail
                        // yet, only the add happens.
                        mRoot.getAliyunEditorService().getSourcePartManager().deleteMediaClip();
                    }
                    //增加片尾
                    AliyunVideoClip clip = new AliyunVideoClip.Builder()
                            .source(mediaInfo.filePath)
                            .startTime(mediaInfo.startTime)
                            .endTime(mediaInfo.startTime + mediaInfo.duration)
                            .build();
                    // Adding only stages the clip. applySourceChange makes it take effect, and
                    // only after that are the state saved and the blur background and thumbnails
                    // refreshed.
                    mRoot.getAliyunEditorService().getSourcePartManager().addMediaClip(clip);
                    //应用片尾
                    mRoot.getAliyunEditorService().applySourceChange();
                    //保存数据
                    mRoot.getAliyunEditorService().saveEffectToLocal();
                    // 视频发生变化后重新应用模糊背景
                    mRoot.applyBlurBackground();
                    //开始播放
                    mRoot.getAliyunEditorService().play();

                    mRoot.refreshThumbnailFetcher();
                    // The flag is set only after the clip has been applied, so the early return
                    // above leaves it unchanged.
                    hasTailVideo = true;
                }
            }

            @Override
            public void onMediaUnSelect() {
                // Without an added tail clip nothing is removed from the timeline; the flag is
                // cleared either way.
                if (hasTailVideo) {
                    int result = mRoot.getAliyunEditorService().getSourcePartManager().deleteMediaClip();
                    L.d(TAG + " deleteMediaClip:" + result);
                    //应用片尾
                    mRoot.getAliyunEditorService().applySourceChange();
                    mRoot.getAliyunEditorService().saveEffectToLocal();
                    mRoot.applyBlurBackground();
                    mRoot.refreshThumbnailFetcher();

                    // After playback restarts, the position moves to 0 and then to getDuration() *
                    // 1000; for example, a duration of 12 seeks to 12000.
                    mRoot.getAliyunEditorService().play();
                    mRoot.getAliyunEditorService().seek(0L);
                    mRoot.getAliyunEditorService().seek(mRoot.getDuration() * 1000L);
                }
                //删除片尾视频后，重置状态
                hasTailVideo = false;
            }

            // The adapter's edit events cause no action here.
            @Override
            public void onEditEvent() {
            }
        });
        // The list view is bound here for a fresh adapter, and in initView's reuse branch for an
        // existing one.
        mTailListView.setAdapter(mTailAdapter);
    }

    /**
     * 选中的索引
     *
     * @param tailPath ：路径
     * @param data     ：数据
     * @return ：索引
     */
    private int findSelectTailIndex(String tailPath, List<NGVideoTailsInfo> data) {
        // A null or empty list returns -1, the same as no match.
        if (data == null || data.isEmpty()) {
            return -1;
        }
        // The count starts at 0 for the first data item, and a match returns count + 1 to step
        // over the "no tail" entry at position 0.
        int selectIndex = 0;
        for (NGVideoTailsInfo item : data) {
            // Each item's path is treated as a directory holding tail.mp4. For example, an item
            // path /x/a matches tailPath /x/a/tail.mp4 and, as the first item, returns 1.
            String path = item.getPath() + File.separator + "tail.mp4";
            if (TextUtils.equals(path, tailPath)) {
                return selectIndex + 1;
            } else {
                selectIndex++;
            }
        }
        // -1 means no entry matched, and it is passed to the adapter as the selected index.
        return -1;
    }
}
