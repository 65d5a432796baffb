/*
 * Builds the action bar shown for an audio clip. initView wraps each action in a DockerItem whose
 * click handler does one of two things: it passes a PanelType to the listener so the owner opens
 * that panel (volume, voice change, fade, beat, speed), or it calls the AudioViewModel at once
 * (split, remove, copy). The ordinal of the docker type given to the constructor picks which items
 * go into the list. The list size then picks the container: a SpreadAdapterView for zero or one
 * item, otherwise a horizontal RecyclerView with computed gaps.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.DockerItem;
import com.selberix.android.videorecsdk.ui.DockerNormalAdapter;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import com.selberix.android.videorecsdk.ui.SpreadAdapter;
import com.selberix.android.videorecsdk.ui.SpreadAdapterView;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioActionDocker extends Docker {

    private final Context mContext;
    private final Function1<PanelType, Unit> mListener;
    private final DockerType mDockerType;
    private final AudioViewModel audioViewModel;

    /**
     * The docker type comes from the caller rather than being fixed, so this class can back
     * several audio docker types; getType reports it and initView branches on its ordinal.
     */
    public AudioActionDocker(Context context, Function1<PanelType, Unit> listener, DockerType mDockerType, AudioViewModel audioViewModel) {
        super(context);
        mContext = context;
        mListener = listener;
        this.mDockerType = mDockerType;
        this.audioViewModel = audioViewModel;
    }

    @Override
    public DockerType getType() {
        return mDockerType;
    }

    @Override
    public View initView(ViewGroup parent) {
        // Each local class is a no-argument callback that returns Unit, as DockerItem expects; the
        // panel-opening ones only forward a PanelType through mListener, which leaves panel
        // creation to whoever supplied the listener.
        final class VolumeAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                mListener.invoke(PanelType.AUDIO_VOLUME);
                return Unit.INSTANCE;
            }
        }
        DockerItem volumeItem = new DockerItem(R.string.voice_volume, R.drawable.ng_selector_bg_sound, null, new VolumeAction());

        final class VoiceChangeAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                mListener.invoke(PanelType.AUDIO_VOICE_CHANGE);
                return Unit.INSTANCE;
            }
        }
        DockerItem voiceChangeItem = new DockerItem(R.string.voice_change, R.drawable.clip_voice_change, null, new VoiceChangeAction());

        final class VoiceFadeAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                mListener.invoke(PanelType.AUDIO_FADE);
                return Unit.INSTANCE;
            }
        }
        DockerItem voiceFadeItem = new DockerItem(R.string.voice_fade, R.drawable.clip_fade, null, new VoiceFadeAction());

        final class SplitAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                // Split, remove and copy act directly on the view model, with no panel in between.
                audioViewModel.split();
                return Unit.INSTANCE;
            }
        }
        DockerItem splitItem = new DockerItem(R.string.voice_split, R.drawable.ng_selector_bg_cut, null, new SplitAction());

        final class BeatAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                mListener.invoke(PanelType.AUDIO_BEAT);
                return Unit.INSTANCE;
            }
        }
        DockerItem beatItem = new DockerItem(R.string.beat, R.drawable.ic_audio_beat, null, new BeatAction());

        final class RemoveAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                audioViewModel.remove();
                return Unit.INSTANCE;
            }
        }
        DockerItem removeItem = new DockerItem(R.string.voice_remove, R.drawable.ng_selector_bg_clip_delete, null, new RemoveAction());

        final class ClipSpeedAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                mListener.invoke(PanelType.AUDIO_SPEED_CHANGE);
                return Unit.INSTANCE;
            }
        }
        DockerItem clipSpeedItem = new DockerItem(R.string.clip_speed, R.drawable.clip_ic_speed_n, null, new ClipSpeedAction());

        final class CopyAction implements Function0<Unit> {
            @Override
            public final Unit invoke() {
                audioViewModel.copy();
                return Unit.INSTANCE;
            }
        }
        DockerItem copyItem = new DockerItem(R.string.copy, R.drawable.ng_selector_bg_copy, null, new CopyAction());

        List<DockerItem> items;
        // Ordinals 3, 4 and 5 all get volume, split, remove and copy, in that order; any other
        // ordinal gets an empty list. Arrays.asList returns a fixed-size list, so the adapters
        // receive a list that cannot grow or shrink.
        switch (mDockerType.ordinal()) {
            case 3:
            case 4:
            case 5:
                items = Arrays.asList(volumeItem, splitItem, removeItem, copyItem);
                break;
            default:
                items = new ArrayList<>();
                break;
        }
        View view;
        // Zero or one item goes to the spread view; the empty list from any other ordinal also
        // lands here, which gives an adapter whose item count is 0.
        if (items.size() <= 1) {
            view = createSpreadView(items);
        } else {
            view = getAudioActionRv(items);
        }
        return view;
    }

    /**
     * The adapter reads from the captured list on every getView and again inside each click
     * handler. The item for a position is therefore fetched at click time, and the list must stay
     * unchanged while the view is shown.
     */
    private SpreadAdapterView createSpreadView(List<DockerItem> items) {
        // The view is created in code, so it gets no attribute set and a default style of 0.
        SpreadAdapterView spreadAdapterView = new SpreadAdapterView(mContext, (AttributeSet) null, 0);
        spreadAdapterView.setAdapter(new SpreadAdapter<DockerItem>() {

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public View getView(ViewGroup parent, final int position) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_docker, parent, false);
                TintTextView ttvAction = view.findViewById(R.id.title);
                ttvAction.setDrawableTop(items.get(position).getIcon());
                // getTitle holds a string resource id, which is resolved here through the context.
                ttvAction.setText(mContext.getString(items.get(position).getTitle()));
                ttvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        items.get(position).getOnClickListener().invoke();
                    }
                });
                view.setVisibility(View.VISIBLE);
                return view;
            }
        });
        return spreadAdapterView;
    }

    private RecyclerView getAudioActionRv(List<DockerItem> items) {
        RecyclerView rv = new RecyclerView(mContext);
        // Items run left to right in a single row that does not reverse.
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new DockerNormalAdapter(mContext, items));
        // 可用宽度减去所有 item 宽度后平分为间距
        int itemWidth = (int) SizeUtil.INSTANCE.dp2px((float) 60);
        // The space to share is the screen width from getScreenPropertiesForHome minus one item
        // width, which is 60 dp converted to pixels.
        int width = ViewUtils.getScreenPropertiesForHome(mContext).x - itemWidth;
        int size = items.size();
        // The leftover width is split into size + 1 equal gaps using integer division. For
        // example, if 60 dp is 180 px and the screen is 1080 px wide, width is 900, and four items
        // give (900 - 720) / 5 = 36 px. A result of zero or less adds no decoration.
        int gap = (width - itemWidth * size) / (size + 1);
        if (gap > 0) {
            rv.addItemDecoration(new GapItemDecoration(gap));
        }
        return rv;
    }
}
