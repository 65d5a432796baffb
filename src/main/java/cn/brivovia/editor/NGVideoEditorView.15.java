package cn.brivovia.editor;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.audio.AudioConfig;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Function3;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.api.ProjectService;
import com.selberix.android.videorecsdk.common.draft.api.SegmentService;
import com.selberix.android.videorecsdk.common.draft.api.TrackService;
import com.selberix.android.videorecsdk.common.draft.impl.DraftServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.EffectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.ProjectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.diskcache.impl.DiskCacheServiceImpl;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.HorizontallyState;
import com.selberix.android.videorecsdk.multitrack.ScaleGestureDetector;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackAdsorptionHelper;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackParams;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.multitrack.docker.ViewModelSet;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.StickerService;
import com.selberix.android.videorecsdk.operation.action.audio.AudioState;
import com.selberix.android.videorecsdk.operation.action.audio.MuteOriginal;
import com.selberix.android.videorecsdk.operation.action.audio.Recorder;
import com.selberix.android.videorecsdk.operation.action.project.LoadDrafts;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.impl.VEServiceImpl;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.utils.ParamaterV;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.EffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoEffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoTrackHolder;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewState;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewState;
import com.selberix.android.videorecsdk.video.view.EpilogueState;
import com.selberix.android.videorecsdk.video.view.EpilogueViewModel;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService,
    NGActivityLifeCallBack, OnAnimationFilterRestored {

  private MultiTrackLayout multiTrack;
  private FrameLayout mBottomPopContainer;
  private OperationService operationService;
  private TrackFlexibleRuler timeRuler;
  private TextView tvMaterial;
  private TrackGroup trackGroup;
  private TrackLineGroup audioLine;
  private TrackLineGroup materialLine;
  private TrackView audioTrack;
  private MultiStoreyDocker multiStoreyDocker;
  private FrameLayout mMusicFrameContainer;
  private TintTextView tvMute;
  private ScrollContainer scrollContainer;
  private FrameScroller frameScroller;
  private double aspectRatio;
  private EditVideoViewModel editVideoViewModel;
  private EpilogueViewModel epilogueViewModel;
  private EffectViewModel effectViewModel;
  private AudioViewModel audioViewModel;
  private DraftService draftService;
  private DirectorProject mDirectorProject;
  private DiskCacheService diskCache = new DiskCacheServiceImpl();
  private VEService veService;
  private VideoTrackHolder videoTrackHolder;
  private VideoEffectTrackHolder videoEffectTrackHolder;
  private AudioTrackHolder audioTrackHolder;
  private EffectTrackHolder effectTrackHolder;
  private VideoEditorProcessEngine mVideoProcessEngine;

  private int mTabIndex = -1;
  private DockerType mDockerType = DockerType.TOP_LEVEL;
  DockerManager mDockerManager;

  private void initMainEditorTrack() {
    TrackConfig.INSTANCE.setFrameDuration(1000);
    // The disk cache is registered with the provider before any service is created.
    DiskCacheProvider.INSTANCE.init(diskCache);
    EffectService effectService = new EffectServiceImpl();
    MaterialService materialService = new MaterialServiceImpl(effectService);
    SegmentService segmentService = new SegmentServiceImpl(materialService);
    TrackService trackService = new TrackServiceImpl();
    ProjectService projectService = new ProjectServiceImpl();
    draftService =
        new DraftServiceImpl(materialService, segmentService, trackService, projectService,
            effectService, ModuleCommon.INSTANCE.getApplication());
    // veService is built before operationService because OperationService takes it as a
    // constructor argument.
    veService = new VEServiceImpl(getContext(), draftService, diskCache, this);
    operationService = new OperationService(getContext(), draftService, veService, this);
    mVideoProcessEngine.setOperationService(operationService);
    aspectRatio = 1.0;
    multiTrack = (MultiTrackLayout) findCachedViewById(R.id.multiTrack);
    trackGroup = (TrackGroup) findCachedViewById(R.id.trackGroup);
    scrollContainer = (ScrollContainer) findCachedViewById(R.id.scrollContainer);
    audioLine = (TrackLineGroup) findCachedViewById(R.id.audioLine);
    audioTrack = (TrackView) findCachedViewById(R.id.audioTrack);
    frameScroller = (FrameScroller) findCachedViewById(R.id.frameScroller);
    materialLine = (TrackLineGroup) findCachedViewById(R.id.materialLine);
    timeRuler = (TrackFlexibleRuler) findCachedViewById(R.id.timeRuler);
    tvMute = (TintTextView) findCachedViewById(R.id.tvMute);
    TextView tvMaxDuration = (TextView) findCachedViewById(R.id.tvMaxDuration);
    TextView tvMaterial = (TextView) findCachedViewById(R.id.tvMaterial);
    materialLine.attachTitle(tvMaterial);
    multiTrack.initMultiTrack(getEditVideoModel(), getEpilogueViewModel());

    // mTabIndex starts at -1, so template mode is turned on only for a tab index of 1 or more.
    // Index 0 and the default -1 leave it off.
    if (mTabIndex > 0) {
      multiTrack.setTemplateMode(true);
    }
    audioTrack.setTrackType(1001);
    audioTrack.setBgColor(AudioConfig.getMusicTrackBgColor());
    audioTrack.setWaveColor(AudioConfig.getMusicWaveColor());
    audioTrack.setDrawDivider(false);
    audioTrack.setMusicIconBitmap(
        BitmapFactory.decodeResource(getResources(), R.drawable.ng_ic_edit_music_little_white));
    audioTrack.setAddIconBitmap(
        BitmapFactory.decodeResource(getResources(), R.drawable.ng_ic_edit_music_little_gray));
    // mDockerManager is read when the click happens, not here. It is assigned further down in this
    // method.
    audioTrack.setOnClickListener((v) -> mDockerManager.showDocker(DockerType.AUDIO));
    tvMute.setOnClickListener((v) -> {
      withState(getEditVideoModel(), new Function1<State, Boolean>() {
        @Override
        public Boolean invoke(State state) {
          // The toggle keys only on an original volume of exactly 0. Any other volume counts as
          // unmuted, so a click mutes it.
          if (getVideoProcessEngine().getDraft().getOriginalVolumn() == 0) {
            getOperationService().execute(new MuteOriginal(false));
            NGToast.showText(getContext(), R.string.all_un_mute);
          } else {
            getOperationService().execute(new MuteOriginal(true));
            NGToast.showText(getContext(), R.string.all_mute);
          }
          return true;
        }
      });
    });

    multiTrack.setDockerTopLevel(true);
    // On fling, pts is the scroll offset divided by getPxms and truncated toward zero. The plain
    // scroll listener rounds up instead, so the two paths can differ by 1 ms for the same scrollX.
    frameScroller.setScrollFlingListener(new Function2<Boolean, Integer, String>() {
      @Override
      public String invoke(Boolean isFling, Integer scrollX) {
        if (isFling) {
          L.d("NGEditor###invoke " + "Seek to" + " " + scrollX);
          long pts = (long) (scrollX.intValue() / TrackConfig.INSTANCE.getPxms());
          // 停止fling 操作，重新进行seek
          Log.i("NGEditor###", "fling stop invoked start new seek mode");
          L.d("NGEditor###" + "Seek to" + " " + pts);
          getOperationService().seek(pts, false, 897, false, false);
        }
        return null;
      }
    });

    final Function1<Integer, String> scrollChangeListener = new Function1<Integer, String>() {
      @Override
      public String invoke(Integer scrollX) {
        L.d("NGEditor###invoke " + "Seek to" + " " + scrollX);
        // This rounds up so that a fractional position never seeks before the pixel shown. For
        // example, with getPxms at 0.3, scrollX 100 gives 333.3, which seeks to 334.
        long pts = (long) Math.ceil((double) scrollX.intValue() / TrackConfig.INSTANCE.getPxms());
        Log.i("NGEditor###", "scrollChangeListener");
        L.d("NGEditor###" + "Seek to" + " " + pts);
        getOperationService().seek(pts, false, 0, false, false);
        return null;
      }
    };

    frameScroller.setScrollChangeListener(scrollChangeListener);
    // This only moves the multi-track layout to the new scrollX. No seek is issued.
    frameScroller.setMustUpdateScrollXListener(new Function1<Integer, String>() {
      @Override
      public String invoke(Integer scrollX) {
        multiTrack.updateScrollX(scrollX);
        return null;
      }
    });

    // The first seek to 0 is posted, so it runs after this setup has returned and the posted
    // message is handled.
    scrollContainer.post(new Runnable() {
      @Override
      public void run() {
        scrollChangeListener.invoke(0);
      }
    });
    scrollContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //点击空白处，取消全部选中
        trackGroup.resetSelected();
        // With the beauty, filter or picture-adjust docker open, tapping empty space clears the
        // track selection but keeps the multi-track selection.
        if (
            mDockerType != DockerType.BEAUTY
                && mDockerType != DockerType.FILTER
                && mDockerType != DockerType.PICTURE_ADJUST
        ) {
          multiTrack.resetSelected();
        }
      }
    });
    ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(scaleListener);
    scrollContainer.setScaleGestureDetector(scaleGestureDetector);
    ViewModelSet viewModelSet =
        new ViewModelSet(getEditVideoModel(), getAudioViewModel(), getEffectViewModel(),
            getVideoEffectViewModel(), getFontViewModel(), getAnimViewModel(), getFilterViewModel(),
            getCanvasViewModel());
    audioTrackHolder =
        new AudioTrackHolder(getContext(), getAudioViewModel(), trackGroup, scrollContainer);
    videoEffectTrackHolder =
        new VideoEffectTrackHolder(getVideoEffectViewModel(), trackGroup, scrollContainer);
    effectTrackHolder = new EffectTrackHolder(getEffectViewModel(), trackGroup, scrollContainer);
    videoTrackHolder =
        new VideoTrackHolder(getEditVideoModel(), getEpilogueViewModel(), multiTrack, trackGroup,
            scrollContainer, audioLine, audioTrack, materialLine, tvMaxDuration, frameScroller,
            getContext());
    trackGroup.setCallback(new TrackGroup.Callback(scrollContainer) {
      @Override
      public void updateSelected(Pair<SegmentInfo, TrackParams> item, boolean notify) {
        // Playback pauses when the newly selected item's id differs from the selected audio's id.
        // With no audio selected, currentItemId stays null and is compared as null.
        withState(getAudioViewModel(), new Function1<State, Boolean>() {
          @Override
          public Boolean invoke(State state) {
            AudioState audioState = (AudioState) state;
            if (item != null) {
              SegmentInfo selectAudio = audioState.getSelectAudio();
              String currentItemId = null;
              if (selectAudio != null) {
                currentItemId = selectAudio.getId();
              }
              if (!ParamaterV.areEqual(currentItemId, ((SegmentInfo) item.getFirst()).getId())) {
                getOperationService().pause();
              }
            }
            return true;
          }
        });
        // Selection is routed by meta type. The five audio-like types go to the audio holder,
        // "video_effect" goes to the video-effect holder, and every other type goes to the effect
        // holder. A null item or null first element is passed to all three holders.
        if (item != null && item.getFirst() != null) {
          if (ParamaterV.areEqual(item.getFirst().getMetaType(), "record")
              || ParamaterV.areEqual(item.getFirst().getMetaType(), "audio")
              || ParamaterV.areEqual(item.getFirst().getMetaType(), "sound")
              || ParamaterV.areEqual(item.getFirst().getMetaType(), "music")
              || ParamaterV.areEqual(item.getFirst().getMetaType(), "extract_music")) {
            if (audioTrackHolder != null) {
              audioTrackHolder.updateSelected(item, notify);
            }
          } else if (ParamaterV.areEqual(item.getFirst().getMetaType(), "video_effect")) {
            if (videoEffectTrackHolder != null) {
              videoEffectTrackHolder.updateSelected(item, notify);
            }
          } else if (effectTrackHolder != null) {
            effectTrackHolder.updateSelected(item, notify);
          }
        } else {
          if (audioTrackHolder != null) {
            audioTrackHolder.updateSelected(item, notify);
          }
          if (videoEffectTrackHolder != null) {
            videoEffectTrackHolder.updateSelected(item, notify);
          }
          if (effectTrackHolder != null) {
            effectTrackHolder.updateSelected(item, notify);
          }
        }
      }

      @Override
      public void clipTo(int scrollX) {
        // Clipping reuses the scroll listener, so it seeks with the same rounding.
        scrollChangeListener.invoke(scrollX);
      }

      @Override
      public void disableVerticallyTouchScroll(boolean disable) {
        NGVideoEditorView.this.scrollContainer.disableVerticallyScroll(disable);
      }

      @Override
      public void onStartAdsorption(SegmentInfo segmentInfo) {
        // The time point is taken from trackGroup's scroll offset and rounded up, the same way as
        // the scroll seek. Snapping then lines up with the position the scroll listener seeks to.
        long pts = (long) (float) Math.ceil(NGVideoEditorView.this.trackGroup.getScrollX()
            / TrackConfig.INSTANCE.getPxms());
        TrackAdsorptionHelper.INSTANCE.updateTimePoint(pts, segmentInfo);
      }

      @Override
      public long doAdsorptionOnDrag(SegmentInfo segmentInfo, HorizontallyState state,
          long originStartTime, long originEndTime, long minStartTime, long maxEndTime) {
        return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnDrag(state, originStartTime,
            originEndTime, minStartTime, maxEndTime);
      }

      @Override
      public Long doAdsorptionOnClip(long byType, long toTime) {
        return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnClip(byType, toTime);
      }

      @Override
      public void onCancelAdsorption() {
        TrackAdsorptionHelper.INSTANCE.clearTimePoint();
      }
    });

    // Undo and redo start disabled. Each one pauses playback before it changes the draft.
    findCachedViewById(R.id.iv_previous).setEnabled(false);
    findCachedViewById(R.id.iv_previous).setOnClickListener(v-> {
      getOperationService().pause();
      getOperationService().undo();
    });

    findCachedViewById(R.id.iv_next).setEnabled(false);
    findCachedViewById(R.id.iv_next).setOnClickListener((v) -> {
      getOperationService().pause();
      getOperationService().redo();
    });

    initSegmentSelectListener();
    initMultiTrackLayoutListener();

    // The docker manager is created after the track holders and selection listeners exist. It
    // takes mTabIndex as it is at this point.
    mDockerManager = new DockerManager(getContext(), this, multiStoreyDocker, viewModelSet,
        mBottomPopContainer, mMusicFrameContainer, mTabIndex);
    mDockerManager.setMultiTrackLayout(multiTrack);
    // When a panel hides, this callback returns the track to the state that panel changed. A
    // hidden transition panel turns long click back on. Volume, speed and animation panels set
    // track type 2 again. The video effect panel clears the multi-track selection, and the record
    // panel clears the selected audio.
    mDockerManager.setPanelHideCallBack(new Function1<PanelType, Unit>() {
      @Override
      public Unit invoke(PanelType panelType) {
        if (panelType == PanelType.VIDEO_TRANSITION) {
          multiTrack.setLongClickEnable(true);
        }
        if (panelType == PanelType.AUDIO_VOLUME
            || panelType == PanelType.VIDEO_VOLUME
            || panelType == PanelType.VIDEO_SPEED_CHANGE
            || panelType == PanelType.VIDEO_ANIM
            || panelType == PanelType.VIDEO_ANIM_IN
            || panelType == PanelType.VIDEO_ANIM_OUT
        ) {
          multiTrack.setTrackType(2);
        }
        if (panelType == PanelType.VIDEO_EFFECT) {
          multiTrack.resetSelected();
        }
        if (panelType == PanelType.AUDIO_RECORD) {
          getAudioViewModel().setSelectAudio(null);
        }
        return Unit.INSTANCE;
      }
    });

    mDockerManager.setOnDockerChangeListener(new Function3<Integer, DockerType, PanelType, String>() {
      @Override
      public String invoke(Integer level, DockerType type, PanelType panelType) {
        // Any docker other than the sticker, text, audio and listed action dockers clears the
        // track selection. Those listed dockers keep it so they can act on the selected segment.
        if (type != DockerType.STICKER
            && type != DockerType.TEXT
            && type != DockerType.AUDIO_MUSIC
            && type != DockerType.AUDIO_RECORD
            && type != DockerType.AUDIO_SOUND_EFFECT

            && type != DockerType.STICKER_ACTION
            && type != DockerType.TEXT_ACTION
            && type != DockerType.VIDEO_EFFECT_ACTION
            && type != DockerType.VIDEO_PIP_ACTION
        ) {
          trackGroup.resetSelected();
        }

        // The text docker clears the selection only when it opens without a panel.
        if (type == DockerType.TEXT && panelType == null) {
          trackGroup.resetSelected();
        }
        showDockPannel(level, type, panelType);
        return null;
      }
    });

    // The top-level docker is shown last, once every callback above is in place.
    mDockerManager.showDocker(DockerType.TOP_LEVEL);
  }

  /**
   * Drafts are loaded before the project. Both go through executeWithoutRecord rather than
   * execute.
   */
  private void loadProject() {
    operationService.executeWithoutRecord(new LoadDrafts());
    operationService.executeWithoutRecord(new LoadProject(mDirectorProject));
  }

  @Override
  public OperationService getOperationService() {
    return operationService;
  }

  /**
   * Runs the block once on the model's current state and returns its result.
   */
  private boolean withState(JediViewModel viewModel, Function1<State, Boolean> block) {
    return block.invoke(viewModel.getState$arch_release()).booleanValue();
  }

  /**
   * Created on first call and reused after that. The sticker service and the view model share the
   * operation service read at that moment. The initializer returns the state unchanged.
   */
  private EffectViewModel getEffectViewModel() {
    if (effectViewModel == null) {
      StickerService stickerService = new StickerService(getOperationService());
      effectViewModel = new EffectViewModel(getOperationService(), stickerService);
      effectViewModel.initialize(new Function1<EffectViewState, EffectViewState>() {
        @Override
        public EffectViewState invoke(EffectViewState state) {
          return state;
        }
      });
    }
    return this.effectViewModel;
  }

  /**
   * Lazily created, like the other view models, with the operation service read on first call. The
   * identity initializer keeps the default state.
   */
  private EditVideoViewModel getEditVideoModel() {
    if (editVideoViewModel == null) {
      editVideoViewModel = new EditVideoViewModel();
      editVideoViewModel.setOperationService(getOperationService());
      editVideoViewModel.initialize(new Function1<EditVideoViewState, EditVideoViewState>() {
        @Override
        public EditVideoViewState invoke(EditVideoViewState state) {
          return state;
        }
      });
    }
    return editVideoViewModel;
  }

  /**
   * Lazily created with the operation service read on first call. The initial state is left as is.
   */
  private EpilogueViewModel getEpilogueViewModel() {
    if (epilogueViewModel == null) {
      epilogueViewModel = new EpilogueViewModel(getOperationService());
      epilogueViewModel.initialize(new Function1<EpilogueState, EpilogueState>() {
        @Override
        public EpilogueState invoke(EpilogueState state) {
          return state;
        }
      });
    }

    return epilogueViewModel;
  }

  /**
   * Lazily created. The recorder and the view model are both given the operation service read on
   * first call.
   */
  private AudioViewModel getAudioViewModel() {
    if (audioViewModel == null) {
      audioViewModel = new AudioViewModel();

      Recorder recorder = new Recorder();
      recorder.setOperationService(getOperationService());
      audioViewModel.setRecorder(recorder);

      audioViewModel.setOperationService(getOperationService());

      AudioViewModel viewModel = audioViewModel;
      viewModel.initialize(new Function1<AudioState, AudioState>() {
        @Override
        public AudioState invoke(AudioState state) {
          return state;
        }
      });
    }

    return audioViewModel;
  }
}
