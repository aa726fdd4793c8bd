/*
 * Builds the activity-level object graph from an ActivityModule and an ApplicationComponent and
 * exposes it through ActivityComponent. Builder collects both inputs, build rejects a missing one,
 * and the constructor wires the providers once in initialize. Each application-level accessor asks
 * the ApplicationComponent on every call and null-checks the answer, while the Activity and player
 * factory come from the ActivityModule. WebViewModel objects come from a provider built from four
 * application-backed providers plus the module's player factory.
 */
package com.drabelix.tvbridge.global.di;

import android.app.Activity;
import android.content.Context;

import com.drabelix.smartexoplayer.SmartPlayerFactory;
import com.drabelix.tvbridge.common.IapService;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.BaseApplication;
import com.drabelix.tvbridge.global.utils.LocalStorage;
import com.drabelix.tvbridge.sound.TouchPlayer;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel_Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Context> getApplicationContextProvider;

  private Provider<LocalStorage> getLocalStorageProvider;

  private Provider<BridgeConfig> getConfigurationProvider;

  private Provider<IapService> getIapServiceProvider;

  private Provider<SmartPlayerFactory> providePlayerFactoryProvider;

  /**
   * Set once in initialize and handed out unchanged by getViewModelFactory.
   */
  private Provider<WebViewModel> webViewModelProvider;

  private final ActivityModule activityModule;

  private final ApplicationComponent applicationComponent;

  private DaggerActivityComponent(ActivityModule activityModuleParam,
      ApplicationComponent applicationComponentParam) {
    this.applicationComponent = applicationComponentParam;
    this.activityModule = activityModuleParam;
    // Wiring needs both references in place, and the providers it builds only read the component
    // when their get runs, so no application object is fetched here.
    initialize(activityModuleParam, applicationComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ActivityModule activityModuleParam,
      final ApplicationComponent applicationComponentParam) {
    // These wrappers defer each lookup to get time, so a WebViewModel's inputs are read from the
    // ApplicationComponent when the model is requested.
    this.getApplicationContextProvider = new ApplicationContextProvider(applicationComponentParam);
    this.getLocalStorageProvider = new LocalStorageProvider(applicationComponentParam);
    this.getConfigurationProvider = new ConfigurationProvider(applicationComponentParam);
    this.getIapServiceProvider = new IapServiceProvider(applicationComponentParam);
    this.providePlayerFactoryProvider = ActivityModule_ProvidePlayerFactoryFactory.create(activityModuleParam);
    // The argument order must match WebViewModel_Factory.create: context, storage, configuration,
    // IAP service, then player factory.
    this.webViewModelProvider = WebViewModel_Factory.create(getApplicationContextProvider, getLocalStorageProvider, getConfigurationProvider, getIapServiceProvider, providePlayerFactoryProvider);
  }

  @Override
  public Activity getActivity() {
    // Calls the static factory method directly, so no factory object is created, and a null
    // Activity throws NullPointerException.
    return ActivityModule_ProvideActivityFactory.provideActivity(activityModule);
  }

  @Override
  public BaseApplication getApplication() {
    // A null from the ApplicationComponent becomes a NullPointerException here, as in each
    // accessor below.
    return Preconditions.checkNotNull(applicationComponent.getApplication(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Context getApplicationContext() {
    return Preconditions.checkNotNull(applicationComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public LocalStorage getLocalStorage() {
    return Preconditions.checkNotNull(applicationComponent.getLocalStorage(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BridgeConfig getConfiguration() {
    return Preconditions.checkNotNull(applicationComponent.getConfiguration(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public IapService getIapService() {
    return Preconditions.checkNotNull(applicationComponent.getIapService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public TouchPlayer getTouchPlayer() {
    return Preconditions.checkNotNull(applicationComponent.getTouchPlayer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Provider<WebViewModel> getViewModelFactory() {
    // Returns the same provider object on every call, and callers use its get to obtain a
    // WebViewModel.
    return webViewModelProvider;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null module is rejected at once, and calling this again replaces the earlier value.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      // If either setter was never called, build throws IllegalStateException naming the missing
      // class, before any wiring happens.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(activityModule, applicationComponent);
    }
  }

  /**
   * Each of the four nested providers forwards get to one ApplicationComponent accessor and
   * applies the same null check as the component methods above.
   */
  private static class ApplicationContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(applicationComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LocalStorageProvider implements Provider<LocalStorage> {
    private final ApplicationComponent applicationComponent;

    LocalStorageProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LocalStorage get() {
      return Preconditions.checkNotNull(applicationComponent.getLocalStorage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ConfigurationProvider implements Provider<BridgeConfig> {
    private final ApplicationComponent applicationComponent;

    ConfigurationProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BridgeConfig get() {
      return Preconditions.checkNotNull(applicationComponent.getConfiguration(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class IapServiceProvider implements Provider<IapService> {
    private final ApplicationComponent applicationComponent;

    IapServiceProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public IapService get() {
      return Preconditions.checkNotNull(applicationComponent.getIapService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
