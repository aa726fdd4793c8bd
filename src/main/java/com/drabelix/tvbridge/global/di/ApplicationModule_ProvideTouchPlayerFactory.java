/*
 * Provides the TouchPlayer from an ApplicationModule. get and the static method both forward each
 * request to the module.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.sound.TouchPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideTouchPlayerFactory implements Factory<TouchPlayer> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTouchPlayerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TouchPlayer get() {
    return provideTouchPlayer(module);
  }

  public static ApplicationModule_ProvideTouchPlayerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTouchPlayerFactory(module);
  }

  /**
   * Whatever the module returns is passed through, except that null throws NullPointerException
   * with the given message.
   */
  public static TouchPlayer provideTouchPlayer(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideTouchPlayer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
