/*
 * Base panel for choosing a voice effect. Subclasses decide whether changes are allowed and what
 * happens when an effect is picked. This class inflates the layout, makes the confirm control act
 * like the back key, and replays the held effect name into the view once it is built.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;

public abstract class VoiceChangePanel extends Panel {
    private final Context context;

    private final AudioViewModel audioViewModel;

    private RecyclerView recyclerView;

    private String effectName;

    public VoiceChangePanel(Context context, AudioViewModel audioViewModel) {
        super(context);
        this.context = context;
        this.audioViewModel = audioViewModel;
    }

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_voice_change);

        this.recyclerView = view.findViewById(R.id.rvVoiceChange);
        // The confirm control closes the panel through the same onBackPressed path as the back
        // key.
        view.findViewById(R.id.cbVoiceChange).setOnClickListener(_view -> onBackPressed());
        // Replays the held effect name into the freshly inflated view before it is returned.
        update(effectName);
        return view;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    public abstract boolean isVoiceChangeEnabled();

    public abstract void onVoiceChange(String effectName);

    public final void update(String effectName) {
    }
}
