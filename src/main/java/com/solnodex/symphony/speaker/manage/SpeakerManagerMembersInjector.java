/*
 * Static helper that writes the given SpeakerControllerWithStatusSync.Factory straight into the
 * controllerFactory field of SpeakerManagerImpl, with no null check.
 */
package com.solnodex.symphony.speaker.manage;

import dagger.MembersInjector;

public abstract class SpeakerManagerMembersInjector implements MembersInjector<SpeakerManagerImpl> {
  public static void injectControllerFactory(SpeakerManagerImpl instance,
      SpeakerControllerWithStatusSync.Factory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
