/*
 * Builds the horizontal button strip for the video docker. initView creates a RecyclerView with a
 * horizontal LinearLayoutManager and fills a DockerNormalAdapter with six DockerItems. When the
 * screen leaves room, it spaces them with a GapItemDecoration. Each item pairs a string, a
 * drawable, an optional predicate and an action that calls EditVideoViewModel or opens a panel
 * through showPanel. The predicates read the photo and tailLeader fields each time they run, so
 * setCurrType can change what they report and refresh the adapter without rebuilding the list.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.DockerItem;
import com.selberix.android.videorecsdk.ui.DockerNormalAdapter;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class VideoDocker extends Docker {

    private final EditVideoViewModel editVideoViewModel;
    private final Context context;
    /**
     * True only after setCurrType received exactly "photo"; the volume and freeze predicates
     * return false while it is set.
     */
    private boolean photo;
    /**
     * True only after setCurrType received exactly "tail_leader"; the cut, volume, freeze and copy
     * predicates all return false while it is set.
     */
    private boolean tailLeader;
    /**
     * Callback that opens a panel by type; the volume and filter items and several inner action
     * classes route through it.
     */
    private final Function1<PanelType,Unit> showPanel;
    /**
     * Callback that switches to another docker by type; only AnimAction uses it, passing
     * VIDEO_ANIM.
     */
    private final Function1<DockerType,Unit> showDocker;
    /**
     * Null until initView runs, which is why setCurrType checks it before refreshing.
     */
    private DockerNormalAdapter adapter;

    public VideoDocker(Context context,
                       Function1<PanelType, Unit> showPanel,
                       Function1<DockerType, Unit> showDocker,
                       EditVideoViewModel editVideoViewModel) {
        super(context);
        this.context = context;
        this.showPanel = showPanel;
        this.showDocker = showDocker;
        this.editVideoViewModel = editVideoViewModel;
    }

    @Override
    public DockerType getType() {
        return DockerType.VIDEO;
    }

    /**
     * With arguments it returns the fixed-size list from Arrays.asList, which cannot grow or
     * shrink; with none it returns a new empty ArrayList.
     */
    public static final List<DockerItem> listOf(DockerItem... elements){
        Collection<DockerItem> result =null;
        if (elements.length > 0) {
            result =  Arrays.asList(elements);
        } else {
            result = new ArrayList<>();
        }
        return (List<DockerItem>) result;
    }

    @Override
    public View initView(ViewGroup parent) {
        // The strip is built in code rather than inflated, so parent is not used here.
        RecyclerView rv = new RecyclerView(context);
        LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(llm);

        // Items in order: cut, volume, freeze, copy, delete, filter. The first four pass a
        // predicate reading photo and tailLeader, while delete and filter pass null in that
        // position.
        List<DockerItem> list = listOf(
                new DockerItem(
                        R.string.clip_cut,
                        R.drawable.ng_selector_bg_cut,
                        new Function0<Boolean>(){
                            @Override
                            public final Boolean invoke() {
                                // The lambda reads the field when invoked, not when the item is
                                // built, so later setCurrType calls are reflected.
                                return !tailLeader;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                editVideoViewModel.divider();
                                return Unit.INSTANCE;
                            }
                        }),
                new DockerItem(
                        R.string.voice_volume,
                        R.drawable.ng_selector_bg_sound,
                        new Function0<Boolean>() {
                            @Override
                            public final Boolean invoke() {
                                return !photo && !tailLeader;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public final Unit invoke() {
                                showPanel.invoke(PanelType.VIDEO_VOLUME);
                                return Unit.INSTANCE;
                            }
                        }),
                new DockerItem(
                        R.string.clip_freeze,
                        R.drawable.ng_selector_bg_freeze,
                        new Function0<Boolean>(){
                            @Override
                            public final Boolean invoke() {
                                return !photo && !tailLeader;
                            }
                        },
                        new Function0<Unit>(){
                            @Override
                            public final Unit invoke() {
                                editVideoViewModel.freeze();
                                return Unit.INSTANCE;
                            }
                        }
                ),
                new DockerItem(
                        R.string.clip_copy,
                        R.drawable.ng_selector_bg_copy,
                        new Function0<Boolean>(){
                            @Override
                            public final Boolean invoke() {
                                return !tailLeader;
                            }
                        },
                        new Function0<Unit>(){
                            @Override
                            public final Unit invoke() {
                                editVideoViewModel.callCopy();
                                return Unit.INSTANCE;
                            }
                        }
                ),
                new DockerItem(
                        R.string.clip_delete,
                        R.drawable.ng_selector_bg_clip_delete,
                        null,
                        new Function0<Unit>(){
                            @Override
                            public final Unit invoke() {
                                editVideoViewModel.delete();
                                return Unit.INSTANCE;
                            }
                        }
                ),
                new DockerItem(
                        R.string.filter,
                        R.drawable.ng_selector_bg_filter,
                        null,
                        new Function0<Unit>(){
                            @Override
                            public final Unit invoke() {
                                // The panel is opened through a zero-delay post to the UI thread
                                // while the view model update below runs directly in this call.
                                UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                                    public Boolean invoke() {
                                        showPanel.invoke(PanelType.FILTER);
                                        return null;
                                    }
                                });
                                // Records FILTER as the current docker type in the view model,
                                // with null for the panel type argument.
                                editVideoViewModel.setDockerAndPanelType(DockerType.FILTER, null);
                                return Unit.INSTANCE;
                            }
                        }
                )
        );
        // The adapter is kept in a field so setCurrType can call notifyDataSetChanged on it later.
        adapter = new DockerNormalAdapter(context, list);
        rv.setAdapter(adapter);
        //空间等分
        int tabWidth = SizeUtil.INSTANCE.dp2px(60.0f);
        // Subtracts one 60dp tab width plus one tab width per item from the screen x value. For
        // example, if 60dp is 180px and x is 1440 with six items, 1440 − 180 − 1080 = 180.
        int itemSize = ViewUtils.getScreenPropertiesForHome(context).x - tabWidth - tabWidth * list.size();
        // Splits the leftover into list.size()+1 gaps with integer division; continuing the
        // example, 180 / 7 = 25.
        int leftDp = itemSize / (list.size() + 1);
        // On a narrower screen the leftover is zero or negative (x = 1080 gives 1080 − 180 − 1080
        // = −180), so no decoration is added and the items keep their default spacing.
        if (leftDp > 0) {
            rv.addItemDecoration(new GapItemDecoration(leftDp));
        }
        return rv;
    }

    /**
     * Any string other than "photo" or "tail_leader", including null, clears both flags, because
     * each flag is recomputed on every call.
     */
    public final void setCurrType(String type) {
        this.photo = Intrinsics.areEqual(type, "photo");
        this.tailLeader = Intrinsics.areEqual(type, "tail_leader");
        DockerNormalAdapter adapter = this.adapter;
        // If called before initView, the flags are still stored and the predicates pick them up
        // once the list is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Actions and conditions not currently placed in the docker list.

    final class EpilogueAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            // Like the filter item, it posts the TAILER panel to the UI thread with zero delay
            // while addEpilogue is called directly.
            UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    showPanel.invoke(PanelType.TAILER);
                    return null;
                }
            });
            editVideoViewModel.addEpilogue();
            return Unit.INSTANCE;
        }
    }

    /**
     * Switches the docker rather than opening a panel, via showDocker.
     */
    final class AnimAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            showDocker.invoke(DockerType.VIDEO_ANIM);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same rule as the cut and copy items: usable for photos but not while tailLeader is set.
     */
    final class AnimEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !tailLeader;
        }
    }

    final class SpeedChangeAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            showPanel.invoke(PanelType.VIDEO_SPEED_CHANGE);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same rule as the volume and freeze items: false for photos and for tail_leader.
     */
    final class SpeedChangeEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !photo && !tailLeader;
        }
    }

    /**
     * Calls the view model directly, with no panel.
     */
    final class RotateAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            editVideoViewModel.rotate();
            return Unit.INSTANCE;
        }
    }

    final class RotateEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !tailLeader;
        }
    }

    /**
     * Like RotateAction, it acts immediately on the view model; its predicate below additionally
     * excludes photos.
     */
    final class ReverseAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            editVideoViewModel.reverse();
            return Unit.INSTANCE;
        }
    }

    final class ReverseEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !photo && !tailLeader;
        }
    }

    final class VoiceEnhanceAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            showPanel.invoke(PanelType.VIDEO_VOICE_ENHANCE);
            return Unit.INSTANCE;
        }
    }

    final class VoiceEnhanceEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !photo && !tailLeader;
        }
    }

    final class VoiceChangeAction implements Function0<Unit> {
        @Override
        public final Unit invoke() {
            showPanel.invoke(PanelType.VIDEO_VOICE_CHANGE);
            return Unit.INSTANCE;
        }
    }

    final class VoiceChangeEnabled implements Function0<Boolean> {
        @Override
        public final Boolean invoke() {
            return !photo && !tailLeader;
        }
    }
}
