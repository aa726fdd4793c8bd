/*
 * Supplies the SmartPlayerFactory from an ActivityModule, either through get on an instance or
 * through the static method, which DaggerActivityComponent uses via create.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.smartexoplayer.SmartPlayerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePlayerFactoryFactory implements Factory<SmartPlayerFactory> {
  private final ActivityModule module;

  public ActivityModule_ProvidePlayerFactoryFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public SmartPlayerFactory get() {
    return providePlayerFactory(module);
  }

  public static ActivityModule_ProvidePlayerFactoryFactory create(ActivityModule module) {
    return new ActivityModule_ProvidePlayerFactoryFactory(module);
  }

  /**
   * The module method runs on every call, and a null result throws NullPointerException at once.
   */
  public static SmartPlayerFactory providePlayerFactory(ActivityModule instance) {
    return Preconditions.checkNotNull(instance.providePlayerFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
