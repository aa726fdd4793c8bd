/*
 * Scoped per activity. It extends the application component, so it re-exposes all of that
 * component's bindings and adds the activity and a WebViewModel provider.
 */
package com.drabelix.tvbridge.global.di

import android.app.Activity

import com.drabelix.tvbridge.webview.viewmodel.WebViewModel

import dagger.Component

import javax.inject.Provider

@Component(dependencies = [ApplicationComponent::class], modules = [ActivityModule::class])
@PerActivity
interface ActivityComponent : ApplicationComponent {
    val activity: Activity
    val viewModelFactory: Provider<WebViewModel?>
}
