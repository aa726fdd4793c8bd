/*
 * Binds app-wide objects from the application and the config passed in when the module is built.
 * Storage, the touch sound player and the purchase service are singletons within the component.
 * The application, the context and the config are returned as given on each request.
 */
package com.drabelix.tvbridge.global.di

import android.content.Context

import com.drabelix.tvbridge.Flavor
import com.drabelix.tvbridge.common.IapService
import com.drabelix.tvbridge.common.IapServiceFactory
import com.drabelix.tvbridge.common.NullIapService
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.global.BaseApplication
import com.drabelix.tvbridge.global.utils.LocalStorage
import com.drabelix.tvbridge.sound.TouchPlayer

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule(
    private val baseApplication: BaseApplication,
    private val configuration: BridgeConfig
) {
    @Provides
    fun getApplication(): BaseApplication {
        return baseApplication
    }

    @Provides
    fun getConfiguration(): BridgeConfig {
        return configuration
    }

    @Provides
    fun provideApplicationContext(): Context {
        // The application itself serves as the Context binding.
        return baseApplication
    }

    @Singleton
    @Provides
    fun provideLocalStorage(): LocalStorage {
        return LocalStorage(baseApplication.applicationContext)
    }

    @Singleton
    @Provides
    fun provideTouchPlayer(): TouchPlayer {
        return TouchPlayer(baseApplication)
    }

    // First factory that supports this device, otherwise a no-op service
    @Singleton
    @Provides
    fun provideIapService(): IapService {
        // Factories are checked in list order, so when several support the device the earliest one
        // wins. build runs only for that first match.
        return Flavor().iapServiceFactories
            .firstOrNull { factory: IapServiceFactory -> factory.detectSupport(baseApplication)  }
            ?.build(baseApplication)
            ?: NullIapService()
    }
}
