/*
 * Hands out the BaseApplication held by an ApplicationModule. Both get and the static method ask
 * the module again on each call.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.global.BaseApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetApplicationFactory implements Factory<BaseApplication> {
  private final ApplicationModule module;

  public ApplicationModule_GetApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BaseApplication get() {
    return getApplication(module);
  }

  public static ApplicationModule_GetApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_GetApplicationFactory(module);
  }

  /**
   * A null application fails here with NullPointerException instead of reaching the code that
   * asked for it.
   */
  public static BaseApplication getApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
