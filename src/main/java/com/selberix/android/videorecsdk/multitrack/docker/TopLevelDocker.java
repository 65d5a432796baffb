/*
 * Builds the editor's first-level menu as a horizontal RecyclerView of eight DockerItems. The
 * constructor fills the item list through initData, and initView later hands that list to a
 * DockerNormalAdapter and spaces the items across the screen width. Each item's click asks the
 * showDocker callback to switch to a DockerType and logs a stat; the record item also opens the
 * AUDIO_RECORD panel. clickSegment triggers an item's click by title id, and templateMode sets
 * which items report themselves enabled.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.DockerItem;
import com.selberix.android.videorecsdk.ui.DockerNormalAdapter;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  TopLevelDocker extends Docker {
    /**
     * Replaced in initData during construction, so the list already holds eight items before
     * initView can run. From then on it is fixed-size, because listOf returns an Arrays.asList
     * view.
     */
    private List<DockerItem> dockerItemList = new ArrayList<>();

    private final Context context;
    /**
     * Called with the target DockerType by every item's click action.
     */
    private final Function1<? super DockerType, Unit> callback;
    /**
     * Only the record item uses this, right after switching to the AUDIO docker.
     */
    private final Function1<PanelType, Unit> showPanel;

    @Override
    public int getBackgroundColor () {
        return this.context.getResources().getColor( com.selberix.android.videorecsdk.editor.R.color.ng_main_black);
    }

    @Override
    public DockerType getType() { return DockerType.TOP_LEVEL; }

    @Override
    public View initView( ViewGroup container) {
        RecyclerView rv = new RecyclerView(this.context);
        // An orientation of 0 means horizontal, and false keeps the items in normal, non-reversed
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, 0, false);
        rv.setLayoutManager(layoutManager);
        // The adapter gets the same list object, so setEnabled calls made later by templateMode
        // change the items it holds.
        DockerNormalAdapter adapter = new DockerNormalAdapter( this.context, this.dockerItemList);
        rv.setAdapter(adapter);

        final int itemWidth = SizeUtil.INSTANCE.dp2px(60.0F);
        final int screenWidth = ViewUtils.getScreenPropertiesForHome(context).x ;
        final int itemCount = this.dockerItemList.size();
        // spread the items evenly across the screen width
        final int gap = (screenWidth - itemWidth * itemCount) / (itemCount + 1);
        // Example: a 1080 px screen with 120 px items (60 dp at density 2) and 8 items gives (1080
        // - 960) / 9 = 13 px by integer division. At density 3 the items need 1440 px, the gap is
        // negative, and no decoration is added. The divisor itemCount + 1 is at least 1, so an
        // empty list cannot divide by zero.
        if (gap > 0) {
            rv.addItemDecoration(new GapItemDecoration( gap));
        }

        return rv;
    }




    public TopLevelDocker(Context context, Function1<? super DockerType,Unit> showDocker, Function1<PanelType,Unit> showPanel) {
        super(context);
        this.context = context;
        this.callback = showDocker;
        this.showPanel = showPanel;
        // Must run here, before any initView call, because initView builds the adapter and the gap
        // from the filled list.
        this.initData();
    }

    private final void initData() {

        // Each local class is one item's click action. It invokes the callback with a docker type,
        // logs an edit stat, and returns Unit to satisfy Function0.
        final class  ClipClick implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.VIDEO);
                NGEditorStatUtil.addEditStat("menu_1_edit");
                return Unit.INSTANCE;
            }
        }

        final class AudioClick implements Function0<Unit>  {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.AUDIO);
                NGEditorStatUtil.addEditStat("menu_1_music");
                return Unit.INSTANCE;
            }
        }

        // Switches to the AUDIO docker first and then opens the record panel. It logs a recorder
        // stat instead of an edit stat.
        final class RecorderClick implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.AUDIO);
                TopLevelDocker.this.showPanel.invoke(PanelType.AUDIO_RECORD);
                NGEditorStatUtil.addAudioRecorderStat("audio_record_click", "1");
                return Unit.INSTANCE;
            }
        }

        // Attached below to the item titled R.string.effect, yet it opens the STICKER docker; the
        // item titled panel_effect uses EffectClick for VIDEO_EFFECT.
        final class ImageClick implements Function0<Unit>  {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.STICKER);
                NGEditorStatUtil.addEditStat("menu_1_image");
                return Unit.INSTANCE;
            }
        }

        final class TextClick implements Function0<Unit>   {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.TEXT);
                NGEditorStatUtil.addEditStat("menu_1_text");
                return Unit.INSTANCE;
            }
        }

        final class EffectClick implements Function0<Unit>{
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.VIDEO_EFFECT);
                NGEditorStatUtil.addEditStat("menu_1_effect");
                return Unit.INSTANCE;
            }
        }

        final class PipClick implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.VIDEO_PIP);
                NGEditorStatUtil.addEditStat("menu_1_pip");
                return Unit.INSTANCE;
            }
        }

        final class CanvasClick implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                TopLevelDocker.this.callback.invoke(DockerType.CANVAS);
                NGEditorStatUtil.addEditStat("menu_1_background");
                return Unit.INSTANCE;
            }
        }

        // Items appear in the list in the order given here, and the third argument is null for
        // every one of them.
        this.dockerItemList = listOf(
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.clip,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_editing,
                null,
                new ClipClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.audio,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_music ,
                null,
                new AudioClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.record_audio,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_record,
                null ,
                new RecorderClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.effect,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_sticker,
                null ,
                new ImageClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.panel_font,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_word ,
                null ,
                new TextClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.panel_effect,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_effect ,
                null ,
                new EffectClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.pip,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_pip ,
                null ,
                new PipClick()
        ),
                new DockerItem(
                com.selberix.android.videorecsdk.editor.R.string.canvas,
                com.selberix.android.videorecsdk.editor.R.drawable.ng_selector_bg_background ,
                null ,
                new CanvasClick()
        )
        );
    }

    /**
     * Matches by string resource id rather than by position: clickSegment(R.string.pip) runs
     * PipClick as if the item had been tapped. An id with no matching item does nothing, and the
     * item's enabled supplier is not checked.
     */
    public void clickSegment(int segment) {

        for (DockerItem dockerItem : this.dockerItemList) {
            if (dockerItem.getTitle() == segment) {
                dockerItem.getOnClickListener().invoke();
            }
        }
    }

    /**
     * Compares each item's resolved title text with the two literals in the check. Matching items
     * get a supplier returning true and all others get one returning false, so repeated calls
     * replace the suppliers with the same result.
     */
    public void templateMode() {

            for (final DockerItem dockerItem : this.dockerItemList) {
                if (!context.getString(dockerItem.getTitle()).equals("贴纸") && !context.getString(dockerItem.getTitle()).equals("文本")) {
                    dockerItem.setEnabled(new Function0<Boolean>() {
                        @Override
                        public Boolean invoke() {
                            return false;
                        }
                    });
                } else {
                    dockerItem.setEnabled(new Function0<Boolean>() {
                        @Override
                        public Boolean invoke() {
                            return true;
                        }
                    });
                }
            }

    }


    public static final List<DockerItem> listOf(DockerItem... elements) {
        List<DockerItem> result;
        // A non-empty call returns a fixed-size view backed by the array, where add or remove
        // throws UnsupportedOperationException; with no arguments a growable ArrayList is
        // returned.
        if (elements.length > 0) {
            result = Arrays.asList(elements);
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

}
