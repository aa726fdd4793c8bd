/*
 * Supplies the activity that owns the graph. It also gives a new SmartPlayerFactory for that
 * activity on each request, because neither provider is scoped.
 */
package com.drabelix.tvbridge.global.di

import android.app.Activity

import com.drabelix.smartexoplayer.SmartPlayerFactory

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: Activity) {
    @Provides
    fun provideActivity(): Activity {
        return activity
    }

    @Provides
    fun providePlayerFactory(): SmartPlayerFactory {
        return SmartPlayerFactory(activity)
    }
}
