/*
 * Provides the LocalStorage from an ApplicationModule. Each get forwards to the static method,
 * which asks the module again.
 */
package com.drabelix.tvbridge.global.di;

import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideLocalStorageFactory implements Factory<LocalStorage> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideLocalStorageFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public LocalStorage get() {
    return provideLocalStorage(module);
  }

  public static ApplicationModule_ProvideLocalStorageFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideLocalStorageFactory(module);
  }

  /**
   * The module's LocalStorage is returned as is, and a null one throws NullPointerException with
   * the message shown.
   */
  public static LocalStorage provideLocalStorage(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideLocalStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
