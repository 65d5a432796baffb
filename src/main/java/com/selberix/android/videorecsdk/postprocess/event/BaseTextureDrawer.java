/*
 * Abstract libGDX ApplicationListener whose subclasses must also hand out a Texture through
 * getTexture.
 */
package com.selberix.android.videorecsdk.postprocess.event;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.Texture;

public abstract class BaseTextureDrawer implements ApplicationListener  {
  public abstract Texture getTexture();
}
