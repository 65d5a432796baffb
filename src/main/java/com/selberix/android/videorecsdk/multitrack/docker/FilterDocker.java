/*
 * Filter docker. initView hosts a FilterChooseView created once in the constructor: it adds the
 * view to the inflated layout on attach and calls its onBackPressed on detach. initDecorateView
 * builds a strength slider that sends changes and freezes to FilterViewModel. setEvent keeps the
 * latest FilterEvent and syncs the slider, which is hidden for id "none". The slider's pre-change
 * check allows a change only when that event's segment type is "video", and otherwise shows an
 * unsupported toast.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.ui.OnSliderChangeListener;
import com.selberix.android.videorecsdk.ui.SliderView;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;

public class FilterDocker extends Docker {
    private final FilterViewModel viewModel;
    private SliderView strengthSlider;
    private View applyAllView;

    private FilterChooseView chooseView;
    /**
     * The last accepted event; it is null until setEvent first accepts one, and in that case
     * initDecorateView leaves the slider at its default.
     */
    private FilterEvent currEvent;

    public FilterDocker(Context context, FilterViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        chooseView = new FilterChooseView(context, false);
    }

    @Override
    public DockerType getType() {
        return DockerType.FILTER;
    }

    /**
     * Either order of initDecorateView and setEvent ends with the slider matching currEvent,
     * because this method applies the current event and setEvent updates the stored slider.
     */
    @Override
    public View initDecorateView(ViewGroup viewGroup) {
        View view = inflate(viewGroup, R.layout.docker_strength_decorate);
        SliderView svStrength = (SliderView) view.findViewById(R.id.svStrength);
        if (currEvent != null) {
            if (Intrinsics.areEqual(currEvent.getId(), "none")) {
                svStrength.setVisibility(View.GONE);
            } else {
                svStrength.setVisibility(View.VISIBLE);
            }
            svStrength.setCurrPosition(currEvent.getStrength());
        }
        svStrength.setOnSliderChangeListener(new OnSliderChangeListener() {
            public void onChange(int i) {
                viewModel.onFilterStrengthChanged(i);
            }

            // Runs before each change: false blocks the change and shows the toast, so a null
            // event or a non-video segment cannot change strength.
            public boolean onPreChange() {
                boolean enabled = isCurrentEnabled();
                if (!enabled) {
                    NGToast.showText(CommonConst.sModuleContext, R.string.action_unsupport);
                }
                return enabled;
            }

            public void onBegin(int i) {

            }

            public void onFreeze(int i) {
                viewModel.onFilterStrengthFreezed();
            }
        });
        // The slider is kept so setEvent can update it after it is built.
        strengthSlider = svStrength;

        View ttvApplyStrengthToAll = view.findViewById(R.id.ttvApplyStrengthToAll);
        ttvApplyStrengthToAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
            }
        });
        applyAllView = ttvApplyStrengthToAll;
        return view;
    }

    private final boolean isCurrentEnabled() {
        return isEnabled(currEvent);
    }

    @Override
    public View initView(ViewGroup viewGroup) {
        View view = inflate(viewGroup, R.layout.docker_filter);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The single chooser instance is reused on every attach and added into the
                // inflated root, which is cast to ViewGroup.
                FilterChooseView chooseLayout = chooseView;
                if (view != null) {
                    ((ViewGroup) view).addView(chooseLayout);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                chooseView.onBackPressed();
            }
        });
        return view;
    }

    /**
     * Skips an event whose segment type and id both equal the current one unless forceUpdate is
     * set. For example, a strength-only change with the same type and id is dropped, so a caller
     * must set forceUpdate to push a new strength. The local flag is true when the event should be
     * skipped.
     */
    public final void setEvent(FilterEvent event) {
        boolean typeChanged = false;
        if (!event.getForceUpdate()) {
            // With no current event, both null-safe comparisons compare against null, so the first
            // event is accepted unless both its type and id are null.
            boolean typeEqual = Intrinsics.areEqual(event.getSegmentType(), currEvent != null ? currEvent.getSegmentType() : null);
            if (typeEqual) {
                boolean eqId = Intrinsics.areEqual(event.getId(), currEvent != null ? currEvent.getId() : null);
                if (eqId) {
                    typeChanged = true;
                }
            }
        }
        if (typeChanged) {
            return;
        }
        currEvent = event;
        // The slider may not exist yet; in that case initDecorateView applies currEvent when it
        // builds the slider.
        if (strengthSlider != null) {
            strengthSlider.setVisibility(Intrinsics.areEqual(event.getId(), "none") ? View.GONE : View.VISIBLE);
            strengthSlider.setCurrPosition(event.getStrength());
        }
    }

    /**
     * Static so it works without an instance; a null event or any segment type other than "video"
     * counts as disabled.
     */
    public static final boolean isEnabled(FilterEvent currEvent) {
        return Intrinsics.areEqual(currEvent != null ? currEvent.getSegmentType() : null, "video");
    }

}
