package com.bralevo.wpl.refactoring.presentation

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.FirebaseApp
import com.bralevo.wpl.refactoring.di.AppModule
import com.bralevo.wpl.refactoring.util.isDebug
import io.fabric.sdk.android.Fabric
import ua.pp.ihorzak.alog.ALog
import ua.pp.ihorzak.alog.ALogConfiguration

class WrapperApplication : Application() {

    private val tag = WrapperApplication::class.java.simpleName

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appModule: AppModule

    override fun onCreate() {
        super.onCreate()
        // Logging is enabled only when isDebug() is true.
        ALog.initialize(ALogConfiguration.builder().tag(tag).enabled(isDebug()).build())
        // Firebase is initialized before AppModule is created.
        FirebaseApp.initializeApp(this)
        appModule = AppModule(this)
        initializeCrashlytics()
    }

    private fun initializeCrashlytics() {
        // Crash reporting is explicitly enabled.
        val crashlyticsCore: CrashlyticsCore = CrashlyticsCore.Builder()
                .disabled(false)
                .build()

        val crashlyticsKit = Crashlytics.Builder()
                .core(crashlyticsCore)
                .build()

        Fabric.with(this, crashlyticsKit)
    }
}
