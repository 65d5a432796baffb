/*
 * A view model for fonts; its state is an empty FontState built fresh by defaultState.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.JediViewModel;

/**
 * 字体视图管理
 */
public class FontViewModel extends JediViewModel<FontState> {

    @Override
    protected FontState defaultState() {
        return new FontState();
    }
}
