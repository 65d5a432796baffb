/*
 * Declares the contract through which editing operations reach the video editor screen. It covers
 * playback (play, pause, seek, partial play), timeline segments and picture-in-picture media,
 * stickers and text pasters, canvas background and ratio changes, transitions, menu pages and
 * panels, thumbnails, loading indicators, permissions and project saving. Callers reach the
 * underlying editor objects through getters: the Aliyun editor, the effect EditorService, the
 * OperationService, the docker manager and the thumbnail fetcher. Return values and side effects
 * are left to each implementation.
 */
package com.selberix.android.videorecsdk.operation;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.editor.effects.control.EditorService;
import com.aliyun.svideo.editor.effects.cover.CoverChooserView;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

import java.util.List;

public interface EditorViewService {

  /**
   * Takes a Function0 that returns a Boolean as a check callback; the implementation decides when
   * and whether to call it.
   */
  void addMediaPIP(Function0<Boolean> checkCallback);

  void applyBlurBackground();

  /**
   * The position is an int index, while copyDuration is a long, matching the long time values
   * taken by seekVideo and playSpecificDuration.
   */
  void copyMediaSegment(int position, long copyDuration);

  /**
   * Takes a start time and duration as longs plus a JSON string, and returns a String; copyText
   * below adds a paster file path and an animation flag.
   */
  String copySticker(long startTime, long duration, String jsonString);

  String copyText(long startTime, long duration, String pastFile, String jsonString, boolean isAnimationPaster);

  void deleteBlurBackground();

  /**
   * Deprecated, yet still part of the contract, so every implementer must still provide it.
   */
  @Deprecated
  void deletePip();

  /**
   * Overloaded by deleteSegment(int), which takes an explicit index and returns nothing; this form
   * takes no index and returns a boolean.
   */
  boolean deleteSegment();

  boolean deleteSticker(String jsonString);

  EditorService getEditorService();

  OperationService getOperationService();

  AliyunIEditor getAliyunEditorService();

  LoadTransitionEvent getSelectedTransitionEvent();

  void hideAllMenuPage();

  void onTransitionClick(int position, int type);

  void pauseVideo();

  void refreshClipTransition();

  void refreshCurrentFrame();

  void refreshSelectClipTransition();

  void seekVideo(long seekTime);

  void selectStickerTrackItem(String selectedStickerId);

  void setCanvasBackGroundBlur(float blur);

  void setCanvasBackGroundColor(int color);

  void setLoadTransitionEvent(LoadTransitionEvent transitionEvent);

  /**
   * Overloaded by showLoading(String), which also takes a text argument.
   */
  void showLoading();

  void showPasterEditMenuPage(NGBasePaster ngBasePaster);

  void startVideoCover();

  void stashCurrentPosition();

  int getThumbnailCount();

  DockerManager getDockerManager();

  AlphaButton getBackwardBtn();

  long getDuration();

  void resetCanvasBackground();

  NGPasterText addText(long startTime, long duration, String tailPath, String pasterJson);

  FilterChooseView getFilterPage();

  AnimationFilterChooserView getEffectPage();

  TransitionChooserView getTransitionPage();

  CoverChooserView getCoverPage();

  void saveProject(int bitrate);

  void resumeVideo();


  /**
   * Getter and setter for a single current NGBasePaster, declared apart from the list accessors
   * addPasterRender, removePasterRender and getAllPasterRenderList.
   */
  NGBasePaster getCurrentPaster();

  void setCurrentPaster(NGBasePaster pasterRender);

  List<NGBasePaster> getAllPasterRenderList();

  void addPasterRender(NGBasePaster pasterRender);

  void removePasterRender(NGBasePaster pasterRender);

  void showTextMenuPage(boolean shouldShowTextMenuPage);

  void showPasterMenuPage();

  void showPlayLayout(boolean shouldShowPlayIcon);

  NGTextMenuPage getTextMenuPage();

  NGPasterMenuPage getPasterMenuPage();

  NGCanvasMenuPage getCanvasMenuPage();

  void showOpVideoPage(int media_library);

  void showFullVideoPage(int bgm, Bundle currentTimeStamp, IPageCallBack iPageCallBack);

  void updateStreamVolume(int position);

  void showLoading(String loading);

  void hideLoading();

  void showSecondaryMenu(int type);

  void showMusicMenuPage();

  void removeBottomPopContainer();

  void muteOriginal(boolean isMute);

  void indexSeek(int progressX, int index);

  /**
   * Three overloads: one with no arguments, one with a PIP start time and clip count, and one with
   * a PIP duration, a track index and an initFetcher flag.
   */
  void refreshThumbnailFetcher();

  void refreshThumbnailFetcher(long initPIPStartTime, int clipCount);

  long getTimelineOffset();

  void refreshThumbnailFetcher(long pipDuration, int trackIndex, boolean initFetcher);

  void deleteSegment(int index);

  NGMainTraceBar getThumbLineBar();

  /**
   * The check function receives an EffectBean and returns a Boolean; posOfSticker is an int
   * position.
   */
  void openMusicChooseView(int posOfSticker, Function1<EffectBean, Boolean> check);

  boolean hidePasterEditMenuPage();

  VideoEditorProcessEngine getVideoProcessEngine();

  /**
   * Returns an int result for one permission, while hasPermission takes any number of permission
   * names and returns a single boolean.
   */
  int checkPermission(Context context, String permission);

  boolean hasPermission(Context context, String... permissions);

  void showTextInputView();

  void setOnBackwardClickListener(NGVideoEditorView.OnBackwardClickListener backwardClickListener);

  boolean addSplitSegment();

  boolean addStopSegment();

  void showSegmentMenu();

  boolean hasAudioTrack();

  void removeSticker(Function0<Boolean> checkCallback);

  void saveProjectToLocal();

  void playSpecificDuration(long start, long end);

  void enablePartPlayAndSeek(NGVideoClipInfo clipInfo);

  void flushClipTransition(boolean isFlush);

  void initEffect();

  void removeCurrPaster(Function0<Boolean> checkCallback);

  /**
   * Canvas changes have only a save method here, while ratio changes have both saveRatioChange and
   * cancelRatioChange.
   */
  void saveCanvasChange();

  void saveRatioChange();

  void cancelRatioChange();

  void addMediaSegment(boolean startByDirectRecord);

  AliyunIThumbnailFetcher getThumbnailFetcher();

  /**
   * Declared beside pauseVideo and resumeVideo, so implementers supply both pairs of playback
   * methods.
   */
  void play();

  void showPanel(PanelType panelType);

  void pause();

  void showDocker(DockerType dockerType);

  void switchPlayStateUI(boolean shouldShowPlayState);

}
