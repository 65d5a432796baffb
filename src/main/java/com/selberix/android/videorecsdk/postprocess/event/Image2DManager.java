/*
 * Wraps an Event given at construction and offers play, which takes an effect name, processor and
 * flag.
 */
package com.selberix.android.videorecsdk.postprocess.event;

public class Image2DManager {

  private Event event;

  public Image2DManager(Event event) {
    this.event = event;
  }

  public void play(String effectName, String processor, int flag) {}
}
