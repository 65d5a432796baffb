/*
 * Provides the action row for a selected text, sticker or pip item, and one class serves all of
 * these. The DockerType given at construction decides three things: which buttons are visible,
 * what the remove button deletes, and how shallHidePanel answers. Copy and remove both pause
 * playback through the EffectViewModel before they act, and copy is held to a limit of 20 pasters.
 * The font and sticker-animation view models are kept as fields alongside it.
 */
package com.selberix.android.videorecsdk.multitrack.docker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class StickerActionDocker extends Docker {
    private final Context mContext;
    /**
     * Final and set once, so a single instance keeps the same button set and remove behaviour for
     * its whole life.
     */
    private final DockerType mDockerType;
    private final EffectViewModel effectViewModel;
    private final FontViewModel mVMFont;
    private final StickerAnimViewModel mVMSitckerAnim;
    private String segmentId;

    public final void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    @Override
    public  DockerType getType () {
        return this.mDockerType;
    }

    @Override
    public  View initView(ViewGroup container) {
        View v = inflate(container, com.selberix.android.videorecsdk.editor.R.layout.docker_sticker_action);

        v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_edit_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Pausing comes before the count check, so playback stops even when the copy is
                // refused.
                StickerActionDocker.this.effectViewModel.pause();
                // With 21 pasters the copy is refused and only the toast appears. With exactly 20,
                // the copy goes ahead.
                if (StickerActionDocker.this.effectViewModel.getPasterNumber() > 20) {
                    NGToast.showText(view.getContext(), "抱歉,你添加的文字分段和贴纸过多");
                } else {
                    StickerActionDocker.this.effectViewModel.copy();
                    // Checked again after copying: if the copy pushes the count past 20, for
                    // example from 20 to 21, the same toast follows a copy that succeeded.
                    if (StickerActionDocker.this.effectViewModel.getPasterNumber() > 20) {
                        NGToast.showText(view.getContext(), "抱歉,你添加的文字分段和贴纸过多");
                    }
                }

            }
        });
        // The listener above is attached for every type, but only TEXT_ACTION and STICKER_ACTION
        // make the copy button visible.
        v.findViewById(R.id.tv_edit_copy).setVisibility(mDockerType == DockerType.TEXT_ACTION
                || mDockerType == DockerType.STICKER_ACTION ? View.VISIBLE : View.GONE);

        View editTextButton = v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_edit_text);
        // The edit-text button shows only for TEXT_ACTION. Its click calls editTextPaster without
        // pausing first.
        editTextButton.setVisibility(mDockerType == DockerType.TEXT_ACTION ? View.VISIBLE : View.GONE);
        editTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectViewModel.editTextPaster();
            }
        });

        v.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_remove_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StickerActionDocker.this.effectViewModel.pause();
                // For VIDEO_PIP or VIDEO_PIP_ACTION the same remove button deletes the pip clip;
                // for every other type it removes the selected paster.
                if (StickerActionDocker.this.mDockerType == DockerType.VIDEO_PIP || StickerActionDocker.this.mDockerType == DockerType.VIDEO_PIP_ACTION) {
                    StickerActionDocker.this.effectViewModel.deletePip();
                } else {
                    StickerActionDocker.this.effectViewModel.removePaster();
                }

            }
        });
        return v;
    }

    @Override
    public boolean shallHidePanel(PanelType panelType) {
        // Returns false only for a STICKER_ACTION docker asked about the STICKER panel. Every
        // other combination, including TEXT_ACTION with any panel, returns true.
        return !(this.mDockerType == DockerType.STICKER_ACTION && panelType == PanelType.STICKER);
    }

    public StickerActionDocker( Context context,  DockerType mDockerType,  EffectViewModel effectViewModel, FontViewModel mVMFont, StickerAnimViewModel mVMSitckerAnim) {
        super(context);
        this.mContext = context;
        this.mDockerType = mDockerType;
        this.effectViewModel = effectViewModel;
        this.mVMFont = mVMFont;
        this.mVMSitckerAnim = mVMSitckerAnim;
    }

}
