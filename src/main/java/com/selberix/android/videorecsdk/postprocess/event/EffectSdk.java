/*
 * Static factory that wraps either a parsed EffectContent or a single Processor in a new
 * EffectTextureDrawer, and holds a public static viewport width and height shared by all callers.
 */
package com.selberix.android.videorecsdk.postprocess.event;

import com.selberix.android.videorecsdk.postprocess.effect.EffectContent;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.Processor;

public class EffectSdk {
  public static int S_VIEW_PORT_WIDTH;

  public static int S_VIEW_PORT_HEIGHT;

  public static EffectTextureDrawer castGeneralEffectFeature(EffectContent effectContent) {
    return new EffectTextureDrawer(effectContent);
  }

  public static EffectTextureDrawer castProcessor(Processor processor) {
    return new EffectTextureDrawer(processor);
  }

}
