package cn.brivovia.editor;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.page.menu.NGBottomMenu;
import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.segment.NGBottomSubPage;
import cn.brivovia.editor.page.menu.segment.NGSegmentMenuPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.editor.msg.body.SelectAnimationFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import java.util.HashMap;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private static final String COMPOSED_PATH_FORMAT = "composed_%s.mp4";
    private static final String FRAME_PATH_FORMAT = "frame_%s.png";
    private static final String COMPOSED_THUMBNAIL_PATH_FORMAT = "thumbnail_%s.png";
    private AliyunIEditor mAliyunIEditor;
    private VideoEditorProcessEngine mVideoProcessEngine;

    private AliyunPasterManager mPasterManager;
    DockerManager mDockerManager;
    private AlphaButton mBackward;
    private NGBottomMenu mBottomMenu;
    private NGBottomSubPage mSecondaryMenu;
    private NGPasterMenuPage mPasterMenuView;
    private NGTextMenuPage mTextMenuView;
    private NGMusicMenuPage mMusicMenuView;
    private NGBottomSubPage mThirdMenu;
    private FrameLayout mPasterContainer;
    private FrameLayout mBottomMenuContainer;
    /**
     * -1 means no popup type is recorded. This class sets 15 when the paster page is added and 16
     * when the text page is added.
     */
    private int mBottomPopContainerType = -1;
    /**
     * 当前操作的贴纸
     */
    public NGBasePaster mCurrentPaster;
    private NGSegmentMenuPage mSegmentMenu;
    private LoadTransitionEvent mCurrentSelectTransitionEvent;
    @Deprecated
    private NGMainTraceBar mSeerBar;

    private Context mContext;

    private AlivcEditHandler alivcEditHandler;

    /**
     * Output dir plus "composed_<draft id>.mp4", e.g. draft id 12 gives composed_12.mp4. The draft
     * must be non-null.
     */
    private String getComposeVideoPath() {
        return Config.VIDEO_STORAGE_OUTPUT_DIR + String.format(COMPOSED_PATH_FORMAT,
                mVideoProcessEngine.getDraft().getId());
    }

    /**
     * Stored under the storage dir, not the output dir, as "thumbnail_<draft id>.png".
     */
    private String getComposeVideoThumbnailPath() {
        return Config.VIDEO_STORAGE_DIR + String.format(COMPOSED_THUMBNAIL_PATH_FORMAT,
                mVideoProcessEngine.getDraft().getId());
    }


    /**
     * Named by position, e.g. 1500 gives frame_1500.png. Fetching the same position again reuses
     * the same path.
     */
    private String getVideoFramePath(long currentDuration) {
        return Config.VIDEO_STORAGE_DIR + String.format(FRAME_PATH_FORMAT, String.valueOf(currentDuration));
    }

    @Deprecated
    private void initMenuBar() {
        mBottomMenu = findViewById(R.id.bottom_menu);
        // Each top-level item switches the docker manager to its docker type and records a stat
        // key.
        mBottomMenu.setListener(new NGBottomMenu.MenuClickListener() {
            @Override
            public void onEditorClick() {
                mDockerManager.showDocker(DockerType.VIDEO);
                NGEditorStatUtil.addEditStat("menu_1_edit");
            }

            @Override
            public void onMusicClick() {
                mDockerManager.showDocker(DockerType.AUDIO);
                NGEditorStatUtil.addEditStat("menu_1_music");
            }

            @Override
            public void onPipClick() {
                mDockerManager.showDocker(DockerType.VIDEO_PIP);
                NGEditorStatUtil.addEditStat("menu_1_pip");
            }

            @Override
            public void onStickerClick() {
                mDockerManager.showDocker(DockerType.STICKER);
                NGEditorStatUtil.addEditStat("menu_1_image");
            }

            @Override
            public void onWordClick() {
                mDockerManager.showDocker(DockerType.TEXT);
                NGEditorStatUtil.addEditStat("menu_1_text");
            }

            @Override
            public void onEffectClick() {
                mDockerManager.showDocker(DockerType.VIDEO_EFFECT);
                NGEditorStatUtil.addEditStat("menu_1_effect");
            }

            @Override
            public void onCanvasClick() {
                mDockerManager.showDocker(DockerType.CANVAS);
                NGEditorStatUtil.addEditStat("menu_1_background");
            }
        });

        initMenu();
    }

    @Deprecated
    @Override
    public void showSegmentMenu() {
        // Created once and reused. Listeners are attached only on that first creation.
        if (mSegmentMenu == null) {
            mSegmentMenu = new NGSegmentMenuPage(mContext);
            mSegmentMenu.setListener(new NGSegmentMenuPage.MenuClickListener() {
                @Override
                public void onSplitStop() {
                    pauseVideo();
                    alivcEditHandler.sendEmptyMessage(7);
                    NGEditorStatUtil.addEditStat("btn_fragment_stop_split");
                    long currentPosition = mSeerBar.getCurrDuration();
                    L.d("NGEditor###定格位置:" + currentPosition);
                    // On success nothing is done here. A failure only shows a toast.
                    fetchThumbnail(currentPosition, false, new NGFetchThumbnailCallBack() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onFailed() {
                            NGToast.showText(getContext(), "当前位置定格失败");
                        }
                    });
                }

                @Override
                public void onSplit() {
                    pauseVideo();
                    alivcEditHandler.sendEmptyMessage(6);
                    NGEditorStatUtil.addEditStat("btn_fragment_split");
                }

                @Override
                public void onSort() {
                    pauseVideo();
                    showOpVideoPage(1);
                    NGEditorStatUtil.addEditStat("btn_fragment_sort");
                }

                @Override
                public void onAdd() {
                    pauseVideo();
                    addMediaSegment(false);
                    NGEditorStatUtil.addEditStat("btn_fragment_add");
                }

                @Override
                public void onDel() {
                    pauseVideo();
                    // Deletion is refused when one part remains, so the timeline always keeps at
                    // least one segment.
                    if (mAliyunIEditor.getSourcePartManager().getMediaPartCount() == 1) {
                        NGToast.showText(getContext(), "当前所剩一分段视频，不可进行删除");
                    } else {
                        deleteSegment();
                        NGEditorStatUtil.addEditStat("btn_fragment_del");
                    }
                }

                @Override
                public void onTail() {
                    pauseVideo();
                    showOpVideoPage(4);
                    NGEditorStatUtil.addEditStat("btn_fragment_end");
                }


                @Override
                public void onVideoEffect() {
                    if (mSeerBar != null) {
                        mSeerBar.setShowCover(false);
                        mSeerBar.showOverlayByType(4);
                    }
                    showSecondaryMenu(5);
                }


                @Override
                public void onVideoCover() {
                    pauseVideo();
                    showOpVideoPage(7);
                    NGEditorStatUtil.addEditStat("btn_fragment_cover");
                }

                @Override
                public void onVideoFilter() {
                    pauseVideo();
                    showOpVideoPage(8);
                    NGEditorStatUtil.addEditStat("btn_fragment_filter");
                }

                @Override
                public void onCanvasRatio() {
                    pauseVideo();
                    showOpVideoPage(9);
                    NGEditorStatUtil.addEditStat("btn_fragment_ratio");
                }

                @Override
                public void onCanvasBackground() {
                    pauseVideo();
                    showOpVideoPage(10);
                    NGEditorStatUtil.addEditStat("btn_fragment_canvas");
                }

                @Override
                public void onAdjust() {
                    pauseVideo();
                    showOpVideoPage(11);
                    NGEditorStatUtil.addEditStat("btn_fragment_adjust");
                }


            });
            mSegmentMenu.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    mDockerManager.showDocker(DockerType.TOP_LEVEL);
                }
            });
            // Close returns to the top-level docker and also pops the panel without a callback.
            // Back only shows the top level.
            mSegmentMenu.setOnCloseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDockerManager.showDocker(DockerType.TOP_LEVEL);
                    mDockerManager.popDockPanelNoCallback();
                }
            });
        }

        // Order matters here. The cached page is detached from any earlier parent, the previous
        // popup is cleared, and only then is the page added and pushed onto the docker manager.
        checkViewHasNoParent(mSegmentMenu);
        removeBottomPopContainer();
        mBottomMenuContainer.addView(mSegmentMenu);
        mDockerManager.pushDockPanel(mSegmentMenu);


    }
    @Deprecated
    private void hideSegmentMenu() {
        if (mSegmentMenu != null && mSegmentMenu.getParent() != null) {
            mBottomMenuContainer.removeView(mSegmentMenu);
        }
    }

    @Override
    public AlphaButton getBackwardBtn() {
        if (null == mBackward) {
            findViewById(R.id.iv_previous );
        }
        return mBackward;
    }
    @Deprecated
    private void initMenu() {
        mSecondaryMenu = new NGBottomSubPage(mContext);
        mSecondaryMenu.setBackListener(new NGBaseMenuPageBackListener() {
            @Override
            public void onDestroy() {
                hideSecondaryMenu();
            }
        });

        mSecondaryMenu.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close also pops the docker panel without a callback. Back only hides the menu.
                hideSecondaryMenu();
                mDockerManager.popDockPanelNoCallback();
            }
        });
        mSecondaryMenu.setSecondaryMenuListener(new NGBottomSubPage.SecondaryMenuListener() {

            @Override
            public void addMusic() {
                if (mMusicMenuView != null) {
                    mMusicMenuView.openMusicChooseView();
                }
            }

            @Override
            public void addPip() {
                addMediaPIP(null);
                NGEditorStatUtil.addEditStat("pip_add");
            }

            @Override
            public void addPaster() {
                showPasterMenuPage();
                NGEditorStatUtil.addEditStat("btn_image_add");
            }

            @Override
            public void addWord() {
                showTextMenuPage(true);
                NGEditorStatUtil.addEditStat("btn_text_add");
            }

            @Override
            public void addEffect() {
                showOpVideoPage(5);
                NGEditorStatUtil.addEditStat("btn_fragment_effect");
            }

            @Override
            public void addCanvas() {
                showOpVideoPage(10);
                NGEditorStatUtil.addEditStat("btn_fragment_canvas");
                NGEditorStatUtil.addEditStat("background_add");
            }
        });
        // The third-level flag separates this page from the secondary menu, which is built from
        // the same class.
        mThirdMenu = new NGBottomSubPage(mContext);
        mThirdMenu.setThirdLevel(true);
        mThirdMenu.setBackListener(new NGBaseMenuPageBackListener() {
            @Override
            public void onDestroy() {
                hideThirdMenu();
            }
        });
        mThirdMenu.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideThirdMenu();
                mDockerManager.popDockPanelNoCallback();
            }
        });
    }

    /**
     * Menus are hidden first, then the popup container is cleared, and last the whole docker panel
     * stack is emptied.
     */
    @Deprecated
    @Override
    public void hideAllMenuPage() {
        hideSegmentMenu();
        hideSecondaryMenu();
        hideThirdMenu();
        removeBottomPopContainer();
        mDockerManager.clearDockPanel();
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException for a child that
     * still has one. This detaches the view first. Null is ignored, and the parent is assumed to
     * be a ViewGroup.
     */
    private void checkViewHasNoParent(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    @Deprecated
    @Override
    public void showSecondaryMenu(int type) {
    }
    @Deprecated
    public void hideSecondaryMenu() {
    }
    @Deprecated
    public void showThirdMenu() {
    }
    @Deprecated
    public void hideThirdMenu() {
    }
    /**
     * With no docker manager the request is ignored.
     */
    @Override
    public void showDocker(DockerType type) {
        if (null != mDockerManager) {
            mDockerManager.showDocker(type);
        }
    }

    /**
     * With no docker manager the request is ignored.
     */
    @Override
    public void showPanel(PanelType type) {
        if (null != mDockerManager) {
            mDockerManager.showPanel(type);
        }
    }


    @Override
    public void openMusicChooseView(final int type, final Function1<EffectBean, Boolean> callback) {
        NGEditorStatUtil.addEditStat("btn_music_add");

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        showFullVideoPage(3, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                // Bundle defaults apply when a key is absent: 0 for id and duration, null for path
                // and name.
                int id = bundle.getInt("id");
                String path = bundle.getString("path");
                int duration = bundle.getInt("duration");
                String name = bundle.getString("name");

                HashMap<String, String> param = new HashMap<>();
                param.put("musicid", String.valueOf(id));
                // Only the music id is reported with the result stat.
                NGEditorStatUtil.addEditStat("add_music_result", param);

                EffectBean bean = new EffectBean();
                bean.setName(name);
                // Every added track starts at the fixed weight 50.
                bean.setWeight(50);
                bean.setId(id);

                bean.setPath(path);
                // The music starts at the current playhead position of the editor stream, not at
                // the beginning of the video.
                bean.setStartTime(getAliyunEditorService().getCurrentStreamPosition());
                // Scaled by 1000 before storing, so a duration of 30 becomes 30000. The product is
                // computed in int arithmetic, and the same value is used for both durations.
                bean.setDuration(duration * 1000);
                // Stream start 0 makes the track play from its own beginning, over its full scaled
                // duration.
                bean.setStreamStartTime(0L);
                bean.setStreamDuration(duration * 1000);
                callback.invoke(bean);
            }
        });

    }

    /**
     * Pauses playback and closes every menu before the transition page opens. The transition id
     * and duration are read from the engine for the given clip index.
     */
    private void showTransitionMenuPage(int index, int transitionId) {
        pauseVideo();
        hideAllMenuPage();
        LoadTransitionEvent loadTransitionEvent = new LoadTransitionEvent();
        loadTransitionEvent.setClipIndex(index);
        loadTransitionEvent.setTransitionId(mVideoProcessEngine.getTransition(index));
        loadTransitionEvent.setDuration(mVideoProcessEngine.getTransitionEffectDuration(index));
        // Kept in a field, so the selected transition outlives this call.
        mCurrentSelectTransitionEvent = loadTransitionEvent;
        // The playback position is stashed before the page opens.
        stashCurrentPosition();
        showOpVideoPage(6);
        NGEditorStatUtil.addEditStat("btn_fragment_transition");
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.POSTING)
    @SuppressWarnings("UNUSED")
    public void showEffectThirdMenuPage(SelectAnimationFilter event) {
    }
    @Deprecated
    @Override
    public void showPasterMenuPage() {
        if (mPasterMenuView == null) {
            mPasterMenuView = new NGPasterMenuPage(getContext());
            mPasterMenuView.setup(mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
            mPasterMenuView.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    removeBottomPopContainer();
                    // The delete menu is offered only for a current paster that is neither removed
                    // nor edit-completed. Deleting removes both the paster and its render before
                    // the panel is popped.
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(18);
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();
                            }
                        });
                        showThirdMenu();
                    }
                }
            });
            mPasterMenuView.setOnCloseListener(new NGPasterMenuPage.OnCloseListener() {
                @Override
                public void onClose() {
                    // Unlike the back path, closing pops the docker panel before the delete menu
                    // is offered.
                    removeBottomPopContainer();
                    mDockerManager.popDockPanelNoCallback();
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(18);
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();

                            }
                        });
                        showThirdMenu();
                    }
                }
            });
        } else {
            // The page is already displayed as the current popup (type 15), so it returns early.
            // This skips the pause and avoids re-adding the same view.
            if (mBottomPopContainerType == 15 && mPasterMenuView.isShown()) {
                return;
            }
        }
        // Playback is paused before the paster page is attached.
        pauseVideo();


        checkViewHasNoParent(mPasterMenuView);
        removeBottomPopContainer();
        // The type is recorded after the previous popup is removed, so it always describes the
        // page added next.
        mBottomPopContainerType = 15;
        addViewToBottomPopContainer(mPasterMenuView);
        setupBottomPopContainerHeight();

    }

    /**
     * Shares the cached page with showPasterMenuPage. A page created here gets no back or close
     * listeners, and showPasterMenuPage attaches them only when it creates the page itself.
     */
    @Override
    public NGPasterMenuPage getPasterMenuPage() {
        if (mPasterMenuView == null) {
            mPasterMenuView = new NGPasterMenuPage(getContext());
            mPasterMenuView.setup(mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
        }
        return mPasterMenuView;
    }

    @Deprecated
    @Override
    public void showTextMenuPage(final boolean showKeyBoard) {
        if (mTextMenuView == null) {
            mTextMenuView = new NGTextMenuPage(getContext(), mDockerManager, mAliyunIEditor
                    , mPasterManager, mSeerBar, mPasterContainer, this);
            new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    removeBottomPopContainer();
                    mTextMenuView.destroyTintPaster();
                    if (mThirdMenu != null &&
                            mCurrentPaster != null && !mCurrentPaster.isTintTextPaster && !mCurrentPaster.isPasterRemoved() && !mCurrentPaster.isEditCompleted()) {
                        mThirdMenu.reset();
                        mThirdMenu.setMenuType(16);
                        mThirdMenu.addMenuItem("编辑文字", R.drawable.ng_selector_bg_edit_text, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTextMenuPage(false);
                            }
                        });
                        mThirdMenu.showDeleteItem(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurrentPaster.removePaster();
                                removePasterRender(mCurrentPaster);
                                hideThirdMenu();
                                mDockerManager.popDockPanelNoCallback();
                            }
                        });
                        showThirdMenu();
                    }
                }
            };
        }
        // Opening an already shown text page does nothing. It neither pauses nor re-adds the page,
        // and the keyboard is not requested again.
        if (!mTextMenuView.isShown()) {
            pauseVideo();
            checkViewHasNoParent(mTextMenuView);
            removeBottomPopContainer();
            mBottomPopContainerType = 16;
            addViewToBottomPopContainer(mTextMenuView);
            setupBottomPopContainerHeight();
            updateInputViewMargin(-1);
            // The docker switches to TEXT only when a third menu exists and its type is not 16.
            if (mThirdMenu == null || mThirdMenu.getMenuType() == 16) {
            } else {
                mDockerManager.showDocker(DockerType.TEXT);
            }
            mTextMenuView.updateTextMenuState();
            if (showKeyBoard) {
                // Posted with a 100 ms delay, so the edit click runs on a later pass of the UI
                // thread, after the page has been added.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextMenuView.onEditClick();
                    }
                }, 100);
            }
        }
    }

}
