/*
 * Hands out the BridgeConfig from an ApplicationModule. The factory object only keeps the module
 * reference, and each request calls the module method again.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.configuration.BridgeConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetConfigurationFactory implements Factory<BridgeConfig> {
  private final ApplicationModule module;

  public ApplicationModule_GetConfigurationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BridgeConfig get() {
    return getConfiguration(module);
  }

  public static ApplicationModule_GetConfigurationFactory create(ApplicationModule module) {
    return new ApplicationModule_GetConfigurationFactory(module);
  }

  /**
   * Returns the module's configuration unchanged, but a null result throws NullPointerException
   * with the given message.
   */
  public static BridgeConfig getConfiguration(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.getConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
