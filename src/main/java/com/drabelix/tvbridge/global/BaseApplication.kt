/*
 * Sets up the application process: it turns on crash reporting, puts every activity into immersive
 * full screen as it is created, and loads the bundled configuration. The loaded config is kept in
 * a field and passed to the dependency graph when getComponent first builds it. The graph gets
 * whatever config exists at that moment. Because ConfigProvider calls back synchronously, that is
 * the parsed config once onCreate has run.
 */
package com.drabelix.tvbridge.global

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.configuration.ConfigCallback
import com.drabelix.tvbridge.configuration.ConfigProvider
import com.drabelix.tvbridge.global.di.ApplicationComponent
import com.drabelix.tvbridge.global.di.ApplicationModule
import com.drabelix.tvbridge.global.di.DaggerApplicationComponent
import com.drabelix.tvbridge.global.utils.SimpleActivityLifecycleCallback

class BaseApplication : Application() {

    private var component: ApplicationComponent? = null
    /**
     * Defaults stand in until a load succeeds, and stay in place if it fails.
     */
    private var bridgeConfig: BridgeConfig = BridgeConfig()

    private fun hideSystemUI(decorView: View) {
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance()
            .setCrashlyticsCollectionEnabled(true)

        registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallback() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                val decorView: View = activity.window.decorView
                // This single flag is overwritten at once by the full flag set that hideSystemUI
                // applies.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                hideSystemUI(decorView)
                // Only activities whose theme provides an action bar have one to hide.
                if (null != activity.actionBar) activity.actionBar!!.hide()
            }
        })

        ConfigProvider.load(this, object : ConfigCallback {
            override fun onConfigLoaded(config: BridgeConfig?) {
                if (config == null) {
                    // A null result, such as Gson returns for an empty JSON file, falls back to
                    // defaults.
                    bridgeConfig = BridgeConfig()
                    return
                }

                bridgeConfig = config
            }

            override fun onConfigError(error: String?) {
                if (error == null) {
                    return
                }

                Log.e("BaseApplication", error)
            }
        })
    }

    fun getComponent(): ApplicationComponent? {
        if (component == null) {
            // The graph is built once and cached, so later changes to bridgeConfig never reach it.
            component = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this, bridgeConfig))
                .build()
        }
        return component
    }
}
