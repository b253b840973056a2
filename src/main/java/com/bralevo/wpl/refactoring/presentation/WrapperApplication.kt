/*
 * Application setup run once per process before any screen. It sets up logging, Firebase, the
 * AppModule read by MainActivity, and a Dagger component that injects push. It then initializes
 * push with that component and starts Crashlytics.
 */
package com.bralevo.wpl.refactoring.presentation

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.bralevo.wpl.refactoring.di.AppModule
import com.bralevo.wpl.refactoring.util.isDebug
import com.bralevo.wpl.wplwrapper.di.ApplicationComponent
import com.bralevo.wpl.wplwrapper.di.ApplicationModule
import com.bralevo.wpl.wplwrapper.di.DaggerApplicationComponent
import com.bralevo.wpl.wplwrapper.push.Push
import io.fabric.sdk.android.Fabric
import ua.pp.ihorzak.alog.ALog
import ua.pp.ihorzak.alog.ALogConfiguration
import javax.inject.Inject

class WrapperApplication : Application() {

    private val tag = WrapperApplication::class.java.simpleName

    /**
     * Read by MainActivity through a cast of application to send push-open events; it is set in
     * onCreate.
     */
    lateinit var appModule: AppModule

    /**
     * The older code's Dagger component; set in onCreate, like appModule.
     */
    lateinit var component: ApplicationComponent

    /**
     * Filled only by component.inject in onCreate, so it is unset before that call.
     */
    @Inject
    lateinit var push: Push

    override fun onCreate() {
        super.onCreate()
        // Logging is turned on only when isDebug is true.
        ALog.initialize(ALogConfiguration.builder().tag(tag).enabled(isDebug).build())
        FirebaseApp.initializeApp(this)
        appModule = AppModule(this)
        component = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
        // Must come before push.initialize, because injection is what sets push.
        component.inject(this)
        push.initialize(component)
        initializeCrashlytics()
    }

    private fun initializeCrashlytics() {
        // Crashlytics is built with its core explicitly not disabled, then registered with Fabric.
        val crashlyticsCore: CrashlyticsCore = CrashlyticsCore.Builder()
                .disabled(false)
                .build()

        val crashlyticsKit = Crashlytics.Builder()
                .core(crashlyticsCore)
                .build()

        Fabric.with(this, crashlyticsKit)
    }
}
