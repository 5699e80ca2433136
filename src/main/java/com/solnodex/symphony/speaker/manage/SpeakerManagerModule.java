/*
 * Returns a new SpeakerManagerImpl on every call and keeps no instance itself.
 */
package com.solnodex.symphony.speaker.manage;

import unnamed.InjectProvider;

public abstract class SpeakerManagerModule implements InjectProvider {
  public static SpeakerManagerImpl provideSpeakerManager() {
    return new SpeakerManagerImpl();
  }
}
