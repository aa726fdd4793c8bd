/*
 * Implements ApplicationComponent over one ApplicationModule supplied through Builder. The
 * constructor stores the module and builds the three cached providers before any getter can run,
 * so every getter is usable as soon as build returns.
 */
package com.drabelix.tvbridge.global.di;

import android.content.Context;

import com.drabelix.tvbridge.common.IapService;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;
import com.drabelix.tvbridge.sound.TouchPlayer;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Application-level graph. The @Singleton bindings (local storage, touch player, IAP service) are
 * wrapped in DoubleCheck, so each is created once per component on first use; the others go to the
 * module on every call.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept for the getters without a cached provider, which call the module each time.
   */
  private final ApplicationModule applicationModule;

  private Provider<LocalStorage> provideLocalStorageProvider;

  private Provider<TouchPlayer> provideTouchPlayerProvider;

  private Provider<IapService> provideIapServiceProvider;

  /**
   * Private, so the only way in is Builder.build, which checks that the module was set.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
    initialize(applicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory is wrapped by DoubleCheck.provider, which calls the module at most once and
   * returns that same instance from then on, also under concurrent first calls.
   */
  private void initialize(final ApplicationModule applicationModuleParam) {
    this.provideLocalStorageProvider = DoubleCheck.provider(ApplicationModule_ProvideLocalStorageFactory.create(applicationModuleParam));
    this.provideTouchPlayerProvider = DoubleCheck.provider(ApplicationModule_ProvideTouchPlayerFactory.create(applicationModuleParam));
    this.provideIapServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideIapServiceFactory.create(applicationModuleParam));
  }

  @Override
  public BaseApplication getApplication() {
    // No provider is kept here, so each call asks the module again; whether the same object comes
    // back is up to the module.
    return ApplicationModule_GetApplicationFactory.getApplication(applicationModule);
  }

  @Override
  public Context getApplicationContext() {
    return ApplicationModule_ProvideApplicationContextFactory.provideApplicationContext(applicationModule);
  }

  @Override
  public LocalStorage getLocalStorage() {
    // The first call creates the storage through the module; later calls return that same
    // instance.
    return provideLocalStorageProvider.get();
  }

  @Override
  public BridgeConfig getConfiguration() {
    return ApplicationModule_GetConfigurationFactory.getConfiguration(applicationModule);
  }

  @Override
  public TouchPlayer getTouchPlayer() {
    return provideTouchPlayerProvider.get();
  }

  @Override
  public IapService getIapService() {
    return provideIapServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module fails here with a NullPointerException rather than later in build.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException if applicationModule was never called, since the module has
      // no default.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
