/*
 * Builds the app's dependencies by hand, creating each service once per AppModule and passing it
 * to the services that depend on it. The file loader feeds the config repository, and that feeds
 * the repository. Settings is shared by the fingerprint manager and the fingerprint login
 * interactor. Property initializers run in declaration order, so a dependency must be declared
 * above the line that uses it.
 */
package com.bralevo.wpl.refactoring.di

import android.content.Context
import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.RepositoryImpl
import com.bralevo.wpl.refactoring.data.config.ConfigRepository
import com.bralevo.wpl.refactoring.data.config.ConfigRepositoryImpl
import com.bralevo.wpl.refactoring.data.config.FileLoader
import com.bralevo.wpl.refactoring.data.config.FileLoaderImpl
import com.bralevo.wpl.refactoring.data.fingerprint.FingerprintManager
import com.bralevo.wpl.refactoring.data.fingerprint.FingerprintManagerImpl
import com.bralevo.wpl.refactoring.data.location.LocationService
import com.bralevo.wpl.refactoring.data.location.LocationServiceImpl
import com.bralevo.wpl.refactoring.data.sdk.SdkManager
import com.bralevo.wpl.refactoring.data.sdk.SdkManagerImpl
import com.bralevo.wpl.refactoring.data.settings.Settings
import com.bralevo.wpl.refactoring.data.settings.SettingsImpl
import com.bralevo.wpl.refactoring.interactor.login.FingerprintLoginInteractor
import com.bralevo.wpl.refactoring.interactor.login.FingerprintLoginInteractorImpl

class AppModule(context: Context) {

    private val fileLoader: FileLoader = FileLoaderImpl()
    private val configRepository: ConfigRepository = ConfigRepositoryImpl(context, fileLoader)
    val repository: Repository = RepositoryImpl(context, configRepository)
    val locationService: LocationService = LocationServiceImpl(context)
    val settings: Settings = SettingsImpl(context)
    /**
     * Settings must already be initialized here; moving this line above it would pass null into
     * create.
     */
    val fingerprintManager: FingerprintManager = FingerprintManagerImpl.create(context, settings)
    val sdk: SdkManager = SdkManagerImpl(context)

    /**
     * A custom getter, so each read builds a new interactor, though all of them share the single
     * fingerprintManager and settings.
     */
    val fingerprintLoginInteractor: FingerprintLoginInteractor get() = FingerprintLoginInteractorImpl(fingerprintManager, settings)
}
