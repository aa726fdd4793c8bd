/*
 * Adapts WebViewModel's constructor to Dagger's Factory interface. The five providers are stored
 * at creation and read only in get, in constructor order.
 */
package com.drabelix.tvbridge.webview.viewmodel;

import android.content.Context;

import com.drabelix.smartexoplayer.SmartPlayerFactory;
import com.drabelix.tvbridge.common.IapService;
import com.drabelix.tvbridge.configuration.BridgeConfig;
import com.drabelix.tvbridge.global.utils.LocalStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new WebViewModel on every get(), asking each provider again; nothing is cached here.
 */
public final class WebViewModel_Factory implements Factory<WebViewModel> {
  /**
   * The providers are kept rather than their values, so each get() sees whatever the providers
   * return at that moment.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LocalStorage> localStorageProvider;

  private final Provider<BridgeConfig> configProvider;

  private final Provider<IapService> iapServiceProvider;

  private final Provider<SmartPlayerFactory> playerFactoryProvider;

  public WebViewModel_Factory(Provider<Context> contextProvider,
      Provider<LocalStorage> localStorageProvider, Provider<BridgeConfig> configProvider,
      Provider<IapService> iapServiceProvider, Provider<SmartPlayerFactory> playerFactoryProvider) {
    this.contextProvider = contextProvider;
    this.localStorageProvider = localStorageProvider;
    this.configProvider = configProvider;
    this.iapServiceProvider = iapServiceProvider;
    this.playerFactoryProvider = playerFactoryProvider;
  }

  @Override
  public WebViewModel get() {
    // Each call asks every provider once, so scoped providers give shared instances and unscoped
    // ones fresh ones.
    return newInstance(contextProvider.get(), localStorageProvider.get(), configProvider.get(), iapServiceProvider.get(), playerFactoryProvider.get());
  }

  /**
   * Same as the constructor; it performs no null checks on the providers.
   */
  public static WebViewModel_Factory create(Provider<Context> contextProvider,
      Provider<LocalStorage> localStorageProvider, Provider<BridgeConfig> configProvider,
      Provider<IapService> iapServiceProvider, Provider<SmartPlayerFactory> playerFactoryProvider) {
    return new WebViewModel_Factory(contextProvider, localStorageProvider, configProvider, iapServiceProvider, playerFactoryProvider);
  }

  /**
   * Builds a WebViewModel directly from ready values, skipping the providers.
   */
  public static WebViewModel newInstance(Context context, LocalStorage localStorage,
      BridgeConfig config, IapService iapService, SmartPlayerFactory playerFactory) {
    return new WebViewModel(context, localStorage, config, iapService, playerFactory);
  }
}
