/*
 * Yields the IapService from an ApplicationModule. The instance form stores the module and defers
 * the call until get.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.common.IapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideIapServiceFactory implements Factory<IapService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideIapServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public IapService get() {
    return provideIapService(module);
  }

  public static ApplicationModule_ProvideIapServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideIapServiceFactory(module);
  }

  /**
   * A null service from the module causes NullPointerException here with the message below.
   */
  public static IapService provideIapService(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideIapService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
