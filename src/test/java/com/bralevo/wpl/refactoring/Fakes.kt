// Stand-ins for the app's own parts in the rule tests: a config, the repository that serves it, the
// device's location answer and the SDK manager.
package com.bralevo.wpl.refactoring

import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.data.Repository
import com.bralevo.wpl.refactoring.data.config.model.AndroidUpdateData
import com.bralevo.wpl.refactoring.data.config.model.Config
import com.bralevo.wpl.refactoring.data.config.model.LocationConfig
import com.bralevo.wpl.refactoring.data.config.model.SdkData
import com.bralevo.wpl.refactoring.data.config.model.UpdateData
import com.bralevo.wpl.refactoring.data.location.LocationService
import com.bralevo.wpl.refactoring.data.location.strategy.LocationError
import com.bralevo.wpl.refactoring.data.sdk.SdkManager
import com.bralevo.wpl.refactoring.util.Either
import com.bralevo.wpl.refactoring.util.Right

/**
 * Every argument has a default: a version equal to FakeRepository's currentVersion, no forced
 * update, no location check, empty country lists, and launching when location is unavailable. The
 * update package url and the single SDK entry are fixed.
 */
fun config(
    wrapperUrl: String = "https://portal.example/?lang=en",
    version: String = "22.3.1",
    isForceUpdate: Boolean = false,
    locationCheckEnabled: Boolean = false,
    blackList: List<String> = emptyList(),
    whiteList: List<String> = emptyList(),
    launchAppIfLocationUnavailable: Boolean = true
) = Config(
    wrapperUrl,
    UpdateData(AndroidUpdateData(version, isForceUpdate, "https://portal.example/app.apk")),
    LocationConfig(locationCheckEnabled, blackList, whiteList, launchAppIfLocationUnavailable),
    listOf(SdkData("AppsFlyer", "af-key"))
)

/**
 * getConfig returns whatever config holds at the moment of the call, so a test can swap the answer
 * between calls. currentVersion and isGooglePlay feed the update rules.
 */
class FakeRepository(
    var config: Either<CommonError, Config> = Right(config()),
    override val currentVersion: String = "22.3.1",
    override val isGooglePlay: Boolean = true
) : Repository {
    // A mutable flag, so a test can mark the update as skipped before it calls the code under
    // test.
    override var skipUpdate = false
    override suspend fun getConfig() = config
}

class FakeLocationService(private val answer: Either<LocationError, String>) : LocationService {
    var calls = 0
    /**
     * Counts each call, so a test can prove the service was never asked, as LocationHelperTest
     * does when the check is off.
     */
    override suspend fun getCountryCode() = answer.also { calls++ }
}

class FakeSdkManager : SdkManager {
    val initialized = mutableListOf<List<SdkData>>()
    /**
     * Reading push or installReferrer throws, so any rule test that reaches them fails at once.
     */
    override val push get() = throw UnsupportedOperationException()
    override val installReferrer get() = throw UnsupportedOperationException()
    override fun initialize(sdkList: List<SdkData>) {
        // Records each list passed in, in call order, so a test can check which SDK entries were
        // initialized and how many times.
        initialized += sdkList
    }
}
