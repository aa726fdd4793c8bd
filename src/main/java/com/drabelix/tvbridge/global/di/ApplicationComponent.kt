/*
 * Singleton-scoped root graph built from ApplicationModule. Its accessors expose app-wide objects.
 * ActivityComponent depends on this graph and extends it, so activity graphs reach the same
 * singleton instances.
 */
package com.drabelix.tvbridge.global.di

import android.content.Context

import com.drabelix.tvbridge.common.IapService
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.global.BaseApplication
import com.drabelix.tvbridge.global.utils.LocalStorage
import com.drabelix.tvbridge.sound.TouchPlayer

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    val application: BaseApplication
    val applicationContext: Context
    val localStorage: LocalStorage
    val configuration: BridgeConfig
    val touchPlayer: TouchPlayer
    val iapService: IapService
}
